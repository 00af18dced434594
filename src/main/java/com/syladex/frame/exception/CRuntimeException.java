/*
 * Plain unchecked exception, built with or without a message.
 */
package com.syladex.frame.exception;

public class CRuntimeException extends RuntimeException {

  public CRuntimeException() {
    super();
  }

  public CRuntimeException(String in) {
    super(in);
  }
}
