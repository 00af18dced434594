/*
 * The request information is both the message, through String.valueOf so null yields the text
 * null, and a field. exceptionType reads 0 until a setter call.
 */
package com.syladex.frame.exception;

import com.syladex.frame.http.HttpRequestInfo;

/**
 * Thrown by AbstractCommand with the request's information and the code that refused it.
 */
public class SessionNotAllowException extends FLayerException {
  private static final long serialVersionUID = 1L;

  private final HttpRequestInfo requestInfo;

  private int exceptionType;

  public SessionNotAllowException(HttpRequestInfo requestInfo) {
    super(String.valueOf(requestInfo));
    this.requestInfo = requestInfo;
  }

  public HttpRequestInfo getRequestInfo() {
    return requestInfo;
  }

  public int getExceptionType() {
    return exceptionType;
  }

  public void setExceptionType(int exceptionType) {
    this.exceptionType = exceptionType;
  }
}
