/*
 * Unchecked exception carrying only a message, so methods can throw it without declaring it.
 */
package com.nordador.modules.exceptions;

/**
 * BusinessException(业务异常，消息显示给用户)
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String msg){
		super(msg);
	}
}
