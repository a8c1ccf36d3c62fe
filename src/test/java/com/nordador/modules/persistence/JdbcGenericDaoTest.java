/*
 * Tests JdbcGenericDao against an H2 Oracle-mode database built through
 * PersistenceExample.createDao. The DAO, schema and metadata are created once for the class and
 * shared as static fields, while each test starts from the same five EMP rows. hr.emp_seq is never
 * reset, so tests compare sequence values only relative to each other.
 */
package com.nordador.modules.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nordador.modules.example.PersistenceExample;
import com.nordador.modules.exceptions.BusinessException;
import com.nordador.modules.persistence.support.DataGrid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * JdbcGenericDao在H2 Oracle模式上的测试，由Spring容器注入
 */
public class JdbcGenericDaoTest {

	private static JdbcGenericDao dao;

	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void createSchema() {
		dao = PersistenceExample.createDao("daotest");
		jdbc = dao.getJdbcTemplate();
		jdbc.execute("create schema hr");
		jdbc.execute("create table hr.EMP (emp_id number(10) primary key, name varchar2(50), dept_id number(10))");
		jdbc.execute("create table hr.DEPT (dept_id number(10) primary key, name varchar2(50))");
		jdbc.execute("create sequence hr.emp_seq start with 100");
		// EMP marks EMP_ID as its key; DEPT reuses field 3 (DEPT_ID) as its key and lists it
		// first, since field ids are shared across tables.
		jdbc.update("insert into mcsys_db_table values (1, 'EMP'), (2, 'DEPT')");
		jdbc.update("insert into mcsys_db_field values (1, 'EMP_ID'), (2, 'NAME'), (3, 'DEPT_ID')");
		jdbc.update("insert into mcsys_db_tablist values (1, 1, 'PK', 1, '编号'), (1, 2, null, 2, '姓名'), (1, 3, null, 3, '部门'),"
				+ " (2, 3, 'PK', 1, '部门'), (2, 2, null, 2, '名称')");
	}

	@Before
	public void resetRows() {
		// Clearing and refilling EMP before each test undoes inserts, updates and deletes from
		// earlier tests: employees 1 to 5 in departments 10, 10, 20, 20 and 30.
		jdbc.update("delete from hr.EMP");
		jdbc.update("insert into hr.EMP values (1, 'a', 10), (2, 'b', 10), (3, 'c', 20), (4, 'd', 20), (5, 'e', 30)");
	}

	@Test
	public void getMapByIdFindsKeyFromMetadataOrByName() {
		assertEquals("c", dao.getMapById("hr.EMP", 3, null).get("NAME"));
		assertEquals("c", dao.getMapById("hr.EMP", "emp_id", 3).get("NAME"));
		// A null column name falls back to the metadata key, as the three-argument form does.
		assertEquals("c", dao.getMapById("hr.EMP", null, 3, new McColumnMapRowMapper()).get("NAME"));
		assertNull(dao.getMapById("hr.EMP", "emp_id", 99));
	}

	@Test
	public void insertReturnsKeyFromSequence() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "f");
		data.put("dept_id", 40);
		// Each sequence-based insert consumes one value, so the second insert gets id + 1 and
		// getSeqNextval, which consumes one too, returns id + 2.
		int id = dao.insert("hr.EMP", "emp_id", "hr.emp_seq.nextval", data);
		assertEquals("f", dao.getMapById("hr.EMP", "emp_id", id).get("NAME"));

		int next = dao.insert("hr.EMP", new String[] { "name" }, new Object[] { "g" }, "emp_id", "hr.emp_seq");
		assertEquals(id + 1, next);
		assertEquals("g", dao.getMapById("hr.EMP", "emp_id", next).get("NAME"));
		assertEquals(Integer.valueOf(next + 1), dao.getSeqNextval("hr.emp_seq.nextval"));

		// Without key column or sequence the DAO returns 0 and the caller supplies emp_id itself.
		assertEquals(0, dao.insert("hr.EMP", new String[] { "emp_id", "name" }, new Object[] { 6, "h" }, null, null));
		assertEquals("h", dao.getMapById("hr.EMP", "emp_id", 6).get("NAME"));
	}

	@Test
	public void updateAndDelete() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "x");
		dao.update("hr.EMP", "emp_id", 1, data);
		assertEquals("x", dao.getMapById("hr.EMP", "emp_id", 1).get("NAME"));

		String[] keys = { "name" };
		String[] whereKeys = { "dept_id", "name" };
		// Where keys join with and: dept_id 20 with name d matches employee 4 only, leaving
		// employee 3 as c until the second call names it.
		dao.update("hr.EMP", keys, new Object[] { "y" }, whereKeys, new Object[] { 20, "d" });
		assertEquals("c", dao.getMapById("hr.EMP", "emp_id", 3).get("NAME"));
		assertEquals("y", dao.getMapById("hr.EMP", "emp_id", 4).get("NAME"));
		dao.update("hr.EMP", keys, new Object[] { "z" }, whereKeys, new Object[] { 20, "c" });
		assertEquals("z", dao.getMapById("hr.EMP", "emp_id", 3).get("NAME"));

		dao.delete("hr.EMP", "emp_id", 5);
		assertNull(dao.getMapById("hr.EMP", "emp_id", 5));
		assertEquals(Integer.valueOf(4), jdbc.queryForObject("select count(*) from hr.EMP", Integer.class));
	}

	@Test
	public void updateRejectsEmptyOrMismatchedArrays() {
		// The three cases are null set keys, one key with two values, and where keys without where
		// values; each must throw before the row changes.
		String[][] keys = { null, { "name" }, { "name" } };
		Object[][] values = { { "z" }, { "z", 1 }, { "z" } };
		String[][] whereKeys = { null, null, { "emp_id" } };
		for (int i = 0; i < keys.length; i++) {
			try {
				dao.update("hr.EMP", keys[i], values[i], whereKeys[i], null);
				fail("应抛出BusinessException");
			} catch (BusinessException e) {
			}
		}
		assertEquals("a", dao.getMapById("hr.EMP", "emp_id", 1).get("NAME"));
	}

	@Test
	public void getQueryPagesAndCounts() {
		// dept_id > 10 matches employees 3, 4 and 5, ordered 5, 4, 3; page 2 of size 2 starts at
		// the third row, so it holds only c while the total stays 3.
		DataGrid grid = dao.getQuery("select emp_id, name from hr.EMP where dept_id > ? order by emp_id desc", 2, 2,
				new Object[] { 10 });
		assertEquals(3, grid.getTotal());
		assertEquals(1, grid.getRows().size());
		assertEquals("c", ((Map) grid.getRows().get(0)).get("NAME"));

		grid = dao.getQuery("select dept_id, count(*) c from hr.EMP group by dept_id order by dept_id", 1, 10, null);
		// The total counts grouped rows, three departments, not the five employees.
		assertEquals(3, grid.getTotal());
		assertEquals(3, grid.getRows().size());

		McColumnMapRowMapper lowerCase = new McColumnMapRowMapper() {
			@Override
			protected String getColumnKey(String columnName) {
				return columnName.toLowerCase();
			}
		};
		grid = dao.getQuery("select name from hr.EMP order by name", 1, 2, null, lowerCase);
		assertEquals(5, grid.getTotal());
		assertEquals("b", ((Map) grid.getRows().get(1)).get("name"));
		// Page 4 of size 2 starts at row 7, beyond the five rows, so it is empty.
		assertEquals(0, dao.getQuery("select name from hr.EMP", 4, 2, null, lowerCase).getRows().size());
	}

	@Test
	public void tableMetadata() {
		List<Map<String, Object>> empFields = dao.getFieldByTableName("hr.EMP");
		assertEquals(3, empFields.size());
		assertEquals("EMP_ID", empFields.get(0).get("FIELD_NAME"));
		assertEquals("编号", empFields.get(0).get("FIELD_TITLE"));
		assertEquals(Arrays.asList("DEPT_ID", "NAME"), dao.getFields("DEPT"));
		// The intersection keeps EMP's field order (EMP_ID, NAME, DEPT_ID) minus EMP_ID, and a
		// table unknown to the metadata gives an empty string.
		assertEquals("NAME,DEPT_ID", dao.fieldIntersection("hr.EMP", "hr.DEPT"));
		assertEquals("", dao.fieldIntersection("hr.EMP", "hr.NONE"));
		List<Map<String, Object>> common = dao.compareFields(empFields, dao.getFieldByTableName("hr.DEPT"));
		assertEquals(2, common.size());
		assertEquals("NAME", common.get(0).get("FIELD_NAME"));
		try {
			// getMajorkey needs a schema-qualified name, so a bare table name must be rejected.
			dao.getMajorkey("EMP");
			fail("表名不含表空间应抛出BusinessException");
		} catch (BusinessException e) {
		}
	}
}
