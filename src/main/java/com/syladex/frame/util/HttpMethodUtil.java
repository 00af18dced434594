package com.syladex.frame.util;

import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;

/**
 * HTTPMETHOD関連の共通処理クラス。
 * 
 */
public class HttpMethodUtil {

	/** POST。 */
    public static final int POST = 1;
    /** GET。 */
    public static final int GET = 0;

    /**
     * Http Method チェック処理。
     * 
     * @param httpMethod String [必須] Http Method
     * @return int [1]POST [0]GET
     * @throws LException 共通処理例外
     */
    public static int isHttpMethod(String httpMethod) throws LException {
        // Matching is exact and case-sensitive. "GET" gives 0 and "POST" gives 1. Null, "get",
        // "PUT" and any other value throw SysException.
        int method = HttpMethodUtil.GET;
        if (httpMethod == null) {
            throw new SysException("Http Method is null !!");
        } else if (httpMethod.equals(KeyUtil.HTTP_METHOD_GET)) {
            method = HttpMethodUtil.GET;
        } else if (httpMethod.equals(KeyUtil.HTTP_METHOD_POST)) {
            method = HttpMethodUtil.POST;
        } else {
            throw new SysException("Un Supprt Http Method :" + httpMethod);
        }
        return method;
    }
}
