/*
 * Exception under SysException with no message-only constructor; the message-cause form appends
 * "||" and LException.getStackTrace output.
 */
package com.syladex.frame.exception;

public class FKException extends SysException {
  public FKException() {
    super();
  }

  public FKException(Throwable in) {
    super(in);
  }

  public FKException(String in, Throwable th) {

    super(in + "||" + LException.getStackTrace(th), th);
  }
}
