/*
 * Renders an object graph as lines of "path = value" for logging, expanding JSON objects and
 * arrays, Java arrays, collections, maps and then plain objects field by field, inherited fields
 * included. Paths grow with a dot for keys and fields and with [i] for indices, and an identity
 * map of objects already entered stops cycles. null, JSONObject.NULL, simple values and classes
 * from java., javax. and android. packages are printed with toString instead of being expanded.
 */
package com.melvania.zz.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 把对象的内容转成字符串，打日志用
 */
public class TypeUtil {

	/**
	 * 每个值一行：名字 = 值。JSON、Map、集合、数组逐项展开，其它对象按字段展开
	 * @param scope 名字前缀（可以是空串）
	 * @param obj 要打印的对象
	 */
	public static String typeToString(String scope, Object obj) {
		StringBuilder sb = new StringBuilder();
		// Identity rather than equals, so only the very same instance counts as a repeat.
		append(sb, scope, obj, new IdentityHashMap<Object, Object>());
		return sb.toString();
	}

	private static void append(StringBuilder sb, String scope, Object obj, IdentityHashMap<Object, Object> visited) {
		// Checked before getClass so a null value prints instead of throwing.
		if (obj == null || obj == JSONObject.NULL) {
			line(sb, scope, "null");
			return;
		}
		Class<?> c = obj.getClass();
		if (isSimple(c)) {
			line(sb, scope, obj.toString());
			return;
		}
		// 防止循环引用
		if (visited.containsKey(obj)) {
			line(sb, scope, "(" + c.getSimpleName() + " 循环引用)");
			return;
		}
		// An object stays in the map after its subtree is done, so a second reference to it from a
		// sibling branch is also printed as a cycle rather than expanded again.
		visited.put(obj, obj);
		if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// E.g. scope "user" and key "name" give "user.name"; an empty scope gives just
				// "name".
				append(sb, child(scope, key), json.opt(key), visited);
			}
		} else if (obj instanceof JSONArray) {
			JSONArray array = (JSONArray) obj;
			for (int i = 0; i < array.length(); i++) {
				// Indices are appended without a dot, e.g. "list[0]" and then "list[0].id".
				append(sb, scope + "[" + i + "]", array.opt(i), visited);
			}
		} else if (c.isArray()) {
			for (int i = 0; i < Array.getLength(obj); i++) {
				append(sb, scope + "[" + i + "]", Array.get(obj, i), visited);
			}
		} else if (obj instanceof Collection) {
			int i = 0;
			for (Object o : (Collection<?>) obj) {
				append(sb, scope + "[" + i++ + "]", o, visited);
			}
		} else if (obj instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
				append(sb, child(scope, String.valueOf(e.getKey())), e.getValue(), visited);
			}
		} else if (c.getName().startsWith("java.") || c.getName().startsWith("javax.")
				|| c.getName().startsWith("android.")) {
			// 系统类不展开
			line(sb, scope, obj.toString());
		} else {
			// Stops before Object, so fields declared in superclasses are printed too, subclass
			// fields first.
			for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
						continue;
					}
					Object value;
					try {
						f.setAccessible(true);
						value = f.get(obj);
					} catch (Exception e) {
						// A field that cannot be read prints the exception's simple name in
						// brackets as its value.
						value = "(" + e.getClass().getSimpleName() + ")";
					}
					append(sb, child(scope, f.getName()), value, visited);
				}
			}
		}
	}

	private static boolean isSimple(Class<?> c) {
		// Enums and Dates count as simple and print via toString.
		return c.isPrimitive() || Number.class.isAssignableFrom(c) || CharSequence.class.isAssignableFrom(c)
				|| c == Boolean.class || c == Character.class || c.isEnum() || Date.class.isAssignableFrom(c);
	}

	private static String child(String scope, String name) {
		return scope == null || scope.length() == 0 ? name : scope + "." + name;
	}

	private static void line(StringBuilder sb, String scope, String value) {
		// An empty scope prints the bare value, e.g. typeToString("", 5) gives "5\n".
		sb.append(scope == null || scope.length() == 0 ? "" : scope + " = ").append(value).append('\n');
	}
}
