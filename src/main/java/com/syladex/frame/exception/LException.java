package com.syladex.frame.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checked base exception of the framework.
 */
public class LException extends Exception {
  private static final long serialVersionUID = 1L;

  public LException() {
    super();
  }

  public LException(String inMessage) {
    super(inMessage);
  }

  public LException(Throwable ewRoot) {
    super(ewRoot);
  }

  public LException(String inMessage, Throwable ewRoot) {
    super(inMessage, ewRoot);
  }

  /**
   * The printed stack trace of th as text; callers put it after "||".
   */
  public static String getStackTrace(Throwable th) {
    StringWriter sw = new StringWriter();
    th.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
}
