package com.syladex.frame.util;

/**
 * キー関連の共通処理クラス。
 * 
 */
public class KeyUtil {
    /** HTTPメソッドPOST。 */
    public static final String HTTP_METHOD_POST = "POST";
    /** HTTPメソッドGET。 */
    public static final String HTTP_METHOD_GET = "GET";

    /**
     * コンストラクタ。
     */
    private KeyUtil() {
        // Do nothing.
    }
}
