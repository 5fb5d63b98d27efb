/*
 * Serves POST log_operation/select_log, which lists stored operation logs page by page. The
 * request body map is checked for "type" and validated and filled with paging values by
 * PagingUtil. The account_name, module and user_ip filters are given % wildcards, and the map is
 * passed to LogService. The @SystemLog annotation makes LogAopAction record each call under the
 * log module.
 */
package com.melmera.log.adminController;

import com.melmera.base.common.Result;
import com.melmera.base.util.ObjectUtil;
import com.melmera.base.util.PagingUtil;
import com.melmera.base.util.ResultUtil;
import com.melmera.log.annotation.SystemLog;
import com.melmera.log.enums.ModuelEnum;
import com.melmera.log.service.LogService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "log_operation")
public class AdminLogController {
	public static final Logger log = Logger.getLogger(AdminLogController.class);

	@Autowired
	private LogService logService;

	@RequestMapping(value = "/select_log", method = RequestMethod.POST)
	@SystemLog(module= ModuelEnum.LOG_MODULE, methods="/log_operation/select_log", description="查询日志")
	public Result getAllLogList(HttpServletRequest request, @RequestBody Map<String, Object> paraMap) {

		// Keys handed to ObjectUtil.isAllEmpty; when it flags them, the request stops with code
		// 501 before any paging work.
		String[] checks = new String[] { "type" };

		// 参数验证
		if (ObjectUtil.isAllEmpty(paraMap, checks)) {
			return ResultUtil.resultException(501, "参数不得为空");
		}

		Result result = new Result();

		log.debug("select_log interface's paraMap ===== " + paraMap.toString());
		result = PagingUtil.validatePagination(result, paraMap);
		// A non-blank message means paging validation failed, and that Result is sent back
		// unchanged.
		if (StringUtils.isNotBlank(result.getMsg())) {
			return result;
		}

		// 设置分页，并把分页参数传到sql中
		paraMap = PagingUtil.installParameters(paraMap);

		// 用户名模糊查询
		if (!ObjectUtil.isEmpty(paraMap, "account_name")) {
			// Turns a partial value into a contains-pattern, so "adm" becomes "%adm%"; module and
			// user_ip get the same treatment.
			paraMap.put("account_name", "%" + paraMap.get("account_name").toString() + "%");
		}

		// 模块模糊查询
		if (!ObjectUtil.isEmpty(paraMap, "module")) {
			paraMap.put("module", "%" + paraMap.get("module").toString() + "%");
		}

		// 请求ip模糊查询
		if (!ObjectUtil.isEmpty(paraMap, "user_ip")) {
			paraMap.put("user_ip", "%" + paraMap.get("user_ip").toString() + "%");
		}

		// 查询日志列表
		try {
			return logService.getAllLogList(paraMap);
		} catch (Exception e) {
			e.printStackTrace();
			return ResultUtil.resultException("内部错误");
		}
	}

}
