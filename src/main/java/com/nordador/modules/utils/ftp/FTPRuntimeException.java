/*
 * Unchecked FTP error built from either a message or a wrapped cause; with a non-null cause, the
 * message becomes the cause's toString().
 */
package com.nordador.modules.utils.ftp;

/**
 * FTP操作异常
 */
public class FTPRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FTPRuntimeException(String message) {
		super(message);
	}

	public FTPRuntimeException(Throwable cause) {
		super(cause);
	}
}
