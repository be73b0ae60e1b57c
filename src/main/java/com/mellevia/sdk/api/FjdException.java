/*
 * Unchecked exception for SDK errors; the no-argument form uses DEFAULT_MESSAGE as its message.
 */
package com.mellevia.sdk.api;

public class FjdException extends RuntimeException {
	public static final long serialVersionUID = 1L;
	public static final String DEFAULT_MESSAGE = "cwsdk_exception";

	public FjdException(String message){
		super(message);
	}
	public FjdException(){
		super(DEFAULT_MESSAGE);
	}
}
