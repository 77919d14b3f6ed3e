/*
 * Stores and reads single values in a named private SharedPreferences file, choosing the typed
 * accessor from the runtime class of the value or of the default.
 */
package com.tordafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具，按值（读取时按默认值）的类型选择存取方法
 */
public class SPUtil {

    public static void put(Context context, String key, Object object, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, is stored as its string form: a Double 2.5 becomes
            // "2.5", and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the value.
        editor.apply();
    }

    /**
     * 未保存过时返回 defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default must have the type that was stored, since SharedPreferences throws
        // ClassCastException when a value is read with another typed getter.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
        }
    }
}
