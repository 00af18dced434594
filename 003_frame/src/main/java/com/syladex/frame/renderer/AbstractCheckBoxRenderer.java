/*
 * Base for renderers whose body comes from a subclass's doRender, with tag attributes kept in the
 * inherited LHtmlContext. The constructors and setName, setSize and setMultiple store attributes
 * there, creating the context on first use. selectedCode and selectedDesc are plain fields that
 * subclasses compare rows against. toHtml runs initContext and returns only the body; toHtmlAll
 * wraps that body in an opening SELECT tag carrying the context attributes and a closing tag.
 */
package com.syladex.frame.renderer;

/**
 *  체크박스 컨트롤을 구현하기 위하여 AbstractCheckBoxRenderer를 정의<br>
 */

public abstract class AbstractCheckBoxRenderer
    extends LAbstractHtmlRenderer
    implements AbstractHtmlContextUse,AbstractHtmlRenderer {

    private String selectedCode = null;
    private String selectedDesc = null;

    public AbstractCheckBoxRenderer() {
    }

    public AbstractCheckBoxRenderer(LHtmlContext ctx) {
        super(ctx);
    }

    public AbstractCheckBoxRenderer(String name) {
        setName(name);
    }

    public AbstractCheckBoxRenderer(String name, int size) {
        setName(name);
        setSize(size);
    }

    public AbstractCheckBoxRenderer(String name, int size, boolean multiple) {
        setName(name);
        setSize(size);
        if (multiple) {
            setMultiple();
        }
    }

    public AbstractCheckBoxRenderer(String name, boolean multiple) {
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
        // Attributes appear in HashMap iteration order, not call order: name "grp", size 3 and
        // multiple give <SELECT  name="grp"  size="3"  MULTIPLE >, with those three in any order.
        tagBuffer.append("<SELECT ");
            if (getContext() != null) {
              tagBuffer.append(getContext().toHtml());
            }
        tagBuffer.append(" >\n");
        return tagBuffer.toString();
    }

    public void setMultiple() {
        // Stored with a null value, which LHtmlContext.toHtml writes as the bare word MULTIPLE.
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
        // initContext must run before preRender, so that attributes a subclass adds there reach
        // the opening tag.
        initContext();
        return preRender() + doRender() + postRender();
    }
}
