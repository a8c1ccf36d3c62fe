/*
 * Comparator for row maps that orders them by the value under a single key, parsed as the
 * configured type. A list sorted with it comes out in ascending order. A missing value counts as
 * 0, 0d or "" depending on the type.
 */
package com.nordador.modules.utils;

import com.nordador.modules.exceptions.BusinessException;

import java.util.Comparator;
import java.util.Map;

/***
 * 排序工具类
 * 
 * 
 */
public class ComparatorList implements Comparator<Map<String, Object>> {
	private String cols;

	private Class colType;

	public Class getColType() {
		return colType;
	}

	public void setColType(Class colType) {
		this.colType = colType;
	}

	public String getCols() {
		return cols;
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	/**
	 * @param cols
	 *            排序字段
	 * @param colType
	 *            排序字段类型
	 */
	public ComparatorList(String cols, Class colType) {
		this.cols = cols;
		this.colType = colType;
	}

	/*
	 * int compare(Object o1, Object o2) 返回一个基本类型的整型，
	 * 返回负数表示：o1 小于o2，
	 * 返回0 表示：o1和o2相等，
	 * 返回正数表示：o1大于o2。
	 */
	public int compare(Map<String, Object> map1, Map<String, Object> map2) {
		// A null key fails with BusinessException, as does a type other than Integer, String, Long
		// or Double.
		if (cols != null && cols.trim() != "") {
			int flag = 0;
			// The type decides the order. As Integer, "10" versus "9" compares 10 with 9 and gives
			// a positive result; as String, the first characters '1' and '9' are compared, so the
			// result is negative.
			if (colType.equals(Integer.class)) {
				// A non-numeric value makes parseInt throw NumberFormatException, which aborts the
				// sort.
				Integer col1 = map1.get(cols) == null ? 0 : Integer.parseInt(map1.get(cols).toString());
				Integer col2 = map2.get(cols) == null ? 0 : Integer.parseInt(map2.get(cols).toString());
				flag = col1.compareTo(col2);
			} else if (colType.equals(String.class)) {
				String col1 = map1.get(cols) == null ? "" : map1.get(cols).toString();
				String col2 = map2.get(cols) == null ? "" : map2.get(cols).toString();
				flag = col1.compareTo(col2);

			} else if (colType.equals(Long.class)) {
				Long col1 = map1.get(cols) == null ? 0 : Long.parseLong(map1.get(cols).toString());
				Long col2 = map2.get(cols) == null ? 0 : Long.parseLong(map2.get(cols).toString());
				flag = col1.compareTo(col2);
			} else if (colType.equals(Double.class)) {
				Double col1 = map1.get(cols) == null ? 0d : Double.parseDouble(map1.get(cols).toString());
				Double col2 = map2.get(cols) == null ? 0d : Double.parseDouble(map2.get(cols).toString());
				flag = col1.compareTo(col2);
			} else {
				throw new BusinessException("unknow class tyle!" + cols);
			}
			return flag;
		} else {
			throw new BusinessException("sort param is null");
		}
	}

}
