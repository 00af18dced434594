/*
 * Each constructor passes its message and cause straight to RuntimeException, so callers need not
 * declare it, unlike the checked LException.
 */
package com.syladex.frame.exception;

/**
 * Unchecked base exception of the framework.
 */
public class LRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public LRuntimeException() {
    super();
  }

  public LRuntimeException(String inMessage) {
    super(inMessage);
  }

  public LRuntimeException(Throwable ewRoot) {
    super(ewRoot);
  }

  public LRuntimeException(String inMessage, Throwable ewRoot) {
    super(inMessage, ewRoot);
  }
}
