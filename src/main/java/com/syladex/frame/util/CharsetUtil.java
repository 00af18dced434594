/*
 * Reads each char of str as one ISO-8859-1 byte (Java's "8859_1" alias) and decodes those bytes as
 * UTF-8, MS932 or Shift_JIS. An unsupported charset name yields an empty string.
 */
package com.syladex.frame.util;

public class CharsetUtil {
    public static String toUTF8(String str) {

        String rtn = "";

        try {
            // Only chars U+0000 to U+00FF map to a single byte. Any other char becomes '?' before
            // decoding. A null str throws NullPointerException.
            rtn = new String(str.getBytes("8859_1"), "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static String toMS932(String str) {

        String rtn = "";

        try {
            rtn = new String(str.getBytes("8859_1"), "MS932");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public static String toShiftJIS(String str) {

        String rtn = "";

        try {
            rtn = new String(str.getBytes("8859_1"), "Shift_JIS");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rtn;
    }
}
