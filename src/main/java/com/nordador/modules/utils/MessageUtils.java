/*
 * Looks up localized message text from the "message" resource bundle and fills in placeholders
 * with MessageFormat. It can also join several messages from a map into one HTML string.
 */
package com.nordador.modules.utils;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * 获取i18n资源文件
 * 
 */
public class MessageUtils {

	/**
	 * The bundle is loaded once, at class initialization, for the default locale.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("message");

	public static String getMessage(String key, Object... param) {
		Assert.notNull(key, "传入键值为空！");
		// An unknown key throws MissingResourceException.
		String message = resourceBundle.getString(key);
		if (StringUtils.isNotBlank(message) && param != null) {
			// Even with no arguments the text goes through MessageFormat, so its quoting rules
			// apply to every message.
			message = MessageFormat.format(message, param);
		}
		return message;
	}

	/**
	 * Each entry gives one message followed by "<br />", in the map's iteration order; an empty
	 * map gives "".
	 */
	public static String getMessage(Map<String, Object> params) {
		Assert.notNull(params, "传入键值为空！");
		String message = "";
		Iterator iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = String.valueOf(entry.getKey());
			Object val = entry.getValue();
			if (val != null && (entry.getValue() instanceof Object[])) {
				Object[] param = (Object[]) val;
				message = message + getMessage(key, param) + "<br />";
			} else {
				// A single non-array value, null included, is passed as one argument, and
				// MessageFormat renders a null argument as "null".
				message = message + getMessage(key, val) + "<br />";
			}
		}
		return message;
	}

}
