/*
 * Business exception on LException; the message-and-cause form appends "||" and
 * LException.getStackTrace(cause) to the message and keeps the cause.
 */
package com.syladex.frame.exception;

public class BizException extends LException {

  public BizException() {
    super();
  }

  public BizException(String in) {
    super(in);
  }

  public BizException(Throwable in) {
    super(in);
  }

  public BizException(String in, Throwable th) {

    super(in + "||" + LException.getStackTrace(th), th);
  }

}
