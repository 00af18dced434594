/*
 * Content-type exception on LException; its two-argument constructor folds the cause into the
 * message as "||" plus LException.getStackTrace output, so "bad" becomes "bad||…".
 */
package com.syladex.frame.exception;

public class ContentTypeException extends LException {

  public ContentTypeException() {
    super();
  }

  public ContentTypeException(String in) {
    super(in);
  }

  public ContentTypeException(Throwable in) {
    super(in);
  }

  public ContentTypeException(String in, Throwable th) {

    super(in + "||" + LException.getStackTrace(th), th);
  }
}
