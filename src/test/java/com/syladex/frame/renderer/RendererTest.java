/*
 * Checks four HTML form renderers built from the same three-row ValueObject: a select, a
 * multi-level select that adds a dwnCd attribute, checkboxes and radio buttons. Each one is given
 * a selection by code or by label. The output is then checked for the selected mark and for HTML
 * escaping of keys and labels.
 */
package com.syladex.frame.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syladex.frame.vo.ValueObject;

import org.junit.Test;

public class RendererTest {

    /**
     * The data makes escaping visible: "&" and "<>" appear in labels, and a double quote in the
     * third key must come out as &quot; inside the value attribute.
     */
    private static ValueObject rows() {
        ValueObject rows = new ValueObject();
        String[][] data = {{"A", "Apple & co", "1"}, {"B", "<Banana>", "2"}, {"C\"", "Cherry", "3"}};
        for (String[] d : data) {
            ValueObject row = new ValueObject();
            row.set("key", d[0]);
            row.set("value", d[1]);
            row.set("dwnCd", d[2]);
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void renderersMarkTheSelectedRowsAndEscapeValues() {
        ComboListRenderer combo = new ComboListRenderer(rows(), "fruit");
        combo.setSelectedCode("B");
        // The select output is compared exactly, so the spacing around name and before SELECTED is
        // part of the expected markup.
        assertEquals("<SELECT  name=\"fruit\"  >\n<OPTION value=\"A\" >Apple &amp; co</OPTION>\n"
                + "<OPTION value=\"B\"  SELECTED>&lt;Banana&gt;</OPTION>\n"
                + "<OPTION value=\"C&quot;\" >Cherry</OPTION>\n</SELECT>\n", combo.toHtmlAll());

        MultiLevelComboListRenderer multi = new MultiLevelComboListRenderer(rows(), "fruit");
        // Selection here is by label, so "Cherry" must mark the row whose key is C".
        multi.setSelectedDesc("Cherry");
        assertTrue(multi.toHtml().contains("<OPTION value=\"C&quot;\" dwnCd=\"3\" SELECTED>Cherry</OPTION>"));

        CheckBoxRenderer check = new CheckBoxRenderer(rows(), "fruit");
        check.setSelectedCode("A,B");
        String boxes = check.toHtml();
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one counts the
        // occurrences: "A,B" marks two of the three boxes.
        assertEquals(2, boxes.split("checked", -1).length - 1);
        assertTrue(boxes.contains("&lt;Banana&gt;"));

        RadioListRenderer radio = new RadioListRenderer(rows(), "fruit");
        radio.setSelectedCode("C\"");
        String radios = radio.toHtml();
        // Radios mark selection with uppercase CHECKED, and only the row with the quoted key may
        // carry it.
        assertEquals(1, radios.split("CHECKED", -1).length - 1);
        assertTrue(radios.contains("value=\"C&quot;\""));
    }
}
