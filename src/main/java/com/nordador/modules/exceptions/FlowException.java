/*
 * Unchecked exception holding only a message; it has no constructor that keeps an underlying
 * cause.
 */
package com.nordador.modules.exceptions;

/**
 * FlowException(流程Flow中抛出的异常，消息显示给用户)
 */
public class FlowException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FlowException(String msg){
		super(msg);
	}
}
