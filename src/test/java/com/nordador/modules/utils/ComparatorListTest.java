/*
 * Tests ComparatorList by sorting single-column rows with Collections.sort and joining the sorted
 * values into a string. The helpers build one map per value under key v, so each expected string
 * shows where the comparator places every value, null included, for the declared column type.
 */
package com.nordador.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nordador.modules.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * ComparatorList按列排序
 */
public class ComparatorListTest {

	private List<Map<String, Object>> rows(Object... values) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object value : values) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("v", value);
			rows.add(row);
		}
		return rows;
	}

	private String sorted(List<Map<String, Object>> rows, Class type) {
		Collections.sort(rows, new ComparatorList("v", type));
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> row : rows) {
			sb.append(row.get("v")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void sortsByColumnType() {
		// Null lands where zero would, between negatives and positives; for String.class order is
		// by text, so "10" precedes "2" and null comes first.
		assertEquals("-1 null 2 10", sorted(rows(10, null, 2, -1), Integer.class));
		assertEquals("null 10 2", sorted(rows("2", null, "10"), String.class));
		// 30000000000 exceeds int range, so Long.class must compare it as a long.
		assertEquals("-5 null 30000000000", sorted(rows(30000000000L, null, -5L), Long.class));
		assertEquals("-0.5 null 1.5", sorted(rows(1.5, -0.5, null), Double.class));
	}

	@Test
	public void unknownTypeOrNoColumnIsRejected() {
		// An unsupported type or a null column must fail during the sort with BusinessException.
		ComparatorList[] comparators = { new ComparatorList("v", Object.class), new ComparatorList(null, Integer.class) };
		for (ComparatorList comparator : comparators) {
			try {
				Collections.sort(rows(1, 2), comparator);
				fail("应抛出BusinessException");
			} catch (BusinessException e) {
			}
		}
	}
}
