package com.weltaria.common.utils;

/**
 * 类型转换
 */
public class TypeUtil {
	// null gives "".
	public static String ObjectToString(Object o) {
		return o == null ? "" : o.toString();
	}

	// A number is narrowed; anything else is parsed from its text. null or unparsable text gives def.
	public static int ObjectToIntDef(Object o, int def) {
		if (o == null) {
			return def;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return Integer.parseInt(o.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long ObjectToLongDef(Object o, long def) {
		if (o == null) {
			return def;
		}
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return Long.parseLong(o.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
