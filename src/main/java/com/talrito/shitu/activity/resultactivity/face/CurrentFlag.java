/*
 * Keeps static state shared across screens: a selected index into four parallel size-label arrays,
 * one array per photo edge, and the final bitmap shown on the order screen.
 */
package com.talrito.shitu.activity.resultactivity.face;

import android.graphics.Bitmap;

public class CurrentFlag {
    /**
     * Keep this between 0 and 3, since FaceOrderActivity indexes all four arrays with it.
     */
    public static int current_index = 0;

    /**
     * 顶边
     */
    public static String[] top_arr = new String[]{"宽:295px","宽:413px","宽:390px","宽:413px"};

    /**
     * 底边
     */
    public static String[] bottom_arr = new String[]{"宽:25mm","宽:35mm","宽:33mm","宽:35mm"};

    /**
     * 左边
     */
    public static String[] left_arr = new String[]{"长:35mm","长:49mm","长:48mm","长:45mm"};

    /**
     * 右边
     */
    public static String[] right_arr = new String[]{"长:413px","长:579px","长:567px","长:531px"};

    /**
     * 最终图片
     */
    public static Bitmap bitmap_change_cope = null;
}
