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
		T obj = gson.fromJson(json, c);
		return obj;
	}

	public static Map getMap(String json) {
		Map map = gson.fromJson(json, Map.class);
		return map;
	}

	public static List getList(String json) {
		List list = gson.fromJson(json, List.class);
		return list;
	}

	public static String getJson(Object src, Type typeOfSrc) {
		return gson.toJson(src, typeOfSrc);
	}

	public static String getJson(Object src) {
		return gson.toJson(src);
	}
}
