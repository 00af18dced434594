package com.syladex.frame.exception;

/**
 * FramWork层异常基类
 * 
 */
public class FLayerException extends BLayerException {
  private static final long serialVersionUID = 2612656725401309866L;

  /**
   * 构造
   */
  public FLayerException() {

  }

  /**
   * 构造
   * 
   * @param inMessage 异常信息
   */
  public FLayerException(String inMessage) {
    super(inMessage);

  }

  /**
   * 构造
   * 
   * @param inMessage 异常信息
   * @param ewRoot 根异常
   */
  public FLayerException(String inMessage, Throwable ewRoot) {
    super(inMessage, ewRoot);
  }

  /**
   * 构造
   * 
   * @param ewRoot 根异常
   */
  public FLayerException(Throwable ewRoot) {
    super(ewRoot);
  }

}
