package com.syladex.frame.exception;

/**
 * DB层错误类
 * 
 */
public class DBLayerException extends FLayerException {
  private static final long serialVersionUID = 5635736471811113732L;

  // 外键错误
  public static final int FOREIGNKEYERR = 1;

  // 重复错误
  public static final int DUPLECATEDERR = 2;

  // 错误KEY
  private int errKey;

  /**
   * 构造
   */
  public DBLayerException() {

  }

  /**
   * 构造
   */
  public DBLayerException(Exception e) {
    super(e.getMessage(), e);

    // The checks are independent, not else-if, so a message matching both kinds of code ends with
    // FOREIGNKEYERR. With no match, errKey stays 0, which equals neither constant.
    String msg = String.valueOf(e.getMessage());
    if (msg.indexOf("ORA-00001") != -1) {
      // 重复错误
      setErrKey(DUPLECATEDERR);
    }
    if (msg.indexOf("ORA-02291") != -1) {
      // FOREIGHT KEY INVALIED
      setErrKey(FOREIGNKEYERR);
    }
    if (msg.indexOf("ORA-02292") != -1) {
      // FOREIGHT KEY INVALIED
      setErrKey(FOREIGNKEYERR);
    }
  }

  /**
   * 构造
   */
  public DBLayerException(Throwable e) {
    super(e);
  }

  /**
   * 构造
   * 
   * @param inMessage
   */
  public DBLayerException(String inMessage) {
    super(inMessage);

  }

  /**
   * 获取错误KEY
   * 
   * @return 错误Key
   */
  public int getErrKey() {
    return errKey;
  }

  /**
   * 设置错误KEY
   * 
   * @param errKey 错误KEY
   */
  public void setErrKey(int errKey) {
    this.errKey = errKey;
  }
}
