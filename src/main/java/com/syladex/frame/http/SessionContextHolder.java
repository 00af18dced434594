/*
 * Binds an HttpSession to the current thread through a thread-local. At the start of each request
 * it gets or creates that request's session and stores it. A session-created event also stores the
 * new session, and a session-destroyed event clears the value. The end of a request does not clear
 * it, so the session stays bound on that thread until another request or event replaces or removes
 * it.
 */
package com.syladex.frame.http;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Title: セッションHolder
 * Description: スレッドごとのセッション処理を実現するクラス
 * 
 */
public class SessionContextHolder implements ServletRequestListener, HttpSessionListener {
    /**
     * 
     * LOGGER
     * 
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionContextHolder.class);
    /**
     * 
     * コンテキストホルダー
     * 
     */
    private static final ThreadLocal<HttpSession> sessionHolder = new ThreadLocal<HttpSession>();
    /**
     * 
     * コンテキスト取得
     * 
     * @return
     * 
     */
    public static HttpSession getSession() {
        // Returns null if nothing has been bound on this thread yet.
        return sessionHolder.get();
    }
    /**
     * 
     * 属性取得
     * 
     * @param name
     * @return
     * 
     */
    public static Object getAttribute(final String name) {
        // Throws NullPointerException when no session is bound to the current thread.
        return getSession().getAttribute(name);
    }
    /**
     * 
     * (non-Javadoc)
     * @see javax.servlet.ServletRequestListener#requestInitialized(javax.servlet.ServletRequestEvent)
     * 
     */
    @Override
    public void requestInitialized(final ServletRequestEvent event) {
        // Passing true creates a session when none exists, so every request ends up with one.
        // Creating a session here can fire sessionCreated during this call, which stores the same
        // session before the next line sets it again.
        HttpSession session = ((HttpServletRequest) event.getServletRequest()).getSession(true);
        sessionHolder.set(session);
    }
    /**
     * 
     * (non-Javadoc)
     * @see javax.servlet.ServletRequestListener#requestDestroyed(javax.servlet.ServletRequestEvent)
     * 
     */
    @Override
    public void requestDestroyed(final ServletRequestEvent event) {
        // do nothing.
    }
    /**
     * 
     * (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
     * 
     */
    @Override
    public void sessionCreated(final HttpSessionEvent event) {
        LOGGER.debug("session[{}] created!", event.getSession());
        // Stores the session on whichever thread fired the event.
        sessionHolder.set(event.getSession());
    }
    /**
     * 
     * (non-Javadoc)
     * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
     * 
     */
    @Override
    public void sessionDestroyed(final HttpSessionEvent event) {
        LOGGER.debug("session[{}] destroyed!", event.getSession());
        // Clears only the calling thread's value; other threads that still hold this session keep
        // it.
        sessionHolder.remove();
    }

}
