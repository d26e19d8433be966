/*
 * Builds a fixed image file path inside a given folder and creates the folder and an empty file
 * when they are missing. It can also wrap that file as a content URI through FileProvider.
 * getOutFileUri calls getOutFile, which calls getFilePath, so every call for the same folder
 * points at the same IMG_photo.jpg.
 */
package com.talrito.shitu.test;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 获取系统的输出路径
     * 获取图片的路径
     *
     * @param mContext 上下文对象
     */
    public static Uri getOutFileUri(Context mContext, String dirPath) {
        // The authority string has to match a FileProvider declared for this app, or getUriForFile
        // cannot resolve the file.
        return FileProvider.getUriForFile(mContext, "com.talrito.shitu", getOutFile(dirPath));
    }

    /**
     * 得到图片文件，必要时创建文件夹和文件
     *
     * @return 图片文件，创建失败时为 null
     */
    public static File getOutFile(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                // Returns null when the folder cannot be created; an existing folder is reused as
                // is.
                return null;
            }
        }
        File child_file = new File(getFilePath(file));
        if (!child_file.exists()) {
            try {
                if (!child_file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                // An IOException is only printed, so the File object is still returned even though
                // the file may not exist on disk.
                e.printStackTrace();
            }
        }
        return child_file;
    }

    /**
     * 得到文件路径
     *
     * @param file 文件夹的路径
     */
    public static String getFilePath(File file) {
        return file.getPath() + File.separator + "IMG_photo.jpg";
    }

    public static String saveImgSDcardPath(Context context) {
        return context.getExternalCacheDir() + "/MyPictures_2";
    }



    /**
     * The trailing slash does no harm: new File in getOutFile normalizes the path, so getFilePath
     * still inserts a single separator.
     */
    public static String saveImgSDcardPath222(Context context) {
        return context.getExternalCacheDir() + "/MyPictures_4/";
    }
}
