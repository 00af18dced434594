package com.syladex.frame.renderer;

/**
 * Base for renderers that wrap subclass output in an HTML SELECT element. The name, size and
 * MULTIPLE attributes go into the inherited context, and subclasses add more in initContext()
 * before doRender() writes the options. preRender() turns the context into the opening tag and
 * postRender() closes it, but only toHtmlAll() emits them; toHtml() returns the inner markup
 * alone.
 */
public abstract class AbstractComboListRenderer extends LAbstractHtmlRenderer implements AbstractHtmlContextUse,AbstractHtmlRenderer {
	private String selectedCode = null;
	private String selectedDesc = null;
public AbstractComboListRenderer() {
	super();
}
public AbstractComboListRenderer(LHtmlContext ctx) {
	super(ctx);
}
public AbstractComboListRenderer(String name) {
	super();
	setName(name);
}
public AbstractComboListRenderer(String name, int size) {
	super();
	setName(name);
	setSize(size);
}
public AbstractComboListRenderer(String name, int size, boolean multiple) {
	super();
	setName(name);
	setSize(size);
	// The MULTIPLE attribute is added only when the flag is true; false leaves the context as it
	// was.
	if (multiple) {
		setMultiple();
	}
}
public AbstractComboListRenderer(String name, boolean multiple) {
	super();
	setName(name);
	if (multiple) {
		setMultiple();
	}
}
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

	tagBuffer.append("</SELECT>\n");

	return tagBuffer.toString();
}
/**
 * @return String
 */
public String preRender() {
	StringBuffer tagBuffer = new StringBuffer();

	tagBuffer.append("<SELECT ");
	// Attributes appear in HashMap iteration order, e.g. name and size may come out in either
	// order.
	if (this.getContext() != null) {
		tagBuffer.append(this.getContext().toHtml());
	}
	tagBuffer.append(" >\n");
	return tagBuffer.toString();
}
public void setMultiple() {
	// LHtmlContext.toHtml prints a key whose value is null without "=", which gives the bare
	// MULTIPLE flag.
	putToContext("MULTIPLE");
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
	putToContext("size", new Integer(size).toString());
}
public String toHtml() {
	this.initContext();
	return doRender();
}
public String toHtmlAll() {
	// initContext() must come first so that preRender() sees every attribute the subclass adds.
	this.initContext();
	return preRender() + doRender() + postRender();
}
}
