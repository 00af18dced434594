/*
 * Small key-to-text map whose get never returns null: a missing key, a null value and an empty
 * value all come back as "".
 */
package com.syladex.frame.msg;

import java.util.HashMap;

public class MessageHelper {
    private HashMap<String, String> hash;

    public MessageHelper() {
        hash = new HashMap<String, String>();
    }

    public void add(String key, String msg) {
        hash.put(key, msg);
    }

    public int length() {
        return hash.size();
    }

    public String get(String key) {
        String val = hash.get(key);
        if (val == null || val.equals("")) {
            return "";
        } else {
            return val;
        }
    }
}
