/*
 * Root node of one named statement. getBinder renders it against the root object with a new empty
 * context for each call, then turns the text into a Binder.
 */
package com.syladex.frame.dao.mapper;

import java.util.HashMap;

import org.w3c.dom.Node;

public class StatementElement extends ElementNode implements QueryNode {
    public StatementElement() {

    }

    public StatementElement(Node node) {
        this.setNode(node);
    }

    public String getName() {
        return this.getAttribute("name");
    }

    public Binder getBinder(Object root) {
        return Binder.get(this.getQuery(new HashMap<String, Object>(), root));
    }
}
