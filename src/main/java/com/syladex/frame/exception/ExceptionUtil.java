/*
 * Turns a database exception into a checked DuplicateException or FKException by searching its
 * message for fixed error codes; with no match, each check method returns normally and the caller
 * keeps the original exception.
 */
package com.syladex.frame.exception;

public class ExceptionUtil {

  public ExceptionUtil() {

  }

  // 检查外键错误和重复错误
  public static void checkAllException(Exception e) throws DuplicateException, FKException {

    // String.valueOf turns a null message into "null", which matches no code, so the method
    // returns.
    String msg = String.valueOf(e.getMessage());
    // The first match throws, so a message holding both kinds of code becomes a
    // DuplicateException.
    if (msg.indexOf("ORA-00001") != -1) {
      // 重复错误
      throw new DuplicateException();
    }
    if (msg.indexOf("ORA-02291") != -1) {
      // FOREIGHT KEY INVALIED
      throw new FKException(e);
    }
    if (msg.indexOf("ORA-02292") != -1) {
      // FOREIGHT KEY INVALIED
      throw new FKException(e);
    }
  }

  // 检查外键错误和重复错误
  public static void checkAllException(String in, Exception e) throws DuplicateException, FKException {

    // Unlike the one-argument form, in and the cause reach both exception types.
    String msg = String.valueOf(e.getMessage());
    if (msg.indexOf("ORA-00001") != -1) {
      // 重复错误
      throw new DuplicateException(in, e);
    }
    if (msg.indexOf("ORA-02291") != -1) {
      // FOREIGHT KEY INVALIED
      throw new FKException(in, e);
    }
    if (msg.indexOf("ORA-02292") != -1) {
      // FOREIGHT KEY INVALIED
      throw new FKException(in, e);
    }
  }

  // 转换DuplicateException
  public static void checkDuplicateException(Exception e) throws DuplicateException {

    String msg = String.valueOf(e.getMessage());
    if (msg.indexOf("ORA-00001") != -1) {
      // 重复错误
      throw new DuplicateException();
    }
  }

  // 转换FKException
  public static void checkFKException(Exception e) throws FKException {

    String msg = String.valueOf(e.getMessage());
    if (msg.indexOf("ORA-02291") != -1) {
      // FOREIGHT KEY INVALIED
      throw new FKException(e);
    }
    if (msg.indexOf("ORA-02292") != -1) {
      // FOREIGHT KEY INVALIED
      throw new FKException(e);
    }
  }

  // 取 "||" 前的消息部分
  public String getMessage(Throwable th) {
    int i = th.getMessage().indexOf("||");
    if (i == -1) {
      return th.getMessage();
    }
    // Example: "Not found||detail" gives "Not found".
    String msg = th.getMessage().substring(0, i);
    return msg;
  }
}
