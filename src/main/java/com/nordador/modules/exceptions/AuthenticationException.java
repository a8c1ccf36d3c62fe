/*
 * Unchecked exception for refused access; it carries only a message and no cause, so callers need
 * not declare it.
 */
package com.nordador.modules.exceptions;

/**
 * AuthenticationException(没有权限访问异常)
 */
public class AuthenticationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String msg){
		super(msg);
	}
}
