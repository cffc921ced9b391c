/*
 * Thin static wrappers around one shared Gson instance, for parsing JSON into objects, maps or
 * lists and for turning objects back into JSON.
 */
package com.melladex.dianjinshou.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Json解析工具
 */
public class GsonUtil {
	private static Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	public static <T> T getObject(String json, Class<T> c) {
		return gson.fromJson(json, c);
	}

	/**
	 * Untyped parsing leaves nested objects as maps and numbers as Double.
	 */
	public static Map getMap(String json) {
		return gson.fromJson(json, Map.class);
	}

	public static List getList(String json) {
		return gson.fromJson(json, List.class);
	}

	public static String getJson(Object src, Type typeOfSrc) {
		return gson.toJson(src, typeOfSrc);
	}

	public static String getJson(Object src) {
		return gson.toJson(src);
	}
}
