/*
 * Base for drop-down list renderers. The subclass's doRender supplies the OPTION body, and this
 * class collects SELECT attributes in the inherited LHtmlContext through the constructors and
 * setters, creating the context lazily. The selection is held in two plain fields, selectedCode
 * and selectedDesc, which doRender may match against row keys or texts. toHtmlAll returns open
 * tag, body and close tag in that order; toHtml returns the body alone, for callers that write the
 * SELECT element themselves.
 */
package com.syladex.frame.renderer;

/**
 * Renderer를 위한 Abstract Combo 렌더러 정의
 *
 */
public abstract class AbstractComboListRenderer
    extends LAbstractHtmlRenderer
    implements AbstractHtmlContextUse,AbstractHtmlRenderer {

    private String selectedCode = null;
    private String selectedDesc = null;

    public AbstractComboListRenderer() {
    }


    public AbstractComboListRenderer(LHtmlContext ctx) {
        super(ctx);
    }

    public AbstractComboListRenderer(String name) {
        setName(name);
    }

    public AbstractComboListRenderer(String name, int size) {
        setName(name);
        setSize(size);
    }

    public AbstractComboListRenderer(String name, int size, boolean multiple) {
        setName(name);
        setSize(size);
        if (multiple) {
            setMultiple();
        }
    }

    public AbstractComboListRenderer(String name, boolean multiple) {
        setName(name);
        if (multiple) {
            setMultiple();
        }
    }


    protected abstract String doRender();


    public String getSelectedCode() {
        return selectedCode;
    }

    public String getSelectedDesc() {
        return selectedDesc;
    }


    public abstract void initContext();


    public String postRender() {
        StringBuffer tagBuffer = new StringBuffer();
        tagBuffer.append("</SELECT>\n");
        return tagBuffer.toString();
    }


    public String preRender() {
        StringBuffer tagBuffer = new StringBuffer();
        // Without any context this yields just <SELECT  > ; with one, each attribute is preceded
        // by a space, and order follows the map, not the setter calls.
        tagBuffer.append("<SELECT ");
            if (getContext() != null) {
              tagBuffer.append(getContext().toHtml());
            }
        tagBuffer.append(" >\n");
        return tagBuffer.toString();
    }

    public void setMultiple() {
        // The attribute has a null value, so it is rendered as a name with no ="..." part.
        putToContext("MULTIPLE");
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
        // Running initContext first lets a subclass adjust the context before preRender serialises
        // it.
        initContext();
        return preRender() + doRender() + postRender();
    }
}
