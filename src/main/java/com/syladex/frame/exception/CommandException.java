/*
 * Command exception on LException; given message and cause, it stores message, "||" and
 * LException.getStackTrace(cause) as one text and keeps the cause.
 */
package com.syladex.frame.exception;

public class CommandException extends LException {

  public CommandException() {
    super();
  }

  public CommandException(String in) {
    super(in);
  }

  public CommandException(Throwable in) {
    super(in);
  }

  public CommandException(String in, Throwable th) {
    super(in + "||" + LException.getStackTrace(th), th);
  }
}
