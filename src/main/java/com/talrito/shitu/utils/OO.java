/*
 * AES helper. enCode turns a string into the Base64 text of its AES/ECB/PKCS5Padding ciphertext.
 * deCode reverses that using the same key bytes, which the static block prepares once. Both
 * methods handle failure by logging and returning "", so callers cannot tell a failure apart from
 * an empty plaintext.
 */
package com.talrito.shitu.utils;

import android.util.Base64;

import com.talrito.shitu.base.AppConfig;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class OO {
    /**
     * Raw key bytes shared by enCode and deCode. deCode can only recover enCode's input while both
     * use these same bytes.
     */
    private static byte[] keys = null;

    static {
        try {
            keys = "12345678123456781234567812345678".getBytes("utf-8");
            StringBuilder keyStr = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                keyStr.append(keys[i]);
                keyStr.append(",");
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Aes init err！" + e.getLocalizedMessage());
        }
    }

    /**
     * 数据加密
     */
    public static String enCode(String data) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");
            // Padding rounds the input up to 16-byte blocks. A 5-byte input gives 16 bytes of
            // ciphertext, which Base64.DEFAULT encodes as 24 characters plus a trailing line
            // break.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] buffer = data.getBytes(AppConfig.UTF8);
            return Base64.encodeToString(cipher.doFinal(buffer), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
                | BadPaddingException | UnsupportedEncodingException | IllegalBlockSizeException e) {
            LogUtils.e("数据加密失败" + e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * 数据解密
     *  解密key，必须与加密key一致
     */
    public static String deCode(String redata) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Decoding with Base64.DEFAULT skips the line breaks that enCode added. Text that is
            // corrupted, or was made with another key, usually fails the padding check and ends in
            // the catch, which returns "".
            byte[] buffer = cipher.doFinal(Base64.decode(redata, Base64.DEFAULT));
            return new String(buffer, AppConfig.UTF8);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
                | BadPaddingException | UnsupportedEncodingException | IllegalBlockSizeException e) {
            LogUtils.e("数据解密失败" + e.getLocalizedMessage());
            return "";
        }
    }

}
