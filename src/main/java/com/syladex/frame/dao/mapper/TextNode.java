package com.syladex.frame.dao.mapper;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * A DOM text node inside a statement; its query is the text as it stands.
 */
public class TextNode implements QueryNode {
    private String text;

    public TextNode(Node node) {
        this.text = node.getNodeValue();
    }

    @Override
    public String getQuery(Map<String, Object> context, Object root) {
        return this.text;
    }
}
