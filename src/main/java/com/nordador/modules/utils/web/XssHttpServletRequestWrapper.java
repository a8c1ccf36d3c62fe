/*
 * Wraps a servlet request so its parameter values can be checked against a fixed list of regexes
 * before use. validParameterXssSql reads every value of one parameter through the wrapped request
 * and rejects at the first pattern match. Values are only checked and never rewritten.
 */
package com.nordador.modules.utils.web;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 检查请求参数中的xss脚本与sql注入内容
 */
public class XssHttpServletRequestWrapper extends HttpServletRequestWrapper {

	/** 非法内容：脚本标签、javascript:、on事件属性、引号后接or/and、--注释、union select、; drop */
	private static final Pattern[] XSS_SQL_PATTERNS = {
		Pattern.compile("<\\s*/?\\s*script", Pattern.CASE_INSENSITIVE),
		Pattern.compile("javascript\\s*:", Pattern.CASE_INSENSITIVE),
		Pattern.compile("\\bon\\w+\\s*=", Pattern.CASE_INSENSITIVE),
		Pattern.compile("'\\s*(or|and)\\b", Pattern.CASE_INSENSITIVE),
		Pattern.compile("--"),
		Pattern.compile("\\bunion\\s+(all\\s+)?select\\b", Pattern.CASE_INSENSITIVE),
		Pattern.compile(";\\s*drop\\b", Pattern.CASE_INSENSITIVE)
	};

	public XssHttpServletRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	/**
	 * 验证参数值
	 * @param name 参数名
	 * @return 参数的任一值含有非法内容时返回false
	 */
	public boolean validParameterXssSql(String name) {
		String[] values = getParameterValues(name);
		// A parameter that is absent from the request counts as valid.
		if (values == null) {
			return true;
		}
		for (String value : values) {
			for (Pattern pattern : XSS_SQL_PATTERNS) {
				// Null entries are skipped. find() matches anywhere in the value, so "1' OR
				// '1'='1" fails on the quote-or pattern and "a--b" fails on the comment pattern.
				if (value != null && pattern.matcher(value).find()) {
					return false;
				}
			}
		}
		return true;
	}
}
