/*
 * Renders one OPTION element per row of a ValueObject. The option value is taken from the row's
 * "key" and the escaped text from its "value". An option is marked selected when its key equals
 * selectedCode or its text equals selectedDesc. initContext adds nothing, so the SELECT attributes
 * come only from the name given to the constructor.
 */
package com.syladex.frame.renderer;

import com.syladex.frame.vo.ValueObject;

/**
 * Combo Renderer를 위한 클래스 정의
 *
 */

public class ComboListRenderer extends AbstractComboListRenderer {

    private ValueObject rows = null;
    private String name = null;

    public ComboListRenderer() {
        rows = new ValueObject();
    }

    public ComboListRenderer(ValueObject rows) { this.rows = rows; }

    public ComboListRenderer(ValueObject rows, String name) {
        super(name);
        this.rows = rows;
        this.name = name;
    }

    protected String doRender() {
        StringBuffer tagBuffer = new StringBuffer();

        String singleRow = null;

        for(int inx=0;inx<rows.size();inx++){
            String key   = rows.get(inx).get("key");
            String value = rows.get(inx).get("value");

            singleRow = "<OPTION value=\"" + escapeHtml(key) + "\" " ;

            // The two checks are independent: a row matching both appends " SELECTED" twice, and
            // with code "02" and description "Red" two different rows may both be marked.
            if ((this.getSelectedCode() != null) && (this.getSelectedCode().equals(key)))
                singleRow += " SELECTED";

            if ((this.getSelectedDesc() != null) && (this.getSelectedDesc().equals(value)))
                singleRow += " SELECTED";

            singleRow += ">"+escapeHtml(value)+"</OPTION>\n";

            tagBuffer.append(singleRow);
        }

        return tagBuffer.toString();
    }


    public void initContext() {
    }

    /**
     * Same entity escaping as CheckBoxRenderer; a null key or value comes back null, which string
     * concatenation prints as "null".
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
