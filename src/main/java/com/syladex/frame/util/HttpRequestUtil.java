/*
 * Copies a servlet request's content type, servlet path, method and every parameter into a new
 * HttpRequestInfo. The request is read through a shared instance of this class, which holds no
 * per-request state.
 */
package com.syladex.frame.util;

import com.syladex.frame.http.HttpRequestInfo;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * HttpServletRequest用の共通処理クラス。
 * 
 */
public class HttpRequestUtil {
    /**
     * インスタンス。
     */
    private static HttpRequestUtil instance = null;

    /**
     * コンストラクタ。
     */
    private HttpRequestUtil() {

    }

    /**
     * インスタンスを利用可能状態にする。
     * 
     * @return HttpRequestUtil
     */
    public static HttpRequestUtil getInstance() {
        if (instance == null) {
            // Created on the first call and returned on every later call.
            instance = new HttpRequestUtil();
        }

        return instance;
    }

    /**
     * HttpRequestInfo取得処理。
     * 
     * @param req HttpServletRequest [必須]
     * @return HttpRequestInfo HttpRequestInfo情報
     */
    public HttpRequestInfo getRequestInfo(HttpServletRequest req) {

        HttpRequestInfo hrInfo = new HttpRequestInfo();
        hrInfo.setContentType(req.getContentType());
        // getServletPath excludes the context path and query string.
        hrInfo.setUrl(req.getServletPath());
        hrInfo.setMethod(req.getMethod());
        Enumeration enu = req.getParameterNames();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            // getParameterValues keeps every value of a repeated parameter name, not just the
            // first.
            hrInfo.addFormData(key, req.getParameterValues(key));
        }

        return hrInfo;
    }

}
