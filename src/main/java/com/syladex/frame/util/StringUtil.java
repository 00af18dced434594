package com.syladex.frame.util;

import com.syladex.frame.exception.LException;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列処理。
 * 
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * src の中の from をすべて to に置き換える (正規表現ではない)。
     * 
     * @param src 対象文字列
     * @param from 置換前
     * @param to 置換後
     * @return 置換結果
     */
    public static String replace(String src, String from, String to) throws LException {
        if (src == null || from == null || from.isEmpty()) {
            return src;
        }
        return src.replace(from, to == null ? "" : to);
    }

    /**
     * s を区切り文字 delim (正規表現ではない) で分割する。
     * 
     * @param s 対象文字列
     * @param delim 区切り文字
     * @param trim 各要素を trim するか
     * @return 分割結果
     */
    public static String[] split(String s, String delim, boolean trim) throws LException {
        if (s == null) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        int from = 0;
        int at;
        while (!delim.isEmpty() && (at = s.indexOf(delim, from)) != -1) {
            list.add(s.substring(from, at));
            from = at + delim.length();
        }
        list.add(s.substring(from));
        String[] result = list.toArray(new String[list.size()]);
        if (trim) {
            for (int i = 0; i < result.length; i++) {
                result[i] = result[i].trim();
            }
        }
        return result;
    }

    /**
     * null または空白だけの文字列なら true。
     */
    public static boolean checkNull(String s) throws LException {
        return s == null || s.trim().isEmpty();
    }

    /**
     * 最大 len 文字に切り詰める。null は ""。
     */
    public static String shortCutString(String s, int len) throws LException {
        if (s == null) {
            return "";
        }
        return s.length() > len ? s.substring(0, len) : s;
    }
}
