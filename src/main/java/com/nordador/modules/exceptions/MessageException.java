/*
 * Unchecked exception whose message CommonExceptionHandler shows to the user unchanged, logging it
 * only at debug level.
 */
package com.nordador.modules.exceptions;

/**
 * MessageException(显示异常消息到页面)
 */
public class MessageException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public MessageException(){
		super();
	}
	
	public MessageException(String msg, Throwable e){
		super(msg,e);
	}

	public MessageException(String msg){
		super(msg);
	}

	public MessageException(Throwable cause) {
		super(cause);
	}
}
