/*
 * Database access for log rows: one insert from a column map, plus a count query and a list query
 * that share one filter map.
 */
package com.melmera.log.mapper;

import com.melmera.base.mapper.Mapper;

import java.util.List;
import java.util.Map;

@Mapper
public interface LogMapper {
	
	public void insertLogs(Map<String, Object> para) throws Exception;

	public Long countLogList(Map<String, Object> para) throws Exception;

	public List<Map<String, Object>> getLogList(Map<String, Object> para) throws Exception;
}
