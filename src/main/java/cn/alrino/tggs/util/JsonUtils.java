/*
 * Wraps one shared Gson instance for reading and writing JSON; a Gson instance can be used from
 * several threads at once.
 */
package cn.alrino.tggs.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON转换工具(基于Gson)
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * 将json字符串转换为指定类的对象
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * 将json字符串转换为指定类型(如 new TypeToken<List<X>>(){}.getType())的对象
	 */
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * 将对象转换为json字符串
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
