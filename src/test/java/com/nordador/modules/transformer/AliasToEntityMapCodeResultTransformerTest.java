/*
 * Runs a native Hibernate SQL query over a one-row H2 select and checks how
 * AliasToEntityMapCodeResultTransformer turns the row into a map. The shared INSTANCE carries a
 * TransformerPropertity naming aliases to encrypt and aliases to keep in plain form; tests set it,
 * read the row and decrypt coded values with SqlUtils, while an @After hook clears it so no
 * setting leaks between tests.
 */
package com.nordador.modules.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.nordador.modules.exceptions.CryptException;
import com.nordador.modules.exceptions.MessageException;
import com.nordador.modules.utils.SqlUtils;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hibernate原生SQL查询的结果转换与加密列(H2 Oracle模式)
 */
public class AliasToEntityMapCodeResultTransformerTest {

	private static SessionFactory sessionFactory;

	/**
	 * Quoted aliases keep their mixed case, so the map keys are userId, userName and remark; the
	 * clob checks that large text comes back as a String.
	 */
	private static final String SQL = "select 7 as \"userId\", 'tom' as \"userName\", cast('长文本' as clob) as \"remark\" from dual";

	@BeforeClass
	public static void openSessionFactory() {
		sessionFactory = new Configuration()
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:transformer;MODE=Oracle;DB_CLOSE_DELAY=-1")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect").buildSessionFactory();
	}

	@AfterClass
	public static void closeSessionFactory() {
		sessionFactory.close();
	}

	@After
	public void clearPropertity() {
		// INSTANCE is a shared singleton; without this reset one test's setting would reach the
		// next, and requiresTransformerPropertity depends on it being null.
		AliasToEntityMapCodeResultTransformer.INSTANCE.setTransformerPropertity(null);
	}

	private Map<String, Object> queryFirstRow() {
		return queryFirstRow(AliasToEntityMapCodeResultTransformer.INSTANCE);
	}

	private Map<String, Object> queryFirstRow(AliasToEntityMapCodeResultTransformer transformer) {
		Session session = sessionFactory.openSession();
		try {
			List<?> rows = session.createSQLQuery(SQL).setResultTransformer(transformer).list();
			return (Map<String, Object>) rows.get(0);
		} finally {
			session.close();
		}
	}

	@Test
	public void encryptsCodePropertitysAndDecodesBack() {
		TransformerPropertity propertity = new TransformerPropertity();
		propertity.setCodePropertitys(new String[] { "userId", "userName" });
		propertity.setKeepPropertitys(new String[] { "userName" });
		AliasToEntityMapCodeResultTransformer.INSTANCE.setTransformerPropertity(propertity);

		Map<String, Object> row = queryFirstRow();
		// userId is coded and not kept, so only its coded copy codeUserId remains; userName is
		// both coded and kept, so the plain value stays beside codeUserName.
		assertFalse(row.containsKey("userId"));
		assertEquals("tom", row.get("userName"));
		assertEquals("长文本", row.get("remark"));
		assertEquals(Integer.valueOf(7), SqlUtils.getIntegerEncode(row.get("codeUserId")));
		assertEquals("tom", SqlUtils.getStringEncode(row.get("codeUserName")));
		try {
			SqlUtils.getIntegerEncode("7");
			fail("非密文应抛出CryptException");
		} catch (CryptException e) {
		}
	}

	@Test
	public void plainRowWithoutCodePropertitys() {
		TransformerPropertity coded = new TransformerPropertity();
		coded.setCodePropertitys(new String[] { "userName" });
		AliasToEntityMapCodeResultTransformer.INSTANCE.setTransformerPropertity(coded);
		// 调用方自己的实例不受INSTANCE上加密设置的影响
		AliasToEntityMapCodeResultTransformer plain = new AliasToEntityMapCodeResultTransformer();
		plain.setTransformerPropertity(new TransformerPropertity());
		Map<String, Object> row = queryFirstRow(plain);
		assertEquals("tom", row.get("userName"));
		assertEquals("长文本", row.get("remark"));
		// Three entries show that no coded keys were added.
		assertEquals(3, row.size());
	}

	@Test(expected = MessageException.class)
	public void requiresTransformerPropertity() {
		queryFirstRow();
	}
}
