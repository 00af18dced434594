/*
 * Duplicate exception under SysException; with message and cause, the message becomes message +
 * "||" + LException.getStackTrace(cause) and the cause stays chained.
 */
package com.syladex.frame.exception;

public class DuplicateException extends SysException {
  public DuplicateException() {
    super();
  }

  public DuplicateException(Throwable in) {
    super(in);
  }

  public DuplicateException(String in) {
    super(in);
  }

  public DuplicateException(String in, Throwable th) {

    super(in + "||" + LException.getStackTrace(th), th);
  }
}
