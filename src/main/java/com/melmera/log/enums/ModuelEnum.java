/*
 * Modules a log row can belong to; getCode gives the label stored in the row's module column.
 */
package com.melmera.log.enums;

public enum ModuelEnum {
	/**
	 * 表记啥模块
	 */
	LOG_MODULE("日志模块"),
	DEF_MODULE(""),
	DATA_DICTIONARY_MODULE("数据字典模块"),
	PINE_MODULE("安全功能模块");
	
	private String Code;
	
	
	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	private ModuelEnum(String Code) {
		this.Code = Code;
	}
	
}
