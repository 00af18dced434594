/*
 * Message-helper exception on LException; passing a message and a cause stores message, "||" and
 * LException.getStackTrace(cause) together, and the cause is kept.
 */
package com.syladex.frame.exception;

public class MessageHelperException extends LException {
  public MessageHelperException() {
    super();
  }

  public MessageHelperException(String in) {
    super(in);
  }

  public MessageHelperException(Throwable in) {
    super(in);
  }

  public MessageHelperException(String in, Throwable th) {

    super(in + "||" + LException.getStackTrace(th), th);
  }
}
