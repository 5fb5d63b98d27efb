/*
 * Checks and normalises page_num and page_size in a request parameter map. Run validatePagination
 * first, then installParameters, which replaces both values with ints and adds the row offset
 * start.
 */
package com.melmera.base.util;

import com.melmera.base.common.Result;

import java.util.Map;

public class PagingUtil {

	/**
	 * page_num和page_size必须是不小于1的整数，否则返回码501和错误信息
	 */
	public static Result validatePagination(Result result, Map<String, Object> paraMap) {
		// Missing or non-integer values read as 0 and fail; on success the result is returned
		// untouched.
		if (pageValue(paraMap, "page_num") < 1 || pageValue(paraMap, "page_size") < 1) {
			result.setCode(501);
			result.setMsg("分页参数错误");
		}
		return result;
	}

	/**
	 * 把分页参数转成整数，并加上起始行start
	 */
	public static Map<String, Object> installParameters(Map<String, Object> paraMap) {
		int pageNum = pageValue(paraMap, "page_num");
		int pageSize = pageValue(paraMap, "page_size");
		paraMap.put("page_num", pageNum);
		paraMap.put("page_size", pageSize);
		// Example: page_num 2, page_size 10 gives start 10.
		paraMap.put("start", (pageNum - 1) * pageSize);
		return paraMap;
	}

	/**
	 * 不是整数时为0
	 */
	private static int pageValue(Map<String, Object> paraMap, String key) {
		try {
			// A null value becomes "null" and reads as 0; "2" and 2 both parse to 2.
			return Integer.parseInt(String.valueOf(paraMap.get(key)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
