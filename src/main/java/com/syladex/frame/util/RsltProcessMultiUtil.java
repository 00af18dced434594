package com.syladex.frame.util;

/**
 * 結果処理共通処理クラス。
 * 
 */
public class RsltProcessMultiUtil {
    /**
     * 結果処理。
     * 
     * @param rsltCnt int[] [必須]
     * @return boolean [true]成功 [false]異常
     */
    public static boolean getRslt(int[] rsltCnt) {
        boolean result = true;
        // The loop stops at the first -3, which gives false. Any other negative value leaves the
        // result true, and an empty array gives true.
        for (int inx = 0; inx < rsltCnt.length && result == true; inx++) {
            if (rsltCnt[inx] == 0) {
                // 0 : 成功扱い
                result = true;
            } else if (rsltCnt[inx] > 0 || rsltCnt[inx] == -2) {
                // 1～ または ‐２ : 成功扱い
                result = true;
            } else if (rsltCnt[inx] == -3) {
                // ‐３ : 異常
                result = false;
            }
        }
        return result;
    }
}
