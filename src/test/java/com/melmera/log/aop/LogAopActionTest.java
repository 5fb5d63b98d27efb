/*
 * Checks the aspect that writes one operation_log row per call to a SystemLog-annotated controller
 * method. The cases are a successful select_log call, a select_log call that returns 501, a call
 * without a signed-in user and a method that throws. Before each test, user 1 is stored as admin
 * and the highest log id is remembered, so newRows returns only the rows written since. The userId
 * request header identifies the signed-in user.
 */
package com.melmera.log.aop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.melmera.base.common.Result;
import com.melmera.log.annotation.SystemLog;
import com.melmera.log.enums.ModuelEnum;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest
@AutoConfigureMockMvc
@Import(LogAopActionTest.ThrowingController.class)
class LogAopActionTest {

	/**
	 * Imported into the test context. Its annotated method always throws, which exposes the
	 * aspect's exception path.
	 */
	@RestController
	static class ThrowingController {
		@RequestMapping("/test/throw")
		@SystemLog(module = ModuelEnum.PINE_MODULE, methods = "/test/throw", description = "抛出异常")
		public Result fail() {
			throw new IllegalStateException("测试异常");
		}
	}

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private long lastId;

	@BeforeEach
	void storeUser() {
		// REPLACE overwrites any existing row with id 1 rather than adding a duplicate, so the
		// setup can run before every test.
		jdbcTemplate.update("REPLACE INTO user (id, user_name, role) VALUES ('1', 'admin', 'admin')");
		// COALESCE gives 0 on an empty table, so every later row counts as new.
		lastId = jdbcTemplate.queryForObject("SELECT COALESCE(MAX(id), 0) FROM operation_log", Long.class);
	}

	private List<Map<String, Object>> newRows() {
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM operation_log WHERE id > ?", lastId);
		// Advancing by the count expects new ids to be consecutive; for example, two rows move
		// lastId from 5 to 7.
		lastId += rows.size();
		return rows;
	}

	private Map<String, Object> onlyNewRow() {
		List<Map<String, Object>> rows = newRows();
		assertEquals(1, rows.size());
		// The id varies between runs, so it is dropped before whole rows are compared with Map.of.
		rows.get(0).remove("id");
		return rows.get(0);
	}

	private MockHttpServletRequestBuilder selectLog(String body) {
		return post("/log_operation/select_log").contentType(MediaType.APPLICATION_JSON).content(body);
	}

	@Test
	void writesOneRowPerCallForTheSignedInUser() throws Exception {
		String body = "{\"type\":\"admin\",\"page_num\":1,\"page_size\":10}";
		mockMvc.perform(selectLog(body).header("userId", "1")).andExpect(jsonPath("$.code").value(200));
		Map<String, Object> row = onlyNewRow();
		// The value of action_time is not fixed here, so only its type is asserted.
		assertTrue(row.remove("action_time") instanceof Long);
		// The description contains the user name found for id 1, and state "0" marks a successful
		// call.
		assertEquals(Map.of("account_name", "admin", "type", "admin", "module", "日志模块", "methods", "/log_operation/select_log",
				"description", "用户：admin执行了'查询日志'的操作！", "user_ip", "127.0.0.1", "state", "0"), row);

		// A missing type makes the call return 501, and the new row records state "1".
		mockMvc.perform(selectLog("{\"page_num\":1,\"page_size\":10}").header("userId", "1")).andExpect(jsonPath("$.code").value(501));
		assertEquals("1", onlyNewRow().get("state"));

		// Without a userId header, no row is written at all.
		mockMvc.perform(selectLog(body)).andExpect(jsonPath("$.code").value(200));
		assertEquals(0, newRows().size());
	}

	@Test
	void writesAnErrorRowWhenTheMethodThrows() throws Exception {
		// The exception reaches the test wrapped, and its cause carries the controller's message.
		Exception thrown = assertThrows(Exception.class, () -> mockMvc.perform(post("/test/throw").header("userId", "1")));
		assertEquals("测试异常", thrown.getCause().getMessage());
		Map<String, Object> row = onlyNewRow();
		// The error row has no type, so it is checked for null and removed before the remaining
		// fields are compared.
		assertNull(row.remove("type"));
		// methods and description appear inside red font HTML, the description holding the
		// exception's toString; action_time is 0 and state is "1".
		assertEquals(Map.of("account_name", "admin", "module", "安全功能模块", "methods", "<font color=\"red\">执行方法异常:-->/test/throw</font>",
				"description", "<font color=\"red\">执行方法异常:-->java.lang.IllegalStateException: 测试异常</font>", "action_time", 0L,
				"user_ip", "127.0.0.1", "state", "1"), row);
	}
}
