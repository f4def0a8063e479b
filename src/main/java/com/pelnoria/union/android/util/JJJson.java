package com.pelnoria.union.android.util;

import android.util.Log;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wraps one parsed JSON object; every getter swallows errors and returns a fixed default, so
 * callers cannot tell a missing key from a real default value.
 */
public class JJJson {

	private JSONObject jsonObject;
	/**
	 * 简单Json类
	 * @param str json数据
	 */
	public JJJson(String str) {
		this(str,false);
	}
/**
 * 带有解码功能的Json类
 * @param str json字符会串
 * @param isDecoder 是否需要解码
 */
	public JJJson(String str,boolean isDecoder) {
		// Stays null when decoding or parsing fails, or when the text is not a JSON object; every
		// getter then falls back to its default.
		jsonObject = null;
		try {
			if(isDecoder){
				str = URLDecoder.decode(str,"UTF-8");
			}
			JSONTokener jsonParser = new JSONTokener(str);
			// A top-level array or scalar fails this cast and is logged like any parse error.
			jsonObject = (JSONObject) jsonParser.nextValue();
		} catch (Exception e) {
			Log.e("JsonError", e.toString());
		}

	}
	public JJJson(String str,String[][] xxxArr) {
	}
	/**
	 * 通过Key值获取String类型的解析数据
	 * @param key Key值
	 * @return 返回数据
	 */
	public String JsonString(String key) {
		String retStr = ""; // 默认值为空
		try {
			retStr = jsonObject.getString(key);
		} catch (Exception e) {
		}
		return retStr;
	}
	/**
	 * 通过Key值获取Boolean类型的解析数据
	 * @param key Key值
	 * @return 返回数据
	 */
	public Boolean JsonBoolean(String key) {
		// Boxed so an absent or non-boolean key reads as null rather than false.
		Boolean retBool = null; // 默认值为空
		try {
			retBool = jsonObject.getBoolean(key);
		} catch (Exception e) {
		}
		return retBool;
	}
	/**
	 * 通过Key值获取Int类型的解析数据
	 * @param key Key值
	 * @return 返回数据
	 */
	public int  JsonInt(String key) {
		int retInt = 0; // 默认值为0
		try {
			retInt = jsonObject.getInt(key);
		} catch (Exception e) {
		}
		return retInt;
	}	
	/**
	 * 通过Key值获取Long类型的解析数据
	 * @param key Key值
	 * @return 返回数据
	 */
	public long JsonLong(String key) {
		long retLong = 0; // 默认值为0
		try {
			retLong = jsonObject.getLong(key);
		} catch (Exception e) {
		}
		return retLong;
	}
	/**
	 * 通过Key值获取Double类型的解析数据
	 * @param key Key值
	 * @return 返回数据
	 */
	public double JsonDouble(String key) {
		double retDouble = 0; // 默认值为0
		try {
			retDouble = jsonObject.getDouble(key);
		} catch (Exception e) {
		}
		return retDouble;
	}
	/**
	 * 
	 * 通过Key值获取Float类型的解析数据
	 * @param key Key值
	 * @return 返回数据
	 */
	public float JsonFloat(String key) {
		float retFloat = 0; // 默认值为0
		try {
			// Read as a string and parsed, so a value like "1.5" stored as text also works;
			// anything unparsable gives 0.
			retFloat = Float.valueOf(jsonObject.getString(key));
		} catch (Exception e) {
		}
		return retFloat;
	}
}
