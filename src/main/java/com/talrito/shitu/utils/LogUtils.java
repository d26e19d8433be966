/*
 * Logging helpers that write under the "mylog" tag. e and d first use getTargetStackTraceElement
 * to find the frame that called them and log its method, file and line, then log the message. ee
 * logs the message alone. LogUtil splits long text across several log calls.
 */
package com.talrito.shitu.utils;

import android.util.Log;

public class LogUtils {

    /*
     * 打印错误日志，并且可以通过堆栈信息定位至代码
     */
    public static void e(Object msg) {
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        Log.e("mylog", targetStackTraceElement.getMethodName() + "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
        Log.e("mylog", msg.toString() + "\n　");
    }

    /*
     * 纯粹打印日志,不携带定位信息
     */
    public static void ee(Object msg) {
        Log.e("mylog", msg.toString());
    }

    /*
     * 打印debug日志，并且可以通过堆栈信息定位代码
     */
    public static void d(Object msg) {
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        Log.d("mylog", targetStackTraceElement.getMethodName() + "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")");
        Log.d("mylog", msg.toString() + "\n　");
    }

    /**
     * Walks the current thread's stack from the top and returns the first frame that follows a
     * LogUtils frame but is not one itself. For a stack of getStackTrace,
     * getTargetStackTraceElement, e, caller: the flag turns on at the LogUtils frames and the
     * caller's frame is returned. Non-LogUtils frames earlier in the stack reset the flag.
     */
    private static StackTraceElement getTargetStackTraceElement() {
        StackTraceElement targetStackTrace = null;
        boolean shouldTrace = false;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            boolean isLogMethod = stackTraceElement.getClassName().equals(LogUtils.class.getName());
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTraceElement;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }

    public static class LogUtil {
        private static int LOG_MAXLENGTH = 2000;

        //信息太长,分段打印
        public static void e(String tag ,String msg){
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Splits the message into 2000-character pieces. For 4500 characters, tag+"0" gets
            // [0,2000), tag+"1" gets [2000,4000), and the last 500 go under the plain tag. Exactly
            // 2000 characters logs once under the plain tag. The loop stops after 100 passes, so
            // at most 200,000 characters are printed.
            for (int i = 0; i < 100; i++) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    Log.e(tag + i, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(tag, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

}
