/*
 * Mutable holder for one HTTP request's method, URL, content type and form fields, where each
 * field name maps to a String[] of values; fields start as empty strings and an empty map rather
 * than null, and toString prints them all.
 */
package com.syladex.frame.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HttpRequestInfo {

  public String method;

  public String url;

  public HashMap formData;

  public String contentType;

  public HttpRequestInfo() {

    method = "";
    url = "";
    formData = new HashMap();
    contentType = "";

  }

  public HashMap getFormData() {
    return formData;
  }

  /**
   * Putting the same key again replaces the earlier array rather than merging values.
   */
  public void addFormData(String key, String val[]) {
    formData.put(key, val);
  }

  public String[] getFormData(String key) {
    return (String[]) formData.get(key);
  }

  public String[] getParams(String key) {
    return (String[]) formData.get(key);
  }

  /**
   * Returns the first value, or null when the key is absent; an empty array stored under a present
   * key makes forms[0] throw ArrayIndexOutOfBoundsException.
   */
  public String getParam(String key) {
    String[] forms = (String[]) formData.get(key);
    if (forms == null) {
      return null;
    }
    return forms[0];
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String type) {
    contentType = type;
  }

  @Override
  public String toString() {
    StringBuffer strbuf = new StringBuffer();

    strbuf.append("content Type :" + this.contentType + "\n");
    strbuf.append("url :" + this.url + "\n");
    strbuf.append("method :" + this.method + "\n");
    strbuf.append("form data :\n");

    // Keys come out in HashMap order, not insertion order; key "a" with {"1","2"} prints "a:",
    // "val[0] :1", "val[1] :2", then a blank line.
    Set keys = this.formData.keySet();
    Iterator it = keys.iterator();

    while (it.hasNext()) {
      String key = (String) it.next();
      strbuf.append(key + ":" + "\n");
      String[] vals = (String[]) this.formData.get(key);
      if (vals != null) {
        for (int i = 0; i < vals.length; ++i) {
          strbuf.append("val[" + i + "] :" + vals[i] + "\n");
        }
      }
      strbuf.append("\n");
    }

    return strbuf.toString();
  }
}
