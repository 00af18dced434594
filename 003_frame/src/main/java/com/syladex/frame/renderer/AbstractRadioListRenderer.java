/*
 * Base for radio-list renderers: the constructors and setName/setSize store name and size in the
 * inherited context, and subclasses produce all markup in doRender. preRender and postRender both
 * return empty strings, so toHtmlAll yields the same text as toHtml; each runs initContext before
 * doRender. Unlike the other list bases, it offers no multiple option.
 */
package com.syladex.frame.renderer;

/**
 * RadioList 컨트롤을 구현하기 위하여 AbstractRadioListRenderer를 정의
 *
 */

public abstract class AbstractRadioListRenderer
    extends LAbstractHtmlRenderer
    implements AbstractHtmlContextUse,AbstractHtmlRenderer {

    private String selectedCode = null;
    private String selectedDesc = null;

    public AbstractRadioListRenderer() {
    }


    public AbstractRadioListRenderer(LHtmlContext ctx) {
        super(ctx);
    }

    public AbstractRadioListRenderer(String name) {
        setName(name);
    }

    public AbstractRadioListRenderer(String name, int size) {
        setName(name);
        setSize(size);
    }


    protected abstract String doRender();

    public String getSelectedCode() {
        return selectedCode;
    }

    public String getSelectedDesc() {
        return selectedDesc;
    }


    public abstract void initContext();

    /**
     * Empty, so no wrapping element surrounds the buttons and this class never writes the stored
     * context attributes.
     */
    public String postRender() {
        StringBuffer tagBuffer = new StringBuffer();
        return tagBuffer.toString();
    }


    public String preRender() {
        StringBuffer tagBuffer = new StringBuffer();
        return tagBuffer.toString();
    }


    public void setName(String name) {
        putToContext("name", name);
    }


    public void setSelectedCode(String newSelectedCode) {
        selectedCode = newSelectedCode;
    }

    public void setSelectedDesc(String newSelectedDesc) {
        selectedDesc = newSelectedDesc;
    }


    public void setSize(int size) {
        putToContext("size", new Integer(size).toString());
    }

    public String toHtml() {
        initContext();
        return doRender();
    }

    public String toHtmlAll() {
        initContext();
        return preRender() + doRender() + postRender();
    }
}
