/*
 * Tests whether map entries hold usable values; a key counts as empty when it is missing, null, or
 * its toString is blank.
 */
package com.melmera.base.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ObjectUtil {

	/**
	 * 键不存在、值为null或空白时为空
	 */
	public static boolean isEmpty(Map<String, Object> map, String key) {
		// A non-String value such as the integer 0 gives "0", which is not blank, so it counts as
		// present.
		return map.get(key) == null || StringUtils.isBlank(map.get(key).toString());
	}

	/**
	 * 所有键都为空时为真
	 */
	public static boolean isAllEmpty(Map<String, Object> map, String[] keys) {
		// An empty keys array skips the loop and returns true.
		for (String key : keys) {
			if (!isEmpty(map, key)) {
				return false;
			}
		}
		return true;
	}
}
