/*
 * Builds Result objects: success sets code 200 with data and message, while failures set the given
 * code, or 500, and no data.
 */
package com.melmera.base.util;

import com.melmera.base.common.Result;

public class ResultUtil {

	public static Result resultSuccess(Object data, String msg) {
		Result result = new Result();
		result.setCode(200);
		result.setMsg(msg);
		result.setData(data);
		return result;
	}

	public static Result resultException(int code, String msg) {
		Result result = new Result();
		result.setCode(code);
		result.setMsg(msg);
		return result;
	}

	public static Result resultException(String msg) {
		return resultException(500, msg);
	}
}
