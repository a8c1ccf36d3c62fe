/*
 * Demonstrates JdbcGenericDao end to end against an in-memory H2 database in Oracle mode.
 * createDao loads the metadata schema script, registers two ready-made templates in an annotation
 * context and lets the container build the DAO. main then creates a demo table, registers it in
 * the mcsys_db_* metadata tables, and runs insert, key lookup, filtered paging, update and delete
 * in that order, each step relying on rows left by the one before.
 */
package com.nordador.modules.example;

import com.nordador.modules.persistence.JdbcGenericDao;
import com.nordador.modules.persistence.support.DataGrid;
import com.nordador.modules.utils.SqlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * 示例：Spring容器注入JdbcGenericDao，在H2的Oracle模式(代替Oracle)上增删改查与分页
 */
public class PersistenceExample {

	/**
	 * 建立H2 Oracle模式数据源与Spring容器，载入元数据表结构，返回注入好的JdbcGenericDao
	 * @param dbName 内存库名
	 */
	public static JdbcGenericDao createDao(String dbName) {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close,
		// so the schema loaded here lasts until the JVM exits.
		DriverManagerDataSource dataSource = new DriverManagerDataSource(
				"jdbc:h2:mem:" + dbName + ";MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		new ResourceDatabasePopulator(new ClassPathResource("mcsys_db_schema.sql")).execute(dataSource);
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// The templates are registered as finished singletons before refresh, so they already
		// exist when the container creates the JdbcGenericDao bean.
		context.getBeanFactory().registerSingleton("jdbcTemplate", new JdbcTemplate(dataSource));
		context.getBeanFactory().registerSingleton("jdbcTemplateName", new NamedParameterJdbcTemplate(dataSource));
		context.register(JdbcGenericDao.class);
		context.refresh();
		return context.getBean(JdbcGenericDao.class);
	}

	public static void main(String[] args) {
		JdbcGenericDao dao = createDao("example");
		JdbcTemplate jdbc = dao.getJdbcTemplate();
		jdbc.execute("create schema demo");
		jdbc.execute("create table demo.book (book_id number(10) primary key, title varchar2(100), price number(10))");
		jdbc.execute("create sequence demo.book_seq");
		// 在元数据中登记示例表，book_id为主键
		jdbc.update("insert into mcsys_db_table values (1, 'BOOK')");
		jdbc.update("insert into mcsys_db_field values (1, 'BOOK_ID'), (2, 'TITLE'), (3, 'PRICE')");
		jdbc.update("insert into mcsys_db_tablist values (1, 1, 'PK', 1, '编号'), (1, 2, null, 2, '书名'), (1, 3, null, 3, '价格')");

		String[] titles = { "Spring实战", "Oracle编程", "Java并发", "Spring MVC" };
		int id = 0;
		// The sequence starts at 1, so the loop inserts ids 1 to 4 with prices 30, 40, 50 and 60,
		// and id ends at 4.
		for (int i = 0; i < titles.length; i++) {
			id = dao.insert("demo.BOOK", new String[] { "title", "price" }, new Object[] { titles[i], 30 + i * 10 },
					"book_id", "demo.book_seq");
			System.out.println("新增: book_id=" + id + " " + titles[i]);
		}
		System.out.println("按主键读取(主键来自元数据): " + dao.getMapById("demo.BOOK", id, null));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TITLE", "Spring");
		StringBuffer sql = new StringBuffer("select book_id, title, price from demo.book where 1=1");
		List<Object> values = new ArrayList<Object>();
		// The key TITLE matches the name title whatever its case and appends " and title like ?"
		// with %Spring%, so the page holds the two Spring titles.
		SqlUtils.appendWithLike(sql, params, values, "title");
		DataGrid grid = dao.getQuery(sql.append(" order by book_id").toString(), 1, 10, values.toArray());
		System.out.println("分页查询: 共" + grid.getTotal() + "条 " + grid.getRows());

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("price", 99);
		dao.update("demo.BOOK", "book_id", id, data);
		System.out.println("修改后: " + dao.getMapById("demo.BOOK", "book_id", id));

		// Row 1 is the first book inserted, so the count then prints 3.
		dao.delete("demo.BOOK", "book_id", 1);
		System.out.println("删除book_id=1后剩余: " + jdbc.queryForObject("select count(*) from demo.book", Integer.class) + "条");
	}
}
