package com.calnelor.platform.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description SharedPreferences工具类
 */
public class SpUtils {

    /**
     * 创建指定name的SharedPreferences
     *
     * @param context    上下文对象
     * @param spFileName SharedPreferences文件名
     * @return 返回SharedPreferences
     */
    public static SharedPreferences createSp(Context context, String spFileName) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(spFileName, context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    /**
     * String 类型值存储
     *
     * @param sp    sp 文件
     * @param KEY   sp存储key
     * @param value 存储值
     */
    public static void putStringValue(SharedPreferences sp, String KEY, String value) {
        // commit() writes synchronously and blocks the caller until the file is saved.
        sp.edit().putString(KEY, value).commit();
    }

    /**
     * String 类型值取出
     *
     * @param sp  sp 文件
     * @param KEY sp存储key
     * @return String类型值，不存在时为"error"
     */
    public static String getStringValue(SharedPreferences sp, String KEY) {
        // A missing key returns the literal "error", not null, so callers must compare against
        // "error".
        return sp.getString(KEY, "error");
    }

}
