/*
 * A HashMap of tag attribute names to string values, which toHtml turns into an attribute list. A
 * null value marks a bare attribute, written as its name alone. Values are HTML-escaped and names
 * are written as given. Output order follows HashMap iteration rather than insertion.
 */
package com.syladex.frame.renderer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Renderer 를 사용하기 위한 Abstract Html 선언
 *
 */
public class LHtmlContext extends HashMap implements LHtmlRenderer {
    private String name = "";

    public LHtmlContext() {
        super();
    }


    public LHtmlContext(int initialCapacity) {
        super(initialCapacity);
    }


    public LHtmlContext(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }


    public LHtmlContext(String name) {
        super();
        this.name = name;
    }


    public LHtmlContext(Map map) {
        super(map);
    }


    public String getAttribute(String name) {
      // Because the class extends a raw HashMap, anything stored through put must be a String, or
      // this cast and the one in toHtml throw ClassCastException.
      return (String)get(name);
    }


    public void putAttribute(String name) {
      put(name, null);
    }

    public void putAttribute(String name, String value) {
      put(name, value);
    }


    public void removeAttribute(String name) {
      remove(name);
    }

    public String toHtml() {
        StringBuffer tagBuffer = new StringBuffer();
        String key = null;
        String value = null;

        Set set = keySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            key = (String) iterator.next();
            value = (String) get(key);

            // Each pair yields a leading space and the name, and for a non-null value ="escaped"
            // plus a trailing space. {size="3", MULTIPLE=null} gives  size="3"  MULTIPLE or
            // MULTIPLE size="3" .
            tagBuffer.append(" ").append(key);

            if (value != null) {
                tagBuffer.append("=\"").append(escapeHtml(value)).append("\" ");
            }
        }

        return tagBuffer.toString();
    }

    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
