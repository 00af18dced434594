/*
 * Checked LException subclass with the same four constructors, each passing its message and cause
 * straight to LException.
 */
package com.syladex.frame.exception;

/**
 * 层异常基类
 * 
 */
public class BLayerException extends LException {
  private static final long serialVersionUID = 1L;

  public BLayerException() {
    super();
  }

  public BLayerException(String inMessage) {
    super(inMessage);
  }

  public BLayerException(Throwable ewRoot) {
    super(ewRoot);
  }

  public BLayerException(String inMessage, Throwable ewRoot) {
    super(inMessage, ewRoot);
  }
}
