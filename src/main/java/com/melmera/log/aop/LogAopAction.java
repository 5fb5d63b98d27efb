/*
 * Records an operation log row for every call to a method annotated with @SystemLog. The around
 * advice times the call and reads the current request's userId attribute to look up the user. It
 * then reads the annotation through reflection, derives a success or failure state from the
 * returned Result and inserts the row through LogMapper. When the annotated method throws, the
 * after-throwing advice inserts a red-marked error row instead. Neither advice writes a row when
 * no userId is on the request, and logging failures after the target ran do not change its
 * response.
 */
package com.melmera.log.aop;

import com.melmera.base.BaseApplication;
import com.melmera.base.common.Result;
import com.melmera.base.domain.User;
import com.melmera.base.mapper.UserMapper;
import com.melmera.log.annotation.SystemLog;
import com.melmera.log.enums.ModuelEnum;
import com.melmera.log.mapper.LogMapper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class LogAopAction extends BaseApplication implements Ordered {
	private static final Logger logger = Logger.getLogger(LogAopAction.class);
	
	@Autowired
	private LogMapper logMapper;
	
	@Autowired
	private UserMapper userMapper;
	

	// Pointcut is at all the methods annotated with @SystemLog
	@Pointcut("@annotation(com.melmera.log.annotation.SystemLog)")
	public void controllerAspect() {
	}

	/**
	 * 抛出异常时记录异常日志
	 * 
	 * @param point
	 * @param e
	 */
	@AfterThrowing(pointcut = "controllerAspect()", throwing = "e")
	public void doAfterThrowing(JoinPoint point, Throwable e) {
		// Every failure here is caught, so the target's exception, which still propagates to the
		// caller, is not replaced; without a userId no error row is written.
		User user = null;
		String ip = null;
		HttpServletRequest request = null;
		try {
			request = getHttpServletRequest();
			// 获取请求ip
			ip = request.getRemoteAddr();

			// 获取用户
			user = getExecuteUserName(request);
			
			// 插入异常日志
			addErrorLogForm(getControllerMethodDescription(point), user.getUserName(), ip, e);
		} catch (SiginInErrorException e2) {
			log.debug(e2.getMessage());
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 方法执行
	 * 
	 * @param point
	 * @return ret
	 * @throws Throwable
	 */
	@Around("controllerAspect()")
	public Object doController(ProceedingJoinPoint point) throws Throwable {

		Object result = null;
		Map<String, Object> map = null;
		User user = null;
		Long start = 0L;
		Long end = 0L;
		Long time = 0L;
		String ip = null;
		StringBuilder sb = new StringBuilder();

		HttpServletRequest request = getHttpServletRequest();

		// try catch 防止日志段出错影响正常
		try {
			// 设置一个请求的开始时间
			start = System.currentTimeMillis();

			// 记录下请求内容
			sb.append(" URL : [").append(request.getMethod()).append("]").append(request.getRequestURL().toString())
					.append(". \n 请求IP : ").append(request.getRemoteAddr()).append(". \n 方法 : ")
					.append(point.getTarget().getClass().getName()).append(".").append(point.getSignature().getName())
					.append(". \n 参数列表 : ").append(Arrays.toString(point.getArgs()));
			logger.debug(sb.toString());

			// Runs the annotated method. From here on, end is set before any logging step, so a
			// failure in the bookkeeping below is only logged and the target's result is still
			// returned.
			result = point.proceed();

			// 设置请求结束时间
			end = System.currentTimeMillis();
			// Elapsed wall-clock milliseconds of the target call only; the user lookup and the
			// insertion are not included.
			time = end - start;

			// 获取请求ip
			ip = request.getRemoteAddr();

			// 获取用户
			user = getExecuteUserName(request);

			// 获取方法的备注
			map = getControllerMethodDescription(point);

			// 设置异常状态码
			setLogState(map, (Result) result);

			// 插入定义日志
			addLogForm(map, user, time, ip);

			String str = result == null ? "null" : result.toString();
			// Keeps the debug line short: a 60-character string is cut to its first 46 characters
			// plus "...", giving 49.
			if (str != null && str.length() > 50) {
				str = str.substring(0, 46) + "...";
			}
			logger.debug("返回值 : " + str + "\n 耗时：" + time + "ms.");
		} catch (Exception e) {
			logger.error("====通知异常====");
			logger.error("异常信息:" + e.getMessage());
			// end is still 0 when the exception came before or from the target: pass it on.
			if (end == 0L) {
				throw e;
			}
		}
		return result;
	}

	/**
	 * 获取当前请求
	 * 
	 * @return
	 */
	private HttpServletRequest getHttpServletRequest() {
		// Reads the request bound to the current thread by Spring's request context; the cast
		// assumes a servlet request.
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes.getRequest();
	}

	/**
	 * 用户未登录时抛出的异常
	 */
	@SuppressWarnings("serial")
	public class SiginInErrorException extends RuntimeException {
		public SiginInErrorException() {
		}

		public SiginInErrorException(String msg) {
			super(msg);
		}
	};

	/**
	 * 获取用户名称
	 * @param request
	 * @return
	 * @throws Exception
	 */
	private User getExecuteUserName(HttpServletRequest request) throws Exception {
		// Accepts only a non-null userId attribute whose string form is non-empty, then loads the
		// User by that id. Otherwise it raises SiginInErrorException, after which both advices
		// skip writing the row.
		if(null != request.getAttribute("userId") && !"".equals(request.getAttribute("userId").toString())){
			return userMapper.getUserById(request.getAttribute("userId").toString());
        } else {
        	throw new SiginInErrorException("请重新登录!");
        }
	}

	/**
	 * 追加在功能作业的操作日志(方法执行成功情况下不进行异常状态控制)
	 * 
	 * @param map
	 * @param user
	 * @param time
	 * @param ip
	 * @throws Exception
	 */
	private void addLogForm(Map<String, Object> map, User user, Long time, String ip)
			throws Exception {
		
		// Column values for LogMapper.insertLogs: type holds the user's role and action_time the
		// elapsed milliseconds as text.
		Map<String, Object> logForm = new HashMap<String, Object>();
		StringBuilder description = new StringBuilder();
		logForm.put("account_name", user.getUserName());
		logForm.put("type", user.getRole());
		logForm.put("module",map.get("module"));
		logForm.put("methods", map.get("methods"));
		// For user name u1 and description 查询日志 this yields 用户：u1执行了'查询日志'的操作！.
		description.append("用户：").append(user.getUserName()).append("执行了'").append(map.get("description") + "'的操作！");
		logForm.put("description", description.toString());
		logForm.put("action_time", time.toString());
		logForm.put("user_ip", ip);
		logForm.put("state", map.get("state"));
		logMapper.insertLogs(logForm);
	}
	
	/**
	 * 设置异常状态码
	 * @param map
	 * @param result
	 */
	private void setLogState(Map<String, Object> map, Result result) {
		// Any code other than 200 marks the row as failed ("1"), and 200 marks it "0"; the Result
		// must be non-null.
		if(result.getCode() != 200) {
			map.put("state", "1");
		}else {
			map.put("state", "0");
		}
	}
	
	/**
	 * 追加异常日志
	 * @param map
	 * @param user
	 * @param ip
	 * @param e
	 * @throws Exception
	 */
	private void addErrorLogForm(Map<String, Object> map, String user, String ip, Throwable e)
			throws Exception {
		
		// Unlike addLogForm, there is no type key, action_time is fixed at "0" and state is always
		// "1". Methods and description are wrapped in red font markup for display.
		Map<String, Object> logForm = new HashMap<String, Object>();
		logForm.put("account_name", user);
		logForm.put("module", map.get("module"));
		logForm.put("methods", "<font color=\"red\">执行方法异常:-->" + map.get("methods") + "</font>");
		logForm.put("description", "<font color=\"red\">执行方法异常:-->" + e + "</font>");
		logForm.put("action_time", "0");
		logForm.put("user_ip", ip);
		logForm.put("state", "1");
		logMapper.insertLogs(logForm);
	}
	
	private Map<String, Object> getControllerMethodDescription(JoinPoint joinPoint) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();

		String targetName = joinPoint.getTarget().getClass().getName();
		String methodName = joinPoint.getSignature().getName();
		Object[] arguments = joinPoint.getArgs();
		Class targetClass = Class.forName(targetName);
		Method[] methods = targetClass.getMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				Class[] clazzs = method.getParameterTypes();
				if (clazzs.length == arguments.length) {
					ModuelEnum moduel = method.getAnnotation(SystemLog.class).module();
					if(moduel != null) {
						map.put("module", moduel.getCode());
					}else {
						map.put("module", moduel);
					}
					map.put("methods", method.getAnnotation(SystemLog.class).methods());
					map.put("description", method.getAnnotation(SystemLog.class).description());
					break;
				}
			}
		}
		return map;
	}

	@Override
	public int getOrder() {
		// Order 3 places this aspect among other Ordered advice; a lower value gives higher
		// precedence, so aspects with smaller orders wrap around this one.
		return 3;
	}
	
	
	public static void main(String[] args) {
		Map<String, Object> map =new HashMap<String, Object>();
		map.put("test", ModuelEnum.LOG_MODULE);
		
		ModuelEnum enums = (ModuelEnum)map.get("test");
		System.err.println(enums.getCode());
	}
}
