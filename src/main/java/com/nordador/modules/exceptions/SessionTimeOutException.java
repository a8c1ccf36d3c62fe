/*
 * Unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.nordador.modules.exceptions;

/**
 * SessionTimeOutException(登录超时异常)
 */
public class SessionTimeOutException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SessionTimeOutException(String msg){
		super(msg);
	}
}
