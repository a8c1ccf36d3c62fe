/*
 * Jackson ObjectMapper subtype that adds no settings or behaviour, so it maps JSON exactly as a
 * default ObjectMapper does.
 */
package com.nordador.modules.utils.json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON转换类
 */
public class JsonMapper extends ObjectMapper {

	private static final long serialVersionUID = 1L;

}
