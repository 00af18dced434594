package com.syladex.frame.renderer;

/**
 * Base for renderers whose whole output comes from subclasses. The name and size setters only
 * store values in the inherited context, and initContext() then doRender() produce the markup.
 * preRender() and postRender() both return empty strings, so toHtmlAll() gives the same text as
 * toHtml(), and this class itself never writes the context attributes.
 */
public abstract class AbstractRadioListRenderer extends LAbstractHtmlRenderer implements AbstractHtmlContextUse,AbstractHtmlRenderer {
	private String selectedCode = null;
	private String selectedDesc = null;
public AbstractRadioListRenderer() {
	super();
}
public AbstractRadioListRenderer(LHtmlContext ctx) {
	super(ctx);
}
public AbstractRadioListRenderer(String name) {
	super();
	setName(name);
}
public AbstractRadioListRenderer(String name, int size) {
	super();
	setName(name);
	setSize(size);
}
/**
 * Must return the full markup, because no wrapping tag is added around it.
 */
protected abstract String doRender();
/**
 * @return java.lang.String
 */
public java.lang.String getSelectedCode() {
	return selectedCode;
}
/**
 * @return java.lang.String
 */
public java.lang.String getSelectedDesc() {
	return selectedDesc;
}
/**
 * Fills the HTML context before rendering.
 */
abstract public void initContext();
/**
 * @return String
 */
public String postRender() {
	StringBuffer tagBuffer = new StringBuffer();

	return tagBuffer.toString();
}
/**
 * @return String
 */
public String preRender() {
	StringBuffer tagBuffer = new StringBuffer();

	return tagBuffer.toString();
}
/**
 * @param name String
 */
public void setName(String name) {
	putToContext("name", name);
}
/**
 * @param newSelectedCode java.lang.String
 */
public void setSelectedCode(java.lang.String newSelectedCode) {
	selectedCode = newSelectedCode;
}
/**
 * @param newSelectedDesc java.lang.String
 */
public void setSelectedDesc(java.lang.String newSelectedDesc) {
	selectedDesc = newSelectedDesc;
}
/**
 * @param size int
 */
public void setSize(int size) {
	// Stores the size as text, e.g. 3 becomes "3", for subclasses to read from the context.
	putToContext("size", new Integer(size).toString());
}
public String toHtml() {
	this.initContext();
	return doRender();
}
public String toHtmlAll() {
	this.initContext();
	return preRender() + doRender() + postRender();
}
}
