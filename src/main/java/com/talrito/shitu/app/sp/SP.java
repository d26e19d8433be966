/*
 * Reads and writes typed values in one private SharedPreferences file, picking the typed getter or
 * putter from the runtime class of the default or of the value. get and put handle Boolean, Long,
 * Integer, String and Float; any other type throws IllegalArgumentException.
 */
package com.talrito.shitu.app.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrito.shitu.app.App;

/**
 * SharedPreferences 工具类
 * 所有键值存在同一个文件 "sp" 里,按值的类型读写
 */

public final class SP {

    private static final String FILE_NAME = "sp";

    /**
     * App.sp() 每次都新建 SP,所以这里总是当前 Application 的文件
     */
    private final SharedPreferences sp;

    /**
     * The App argument is only null-checked; the file comes from App.self(), so App must be
     * initialised before an SP is built.
     */
    public SP(App ignore) {
        if (ignore == null) {
            throw new NullPointerException("请通过App管理类调用这个类");
        }
        sp = App.self().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     *
     * @param key      键
     * @param defValue 默认值,类型决定读取方式:Boolean/Long/Integer/String/Float
     * @return 保存的值,没有保存时返回默认值
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        // The default's class picks the reader: get("n", 0) reads an int, while get("n", 0L) reads
        // a long. Reading a key as a different type than it was stored with makes
        // SharedPreferences throw ClassCastException. A null default throws here because no type
        // can be chosen.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof String) {
            value = sp.getString(key, (String) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            throw new IllegalArgumentException("不支持的类型:" + (defValue == null ? "null" : defValue.getClass().getName()));
        }
        return (T) value;
    }

    /**
     * 按值的类型保存,null 删除这个键
     *
     * @param key   键
     * @param value Boolean/Long/Integer/String/Float
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Passing null removes the key, so a later get returns its default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("不支持的类型:" + value.getClass().getName());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after put already sees the new value.
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
