package com.syladex.frame.upload;

/**
 * 이 인터페이스는 OutputStream 을 통해서 File 을 읽을 때
 * 그 진행 모습을 감지하기 위해 존재한다.
 */
public interface OutputStreamListener {

  /**
   * Called when a new file starts being read.
   */
  public void start ();

  /**
   * Called when more bytes have been read from the current file.
   * @param byteRead The number of bytes read.
   */
  public void bytesRead (int byteRead);

  /**
   * Called when an error occurs while reading.
   * @param message  Message describing the error.
   */
  public void error (String message);

  /**
   * Called when reading is finished.
   */
  public void done ();

}
