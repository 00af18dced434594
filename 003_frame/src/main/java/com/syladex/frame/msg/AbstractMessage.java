/*
 * Keeps messages in a key-to-text map that subclasses fill through add from their init, and
 * returns them with numbered placeholders replaced. refresh just runs init again, which adds and
 * overwrites entries; nothing clears the map, so a key dropped from the source keeps its last
 * text.
 */
package com.syladex.frame.msg;

import com.syladex.frame.exception.LException;

import java.util.HashMap;

abstract class AbstractMessage implements Message {

    private HashMap messageList = new HashMap();

    public String getMessage(String key) {
        String message = (String)messageList.get(key);
        return message;
    }

    // message $0,$1,$2,...
    public String getMessage(String key, String... args) {
        // The array form numbers placeholders from $0, but the fixed one-, two- and three-argument
        // forms start at $1. Java picks a fixed form over varargs when one matches, so
        // getMessage(k, "x") fills $1 while getMessage(k, new String[]{"x"}) fills $0.
        String message = (String)messageList.get(key);
        for (int i = 0; i < args.length; i++) {
            message = message.replace("$"+i, args[i]);
        }
        return  message;
    }

    public String getMessage(String key, String arg) {
        String message = (String)messageList.get(key);
        message = message.replace("$1", arg);
        return  message;
    }

    public String getMessage(String key, String arg1, String arg2) {
        String message = (String)messageList.get(key);
        message = message.replace("$1", arg1);
        message = message.replace("$2", arg2);
        return  message;
    }

    public String getMessage(String key, String arg1, String arg2, String arg3) {
        String message = (String)messageList.get(key);
        message = message.replace("$1", arg1);
        message = message.replace("$2", arg2);
        message = message.replace("$3", arg3);
        return  message;
    }

    public boolean containsKey(String key) {
        return messageList.containsKey(key);
    }

    abstract void init() throws LException;

    public void refresh() throws LException {
        init();
    }

    protected void add(String key, String val) {
        messageList.put(key, val);
    }

}
