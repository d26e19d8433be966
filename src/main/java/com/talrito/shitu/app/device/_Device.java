/*
 * Reads device identifiers through the Application context from App.self(): the IMEI, the Android
 * ID and a Wi-Fi MAC address. Each public getter catches failures and falls back to an empty
 * string rather than throwing. macAddress picks one of three lookups by SDK level: WifiManager
 * before M, the sysfs file for wlan0 from M up to but not including N, and the network interface
 * list from N onward. Whichever lookup runs, its result has its colons removed, and a result equal
 * to 020000000000 is treated as not found.
 */
package com.talrito.shitu.app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talrito.shitu.app.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 设备工具类
 */

public final class _Device {
    /**
     * App passes its private instance, so this throws when the helper is built before App.init has
     * run.
     */
    public _Device(App ignore) {
        if (ignore == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
    }


    /**
     * @return 获取IMEI 权限:READ_PHONE_STATE
     */
    public String imeI() {
        String imei = "";
        try {
            // A SecurityException, for example when the phone-state permission is missing, is
            // swallowed and the result stays empty; if getDeviceId itself returns null, null is
            // returned.
            final TelephonyManager tm = (TelephonyManager) App.self().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * @return 获取Android ID
     */
    public String androidID() {
        String androidID;
        try {
            androidID = Settings.Secure.getString(App.self().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidID = "";
        }
        return androidID;
    }


    /**
     * @return 获取MAC 权限:ACCESS_WIFI_STATE
     */
    public String macAddress() {
        // Only one strategy runs for a given SDK level; there is no fallback to the others. For
        // example, "aa:bb:cc:dd:ee:ff" read from sysfs becomes "aabbccddeeff", with its case kept
        // as read, while the WifiManager path uppercases its result first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        /*android 6.0以前的方式获取mac*/
            String macDefault = getMacDefault(App.self());
            if (macDefault != null) {
                Log.d("Utils", "android 5.0以前的方式获取mac" + macDefault);
                macDefault = macDefault.replaceAll(":", "");
                if (!macDefault.equalsIgnoreCase("020000000000"))
                    return macDefault;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        /*android 6~7 设备的方式获取mac*/
            String macFromFile = getMacAddress6();
            if (macFromFile != null) {
                Log.d("Utils", "android 6~7 的方式获取的mac" + macFromFile);
                macFromFile = macFromFile.replaceAll(":", "");
                if (!macFromFile.equalsIgnoreCase("020000000000"))
                    return macFromFile;
            }

        /*android 7以后的方式获取mac*/
        } else {
            String mac = getMacFromHardware();
            if (mac != null) {
                Log.d("Utils", "android 7以后 的方式获取的mac" + mac);
                mac = mac.replaceAll(":", "");
                if (!mac.equalsIgnoreCase("020000000000"))
                    return mac;
            }
        }
        Log.d("Utils", "没有获取到MAC");
        return "";
    }

    /**
     * 在WIFI开启状态下，直接通过WifiManager获取
     *
     * @param context 上下文。
     * @return MAC地址。
     */
    private String getMacDefault(Context context) {
        // Returns null when there is no context or no WifiManager, but an empty string when
        // reading the connection info fails; macAddress returns an empty string in both cases.
        if (context == null) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            return "";
        }
        if (info == null) {
            return "";
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private String getMacFromHardware() {
        String macSerial = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is considered; if it is absent the loop ends and
                // an empty string is returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // A wlan0 interface that has no hardware address returns null rather than an
                    // empty string.
                    if (macBytes == null) return null;

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits followed by a colon, negative
                        // bytes included; for example, bytes 0x0A and 0xFF give "0A:FF:", and the
                        // trailing colon is then removed, leaving "0A:FF".
                        mac.append(String.format("%02X:", b));
                    }

                    if (mac.length() > 0) { //去掉末尾的":"
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            return macSerial;
        }
        return macSerial;
    }

    /**
     * 从/sys/class/net/wlan0/address读取MAC地址
     *
     * @return MAC地址
     */
    private String getMacAddress6() {
        BufferedReader bufferedReader = null;
        String result = "";
        try {
            bufferedReader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            // Only the first line is read; readLine returns null for an empty file, and the caller
            // checks for null.
            result = bufferedReader.readLine();
        } catch (IOException e) {

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public void oAid(){
    }
}
