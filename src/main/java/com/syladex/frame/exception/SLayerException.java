package com.syladex.frame.exception;

/**
 * Service层异常基类
 * 
 */
public class SLayerException extends BLayerException {
  private static final long serialVersionUID = 1L;

  /**
   * 构造
   */
  public SLayerException() {

  }

  /**
   * 构造
   * 
   * @param inMessage 异常信息
   */
  public SLayerException(String inMessage) {
    super(inMessage);
  }

  /**
   * 构造
   * 
   * @param ewRoot 根异常
   */
  public SLayerException(Throwable ewRoot) {
    super(ewRoot);
  }

  /**
   * 构造
   * 
   * @param inMessage 异常信息
   * @param ewRoot 根异常
   */
  public SLayerException(String inMessage, Throwable ewRoot) {

    super(inMessage + "||" + getStackTrace(ewRoot), ewRoot);
  }
}
