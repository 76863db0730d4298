/*
 * Reads and writes string settings in private SharedPreferences files named by the caller.
 * saveSettingNote writes all entries of a map in a single commit, and getSettingNote reads one key
 * back, giving null when it is absent.
 */
package com.pelvivex.xpinyin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地缓存：每个配置文件是一个 SharedPreferences，值都以字符串保存
 */
public class CacheUtils {

	public static SharedPreferences getSharedPreferences(Context context, String fileName){
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 读取缓存的值，没有时返回 null
	 */
	public static String getSettingNote(Context context, String fileName, String key){
		return getSharedPreferences(context, fileName).getString(key, null);
	}

	/**
	 * 保存 map 中的每一项（数字、文字、列表都转成字符串）
	 */
	public static void saveSettingNote(Context context, String fileName, Map<String, ?> map){
		SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			// String.valueOf turns an Integer 3 into "3" and a null value into "null", so readers
			// get text back and must parse numbers themselves.
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		editor.commit();
	}
}
