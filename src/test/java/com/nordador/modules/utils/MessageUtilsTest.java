/*
 * Checks that MessageUtils fills message.properties templates with arguments, given singly or
 * through a map.
 */
package com.nordador.modules.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * MessageUtils读取message.properties
 */
public class MessageUtilsTest {

	@Test
	public void formatsMessagesFromBundle() {
		assertEquals("用户名长度不能超过20", MessageUtils.getMessage("length", "用户名", 20));
		// LinkedHashMap keeps insertion order, so messages join in that order, each followed by
		// <br />; an array value supplies several arguments.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("required", "姓名");
		params.put("length", new Object[] { "备注", 200 });
		assertEquals("不能为空：姓名<br />备注长度不能超过200<br />", MessageUtils.getMessage(params));
	}
}
