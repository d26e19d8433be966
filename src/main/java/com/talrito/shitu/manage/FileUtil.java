/*
 * Reads a whole file into a byte array in one call.
 */
package com.talrito.shitu.manage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具
 */
public class FileUtil {

    /**
     * 读取整个文件的字节;文件不存在或不可读时抛出 IOException(调用方按识别失败处理)
     */
    public static byte[] readFileByBytes(String filePath) throws IOException {
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory, so both get the same
        // IOException.
        if (!file.isFile()) {
            throw new IOException("文件不存在: " + filePath);
        }
        // Sizing the buffer from the file length avoids regrowth, and the floor of 32 covers empty
        // files. Reading until -1 still copes if the file changes size.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
