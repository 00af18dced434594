/*
 * Static helpers that read, copy and delete files named as a directory string plus "/" plus a
 * name; readFile(dir, name) joins the path and delegates to readFile(fullPath). No state is shared
 * between calls.
 */
package com.syladex.frame.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 文件处理功能
 * 
 */
public class FileUtil {
  // 文件拷贝
  public static boolean copyFile(String imagePath, String file, String tofile, String imagePgm)
      throws FileNotFoundException, IOException {
    // Source and target both sit under imagePath, so ("img","a.png","b.png") copies img/a.png to
    // img/b.png; a missing source throws before the target is created.
    FileInputStream is = new FileInputStream(imagePath + "/" + file);
    BufferedInputStream bis = new BufferedInputStream(is);
    FileOutputStream os = null;
    try {
      os = new FileOutputStream(imagePath + "/" + tofile);
      BufferedOutputStream bos = new BufferedOutputStream(os, 8192);
      byte[] tmp = new byte[1024];
      int bytesRead;
      while ((bytesRead = bis.read(tmp)) > 0) {
        bos.write(tmp, 0, bytesRead);
      }
      // Closing bos flushes its buffered tail into os; the finally block closes only os and bis,
      // so without this the last bytes would be lost.
      bos.close();
    } finally {
      // Both streams are closed also when the copy fails.
      if (os != null) {
        os.close();
      }
      bis.close();
    }
    return true;
  }

  // 读取文件
  public static String readFile(String imagePath, String file)
      throws FileNotFoundException, IOException {
    String fullPath = imagePath + "/" + file;
    return readFile(fullPath);

  }

  // 读取文件
  public static String readFile(String fullPath) throws FileNotFoundException, IOException {

    StringBuffer str = new StringBuffer();
    // Decodes with the platform default charset, appending one char per read() until -1.
    FileReader fr = new FileReader(fullPath);
    try {
      int ch = 0;
      while ((ch = fr.read()) != -1) {
        str.append((char) ch);
      }
    } finally {
      fr.close();
    }
    return str.toString();
  }

  // 文件删除
  public static void deleteFile(String imagePath, String file) throws IOException {
    if (file == null || file.equals("")) {
      return;
    }
    String fullName = imagePath + "/" + file;
    // A name ending in '/' counts as a directory and is skipped, e.g. ("img","thumbs/") gives
    // "img/thumbs/" and returns here.
    if (fullName.charAt(fullName.length() - 1) == '/') {
      // 目录
      return;
    }
    File f = new File(fullName);
    if (f.exists()) {
      f.delete();
    }
  }

  // 文件删除(fullPath = path + file)
  public static void deleteFile(String fullPath) throws IOException {
    if (fullPath == null || fullPath.equals("")) {
      return;
    }
    if (fullPath.charAt(fullPath.length() - 1) == '/') {
      // 目录
      return;
    }
    File f = new File(fullPath);
    if (f.exists()) {
      f.delete();
    }
  }
}
