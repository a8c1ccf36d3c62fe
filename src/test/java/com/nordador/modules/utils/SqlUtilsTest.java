/*
 * Tests that SqlUtils appends condition clauses and bind values only for parameters with non-blank
 * values, and checks its small value helpers.
 */
package com.nordador.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * SqlUtils拼接查询条件
 */
public class SqlUtilsTest {

	@Test
	public void appendsOnlyNotBlankParametersWhateverTheKeyCase() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("NAME", " tom ");
		params.put("Age", "30");
		params.put("dept", "  ");
		params.put("title", "经理");
		params.put("city", "北京");
		StringBuffer sb = new StringBuffer("where 1=1");
		List<Object> values = new ArrayList<Object>();
		// Trace: NAME " tom " matches name and is trimmed to tom; Age "30" becomes Integer 30;
		// blank dept, the empty names in "title,,dept" and {"city", ""}, and missing add nothing.
		// Each clause ends with a space, hence the double spaces.
		SqlUtils.appendWithEq(sb, params, values, "name");
		SqlUtils.appendWithIntegerEq(sb, params, values, "age");
		SqlUtils.appendWithEq(sb, params, values, "dept");
		SqlUtils.appendWithLike(sb, params, values, "title,,dept");
		SqlUtils.appendWithLike(sb, params, values, new String[] { "name" }, new String[] { "u.user_name" });
		SqlUtils.appendWithLike(sb, params, values, new String[] { "city", "" });
		SqlUtils.appendWithMethod(sb, params, values, "name", "u.name", "!=");
		SqlUtils.appendWithIntegerMethod(sb, params, values, "age", "u.age", ">=");
		SqlUtils.appendWithIntegerMethod(sb, params, values, "missing", "u.age", "<");
		assertEquals("where 1=1 and name = ?  and age = ?  and title like ?  and u.user_name like ?  and city like ? "
				+ " and u.name != ?  and u.age >= ? ", sb.toString());
		assertEquals(Arrays.<Object> asList("tom", 30, "%经理%", "%tom%", "%北京%", "tom", 30), values);
	}

	@Test
	public void valueHelpers() {
		assertTrue(SqlUtils.eq(null, null));
		assertFalse(SqlUtils.eq(null, "a"));
		// The number 1 and the string "1" count as equal.
		assertTrue(SqlUtils.eq(1, "1"));
		assertTrue(SqlUtils.isBlank(" "));
		assertFalse(SqlUtils.isBlank(0));
		assertNull(SqlUtils.getVal(null));
		// Blank text trims to the empty string, while null stays null.
		assertEquals("", SqlUtils.getVal("  "));
		assertNull(SqlUtils.getInteger(""));
		assertEquals(Integer.valueOf(12), SqlUtils.getInteger("12"));
	}
}
