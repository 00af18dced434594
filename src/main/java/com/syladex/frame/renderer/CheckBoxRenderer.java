/*
 * Renders one checkbox input per row of a ValueObject. Each row's "key" becomes the submitted
 * value and its escaped "value" the label, and the keys listed in selectedCode are marked checked.
 * initContext adds no attributes.
 */
package com.syladex.frame.renderer;

import com.syladex.frame.vo.ValueObject;

/**
 * CheckBox Renderer를 위한 클래스 정의
 *
 */

public class CheckBoxRenderer extends AbstractCheckBoxRenderer {

    private ValueObject rows = null;
    /**
     * Written into each input's name attribute. Only the (rows, name) constructor sets it, and
     * that constructor also stores it as the context name used by the base class's opening tag.
     */
    private String name = null;

    public CheckBoxRenderer() {
        rows = new ValueObject();
    }

    public CheckBoxRenderer(ValueObject rows) { this.rows = rows; }

    public CheckBoxRenderer(ValueObject rows, String name) {
        super(name);
        this.rows = rows;
        this.name = name;
    }

    protected String doRender() {
        StringBuffer tagBuffer = new StringBuffer();
        String singleRow = null;
        String[] select = null;

        // The selection is a comma-separated list matched exactly, without trimming: "A,C" checks
        // rows A and C, but "A, C" checks only A, since " C" differs from "C".
        select = (this.getSelectedCode() != null) ? this.getSelectedCode().split(",") : new String[0];

        for(int inx=0;inx<rows.size();inx++){
            String key   = rows.get(inx).get("key");
            String value = rows.get(inx).get("value");

            singleRow = "<input type=checkbox name=\"" + escapeHtml(name) + "\" value=\"" + escapeHtml(key) + "\"";
            for(int sinx=0;sinx<select.length;sinx++){
              if((this.getSelectedCode() != null) && (select[sinx].equals(key)))
                  singleRow += " checked";
            }

            // The label is escaped like the attributes, so a text such as a<b shows literally
            // instead of opening a tag.
            singleRow += ">"+escapeHtml(value)+"<br>";

            tagBuffer.append(singleRow);
        }

        return tagBuffer.toString();
    }


    public void initContext() {
    }

    /**
     * Escapes the five characters special in HTML text and quoted attributes, e.g. a"b becomes
     * a&quot;b; null stays null.
     */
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
