/*
 * Singleton that lazily loads xssfilter.properties from the classpath and caches its values as the
 * path prefixes XSSFilter checks. The first getResourceList call loads the file and copies every
 * value, ignoring keys, into a synchronized list that is returned to callers.
 */
package com.nordador.modules.utils.web;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;

/**
 * 过滤非法请求连接的属性文件加载
 */
public class XssFilterPropertyUtil {
	/**
	 * 资源名称
	 */
	private List<String> cachelist;
	/**
	 * 属性配置文件.properties
	 */
	private Properties propertie = new Properties();
	
	private static XssFilterPropertyUtil me = new XssFilterPropertyUtil();
	/**
	 * 初始化对象.
	 */
	private XssFilterPropertyUtil() {
		this.cachelist = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * 获取对象实例.
	 * 
	 * @return 工具类实例对象
	 */
	public static XssFilterPropertyUtil getInstance() {
		return me;
	}

	/**
	 * 得到配置的过滤的资源[B/S请求连接]。
	 * @return 返回资源名称
	 * @throws Exception 加载资源出错时
	 */
	public List<String> getResourceList() throws Exception {
		try {
			// Emptiness serves as the loaded flag, so an empty file is read again on every call.
			if (this.propertie.isEmpty()) {
				this.loadResources();
			}
			if (this.cachelist.isEmpty()) {
				// Values arrive in Hashtable order, not file order, which is enough for prefix
				// matching.
				Enumeration<Object> penumeration = this.propertie.elements();
				@SuppressWarnings("unchecked")
				Iterator<Object> iterator = Collections.list(penumeration)
						.iterator();
				String valueString;
				while (iterator.hasNext()) {
					valueString = (String) iterator.next();
					this.cachelist.add(valueString);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return this.cachelist;
	}

	/**
	 * 从xssfilter.properties加载过滤的资源名称
	 * 
	 * @throws Exception 加载资源出错时
	 */
	private void loadResources() throws Exception {
		try {
			ClassLoader cls = getClass().getClassLoader();
			// getResourceAsStream returns null when the file is absent, so load then fails, and
			// the failure is logged and rethrown.
			InputStream is = cls.getResourceAsStream("xssfilter.properties");
			this.propertie.load(is);
			is.close();
		} catch (Exception ex) {
			LogLog.error("加载属性文件出错！", ex);
			throw ex;
		}
	}
}
