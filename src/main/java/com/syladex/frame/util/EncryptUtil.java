package com.syladex.frame.util;

/**
 * 暗号化共通処理クラス。
 * 
 */
public class EncryptUtil {
    /**
     * コンストラクタ。
     */
    private EncryptUtil() {
        // Do nothing.
    }
}
