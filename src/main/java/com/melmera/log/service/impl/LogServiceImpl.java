/*
 * Answers the log query with two mapper calls on the same filter map: one for the total count and
 * one for the rows of the current page.
 */
package com.melmera.log.service.impl;

import com.melmera.base.common.Result;
import com.melmera.base.util.ObjectUtil;
import com.melmera.base.util.ResultUtil;
import com.melmera.log.mapper.LogMapper;
import com.melmera.log.service.LogService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogServiceImpl implements LogService {

	@Autowired
	private LogMapper logMapper;

	@Override
	public Result getAllLogList(Map<String, Object> paraMap) throws Exception {
		//查询总数
		Long totalNum = logMapper.countLogList(paraMap);
		
		//查询列表
		List<Map<String, Object>> logList = logMapper.getLogList(paraMap);
		Map<String, Object> resultMap = new HashMap<>();
		// total_num counts all matching rows, while details holds the rows getLogList returns for
		// the same map, paging values included.
		resultMap.put("total_num", totalNum);
		resultMap.put("details", logList);
		return ResultUtil.resultSuccess(resultMap, "查询成功");
	}
	
	public static void main(String[] args) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("test", "dsfsfs");
		ObjectUtil.isAllEmpty(map, new String[] {"test", "test2", "test1"});
	}
	
}
