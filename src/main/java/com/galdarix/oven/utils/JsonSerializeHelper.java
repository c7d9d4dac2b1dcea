package com.galdarix.oven.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 序列化（Gson），解析失败时返回 null
 */
public class JsonSerializeHelper {

	private static final Gson gson = new Gson();

	public static <T> T JsonDeserialize(String json, Type type) {
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T JsonDeserialize(String json, Class<T> cls) {
		return JsonDeserialize(json, (Type) cls);
	}

	public static String JsonSerializer(Object obj) {
		return gson.toJson(obj);
	}
}
