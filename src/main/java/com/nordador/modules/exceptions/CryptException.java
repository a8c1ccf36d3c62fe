/*
 * Unchecked exception with two constructors: one takes only a message, and the other also keeps
 * the underlying cause so the stack trace stays chained.
 */
package com.nordador.modules.exceptions;

/**
 * CryptException(加密算法异常)
 */
public class CryptException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CryptException(String msg){
		super(msg);
	}

	public CryptException(String msg, Throwable e){
		super(msg,e);
	}
}
