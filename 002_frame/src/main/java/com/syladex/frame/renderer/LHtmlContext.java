package com.syladex.frame.renderer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Attribute map rendered as HTML tag attributes; a null value marks a flag attribute written by
 * its name alone.
 */
public class LHtmlContext extends HashMap implements LHtmlRenderer {
	private String name = "";
/**
 * Context 생성자 주석입니다.
 */
public LHtmlContext() {
	super();
}
/**
 * Context 생성자 주석입니다.
 * @param initialCapacity int
 */
public LHtmlContext(int initialCapacity) {
	super(initialCapacity);
}
/**
 * Context 생성자 주석입니다.
 * @param initialCapacity int
 * @param loadFactor float
 */
public LHtmlContext(int initialCapacity, float loadFactor) {
	super(initialCapacity, loadFactor);
}
/**
 * Context 생성자 주석입니다.
 * @param name java.lang.String
 */
public LHtmlContext(String name) {
	super();
	this.name = name;
}
/**
 * Context 생성자 주석입니다.
 * @param t java.util.Map
 */
public LHtmlContext(Map t) {
	super(t);
}
	public String getAttribute(String name) {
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
	/**
	 * @return String
	 */
	public String toHtml() {
		StringBuffer tagBuffer = new StringBuffer();
		// KEY, VALUE를 가져온다
		// 아이템별로 처리
		Set set = this.keySet();
		// Attributes come out in HashMap iteration order, not insertion order.
		for (Iterator e = set.iterator(); e.hasNext();) {
			String key   = (String)e.next();
			String value = (String)get(key);
				
			// {size="3", MULTIPLE=null} yields ' size="3" ' and ' MULTIPLE' in either order.
			tagBuffer.append(" ").append(key);
			if (value != null) {
				tagBuffer.append("=\"").append(value).append("\" ");
			}
		}
		return tagBuffer.toString();
	}
	}
