package com.syladex.frame.exception;

public class SysException extends LException {
  /**
   * Creates an instance of SysException.
   */
  public SysException() {
    super();
  }

  /**
   * Creates an instance of SysException.
   * 
   * @param inMessage String
   */
  public SysException(String inMessage) {
    super(inMessage);

  }

  /**
   * Keeps the message as given; subclasses such as DBException add the "||" suffix before calling
   * up.
   */
  public SysException(String inMessage, Throwable ewRoot) {
    super(inMessage, ewRoot);
  }

  public SysException(Throwable ewRoot) {
    super(ewRoot);

  }

}
