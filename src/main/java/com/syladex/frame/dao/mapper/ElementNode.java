/*
 * Builds a tree of query nodes from a DOM element and renders the tree to SQL text. setNode copies
 * the element's attributes. It then turns each child element into a typed node, chosen by
 * ElementNodeFactory from the tag name and filled recursively, and each text child into a
 * TextNode; other child node types are skipped. getQuery joins the children's output in document
 * order, and subclasses override it to add conditions, loops or trimming.
 */
package com.syladex.frame.dao.mapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementNode implements QueryNode {
    private Map<String, String> attributes;
    private List<QueryNode> children;

    public void setNode(Node node) {
        NamedNodeMap nodeMap = node.getAttributes();
        int attributeCount = nodeMap.getLength();
        for (int i = 0; i < attributeCount; i++) {
            Node attr = nodeMap.item(i);
            this.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
        NodeList childNodes = node.getChildNodes();
        if (childNodes == null || childNodes.getLength() == 0)
            return;

        int childCount = childNodes.getLength();

        for (int i = 0; i < childCount; i++) {
            Node child = childNodes.item(i);

            switch (child.getNodeType()) {
                case Node.ATTRIBUTE_NODE: {
                    this.setAttribute(child.getNodeName(), child.getNodeValue());
                    break;
                }
                case Node.ELEMENT_NODE: {
                    this.addChild(child);
                    break;
                }
                case Node.TEXT_NODE: {
                    this.addChild(new TextNode(child));
                    break;
                }
            }
        }
    }

    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    public String getAttribute(String key) {
        return this.attributes == null ? null : this.attributes.get(key);
    }

    /**
     * The attribute map is created on first use, so getAttributes returns null for an element that
     * had no attributes.
     */
    public void setAttribute(String key, String value) {
        if (this.attributes == null) {
            this.attributes = new HashMap<String, String>();
        }
        this.attributes.put(key, value);
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public List<QueryNode> getChildren() {
        return this.children;
    }

    /**
     * An unknown tag name makes the factory throw IllegalArgumentException, which propagates out
     * of setNode and stops the build of the whole tree.
     */
    private void addChild(Node child) {
        ElementNode element = ElementNodeFactory.getInstance(child.getNodeName());
        element.setNode(child);
        this.addChild(element);
    }

    /**
     * Like the attributes, the child list is created lazily, so getChildren stays null until a
     * child is added.
     */
    public void addChild(QueryNode child) {
        if (this.children == null) {
            this.children = new ArrayList<QueryNode>();
        }
        this.children.add(child);
    }

    public void setChildren(List<QueryNode> children) {
        this.children = children;
    }

    @Override
    public String getQuery(Map<String, Object> context, Object root) {
        // An element with no children returns an empty string, so its parent appends nothing.
        if (this.children == null)
            return "";

        // All children render with the same context and root, so item and index bindings placed
        // there by a foreach are also visible to later siblings.
        StringBuilder sb = new StringBuilder();
        for (QueryNode e : this.children) {
            sb.append(e.getQuery(context, root));
        }
        return sb.toString();
    }
}
