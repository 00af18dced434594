/*
 * Indexes the statements of a DOM document by name. Each element child of the root becomes a
 * StatementElement stored under its name attribute, and text or other nodes between them are
 * skipped. Lookups go through getStatement.
 */
package com.syladex.frame.dao.mapper;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>StatementsHandler</code>
 *
 */
public class StatementsHandler {
    private Map<String, StatementElement> statementMap = new HashMap<String, StatementElement>();

    public StatementsHandler(Element root) {
        NodeList children = root.getChildNodes();
        if (children == null || children.getLength() == 0)
            return;

        int childCount = children.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = children.item(i);

            switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    // Each element child must carry a name attribute. A repeated name replaces the
                    // earlier statement in the map.
                    String name = child.getAttributes().getNamedItem("name").getNodeValue();
                    this.setStatement(name, new StatementElement(child));
                    break;
                }
                case Node.ATTRIBUTE_NODE:
                case Node.TEXT_NODE:
                default: {
                    break;
                }
            }
        }
    }

    public Map<String, StatementElement> getstatementMap() {
        return this.statementMap;
    }

    /**
     * Returns null for an unknown name, or when the map has been replaced with null.
     */
    public StatementElement getStatement(String key) {
        return this.statementMap == null ? null : this.statementMap.get(key);
    }

    public void setStatement(String key, StatementElement value) {
        // Recreates the map if setstatementMap has set it to null.
        if (this.statementMap == null) {
            this.statementMap = new HashMap<String, StatementElement>();
        }
        this.statementMap.put(key, value);
    }

    public void setstatementMap(Map<String, StatementElement> statementMap) {
        this.statementMap = statementMap;
    }
}
