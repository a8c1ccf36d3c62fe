/*
 * Holds one page of a query result as a total count and a raw, untyped row list; the fields stay
 * at 0 and null until the setters run.
 */
package com.nordador.modules.persistence.support;

import java.util.List;

/**
 * 分页查询结果
 */
public class DataGrid {
	/**
	 * 总记录数
	 */
	private long total;
	/**
	 * 当前页记录
	 */
	private List rows;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List getRows() {
		return rows;
	}

	public void setRows(List rows) {
		this.rows = rows;
	}
}
