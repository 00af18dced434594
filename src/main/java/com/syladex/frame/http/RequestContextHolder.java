/*
 * Acts as a servlet request listener that stores the current HttpServletRequest in a thread-local
 * when the container starts a request, and removes it when the request ends. Code running on that
 * same thread can then fetch the request or its attributes statically, without having it passed
 * in. The value is visible only on the thread where requestInitialized ran.
 */
package com.syladex.frame.http;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Title: Request Holder
 * Description: スレッド毎のサービス処理、取得用メソッドを実現するクラス
 * 
 * 
 */
public class RequestContextHolder implements ServletRequestListener {
    /**
     * 
     * LOGGER
     * 
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RequestContextHolder.class);
    /**
     * 
     * コンテキストホルダー
     * 
     */
    private static final ThreadLocal<HttpServletRequest> requestHolder = new ThreadLocal<HttpServletRequest>();
    /**
     * 
     * コンテキスト取得
     * 
     * @return
     * 
     */
    public static HttpServletRequest getRequest() {
        // Returns null outside a request or on a thread other than the request's own.
        return requestHolder.get();
    }
    /**
     * 
     * 属性取得メソッド
     * 
     * @param name
     * @return
     * 
     */
    public static Object getAttribute(final String name) {
        // Throws NullPointerException when no request is bound to the current thread.
        return getRequest().getAttribute(name);
    }
    /**
     * 
     * (non-Javadoc)
     * @see javax.servlet.ServletRequestListener#requestInitialized(javax.servlet.ServletRequestEvent)
     * 
     */
    @Override
    public void requestInitialized(final ServletRequestEvent event) {
        LOGGER.debug("request[{}] initialized!", event.getServletRequest());
        // The cast assumes an HTTP request; any other request type throws ClassCastException.
        requestHolder.set((HttpServletRequest) event.getServletRequest());
    }
    
    /**
     * 
     * (non-Javadoc)
     * @see javax.servlet.ServletRequestListener#requestDestroyed(javax.servlet.ServletRequestEvent)
     * 
     */
    @Override
    public void requestDestroyed(final ServletRequestEvent event) {
        LOGGER.debug("request[{}] destroyed!", event.getServletRequest());
        // Removal matters because container threads are reused, so without it the next task on
        // this thread would see a stale request.
        requestHolder.remove();
    }

}
