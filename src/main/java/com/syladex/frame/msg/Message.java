/*
 * Contract for looking up message text by key, with placeholder substitution, and for reloading
 * the source through refresh.
 */
package com.syladex.frame.msg;

import com.syladex.frame.exception.LException;

public interface Message {

    public String getMessage(String key);

    public String getMessage(String key, String... args);

    public String getMessage(String key, String arg);

    public boolean containsKey(String key);

    public void refresh() throws LException;

}
