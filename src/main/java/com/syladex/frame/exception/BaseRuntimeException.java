/*
 * Unchecked exception base with no-arg and message constructors; printStackTrace() is overridden
 * to always write to System.err.
 */
package com.syladex.frame.exception;

/**
 * 运行时异常基类
 */
public class BaseRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 963714678096105397L;

	public BaseRuntimeException() {
		super();
	}

	public BaseRuntimeException(String inMessage) {
		super(inMessage);
	}

	@Override
	public void printStackTrace() {
		printStackTrace(System.err);
	}

}
