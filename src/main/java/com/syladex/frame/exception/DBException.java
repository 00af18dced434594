package com.syladex.frame.exception;

public class DBException extends SysException {

  /**
   * Creates an instance of DBException.
   */
  public DBException() {
    super();
  }

  public DBException(Throwable in) {
    super(in);
  }

  /**
   * Creates an instance of DBException.
   * 
   * @param inMessage String
   */
  public DBException(String inMessage) {
    super(inMessage);
  }

  /**
   * Adds the "||" suffix here; SysException's own two-argument constructor does not.
   */
  public DBException(String in, Throwable th) {
    super(in + "||" + LException.getStackTrace(th), th);
  }

}
