/*
 * Exercises the select_log endpoint through MockMvc against the real database. Log rows are
 * inserted straight through LogMapper, and then the endpoint's JSON is checked for type and
 * account_name filtering, counts, paging, newest-first order and input validation.
 */
package com.melmera.log.adminController;

import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.melmera.log.mapper.LogMapper;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest
@AutoConfigureMockMvc
class AdminLogControllerTest {

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private LogMapper logMapper;

	/**
	 * Posts the body as JSON to select_log and leaves the expectations to the caller.
	 */
	private ResultActions selectLog(String body) throws Exception {
		return mockMvc.perform(post("/log_operation/select_log").contentType(MediaType.APPLICATION_JSON).content(body));
	}

	/**
	 * Sets only type, account_name and module on the inserted row.
	 */
	private void store(String type, String accountName, String module) throws Exception {
		Map<String, Object> logForm = new HashMap<String, Object>();
		logForm.put("type", type);
		logForm.put("account_name", accountName);
		logForm.put("module", module);
		logMapper.insertLogs(logForm);
	}

	@Test
	void selectsByTypeAndAccountNameNewestFirstInPages() throws Exception {
		// The nanoTime suffix makes the type unique to this run, so rows that earlier runs left in
		// the database cannot match the filter.
		String type = "type" + System.nanoTime();
		store(type, "alice", "m1");
		store(type, "alice", "m2");
		store(type, "bob", "m3");
		// The type plus "x" differs from the filter type, so this alice row must not be counted.
		store(type + "x", "alice", "m4");
		// "lic" is part of "alice" but not of "bob", so a partial account_name match yields
		// exactly the two alice rows of the exact type.
		selectLog("{\"type\":\"" + type + "\",\"page_num\":1,\"page_size\":10,\"account_name\":\"lic\"}")
				.andExpect(jsonPath("$.code").value(200))
				.andExpect(jsonPath("$.msg").value("查询成功"))
				.andExpect(jsonPath("$.data.total_num").value(2))
				.andExpect(jsonPath("$.data.details[*].account_name", everyItem(is("alice"))))
				.andExpect(jsonPath("$.data.details.length()").value(2));
		// A page_num sent as the string "2" still parses. With page_size 1, page two holds the
		// older alice row, m1, because m2 comes first.
		selectLog("{\"type\":\"" + type + "\",\"page_num\":\"2\",\"page_size\":1,\"account_name\":\"lic\"}")
				.andExpect(jsonPath("$.data.total_num").value(2))
				.andExpect(jsonPath("$.data.details.length()").value(1))
				.andExpect(jsonPath("$.data.details[0].module").value("m1"));
	}

	@Test
	void rejectsMissingTypeAndBadPaging() throws Exception {
		// A missing type gives code 501 with a message of its own, distinct from the paging error.
		selectLog("{\"page_num\":1,\"page_size\":10}")
				.andExpect(jsonPath("$.code").value(501))
				.andExpect(jsonPath("$.msg").value("参数不得为空"));
		// Covers a zero page_num and a non-numeric page_size, both of which PagingUtil reads as
		// below 1.
		for (String paging : new String[] { "\"page_num\":0,\"page_size\":10", "\"page_num\":1,\"page_size\":\"abc\"" }) {
			selectLog("{\"type\":\"admin\"," + paging + "}")
					.andExpect(jsonPath("$.code").value(501))
					.andExpect(jsonPath("$.msg").value("分页参数错误"));
		}
	}
}
