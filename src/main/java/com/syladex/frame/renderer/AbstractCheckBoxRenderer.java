/*
 * Base for renderers that build an HTML SELECT element. Constructors and setters store the name,
 * size and MULTIPLE attributes in the inherited context, subclasses fill it further in
 * initContext() and write the inner markup in doRender(). toHtml() returns only doRender() output,
 * while toHtmlAll() wraps it in preRender()'s opening tag and postRender()'s closing tag. Both run
 * initContext() first.
 */
package com.syladex.frame.renderer;

public abstract class AbstractCheckBoxRenderer extends LAbstractHtmlRenderer implements AbstractHtmlContextUse,AbstractHtmlRenderer {
	/**
	 * Stored for subclasses through the getters; nothing in this class reads them.
	 */
	private String selectedCode = null;
	private String selectedDesc = null;
public AbstractCheckBoxRenderer() {
	super();
}
public AbstractCheckBoxRenderer(LHtmlContext ctx) {
	super(ctx);
}
public AbstractCheckBoxRenderer(String name) {
	super();
	setName(name);
}
public AbstractCheckBoxRenderer(String name, int size) {
	super();
	setName(name);
	setSize(size);
}
public AbstractCheckBoxRenderer(String name, int size, boolean multiple) {
	super();
	setName(name);
	setSize(size);
	// False adds nothing, and no method here removes the attribute.
	if (multiple) {
		setMultiple();
	}
}
public AbstractCheckBoxRenderer(String name, boolean multiple) {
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
	// Example: a context holding only name=code gives `<SELECT  name="code"  >`; attribute order
	// follows HashMap iteration, not insertion order.
	if (this.getContext() != null) {
		tagBuffer.append(this.getContext().toHtml());
	}
	tagBuffer.append(" >\n");
	return tagBuffer.toString();
}
public void setMultiple() {
	// If the context holds this key with a null value, LHtmlContext.toHtml writes the bare word
	// MULTIPLE.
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
	// The size is stored as decimal text, so 5 becomes "5".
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
