/*
 * Unchecked exception with the four usual constructors; CommonExceptionHandler turns it into the
 * user message carrying code '107'.
 */
package com.nordador.modules.exceptions;

public class ArgumentNotException extends RuntimeException {
 
	private static final long serialVersionUID = 1L;
	
	public ArgumentNotException(){
		super();
	}
	
	public ArgumentNotException(String message){
		super(message);
	}
	
	public ArgumentNotException(Throwable cause){
		super(cause);
	}
	
	public ArgumentNotException(String message,Throwable cause){
		super(message,cause);
	}
	
}
