/*
 * Service contract for the paged log query, marked transactional for Spring proxies.
 */
package com.melmera.log.service;

import com.melmera.base.common.Result;

import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface LogService {
	
	public Result getAllLogList(Map<String, Object> paraMap) throws Exception;
	
}
