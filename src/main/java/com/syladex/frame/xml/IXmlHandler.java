/*
 * Declares the operations on one parsed DOM Document. init loads a file into it, and the handler
 * keeps a root node and a current node as state. The other getters start from a given node, or
 * from that state, and return sub-nodes, lists of child nodes, node text and attributes. A flag,
 * set and read through its own pair of methods, records whether validity checking is on.
 */
package com.syladex.frame.xml;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * One parsed DOM Document with navigation helpers; implemented by {@link XmlHandler}.
 */
public interface IXmlHandler
{
    public void setIsValidCheck(boolean isValidCheck);

    public void setCurrNode(Node node);

    public Node getCurrNode();

    public void setRootNode(Node node);

    public String getCurrNodeName();

    public boolean getIsValidCheck();

    public Document getDocument();

    public void init(String fileName) throws FileNotFoundException, Exception;

    public Node getRootNode();

    public Node getSubNode(Node pNode, String sNode, String atrn, String atrv);

    public Node getSubNode(Node pNode, String sNode);

    public Node getMoveNode(String pos);

    public Node getMoveNode(Node cnode, String pos);

    public List getListNode(Node node);

    public List getListNode(Node node, String attr, String attrData);

    public List getListNode(Node node, String nodename);

    public String getNodeText(Node node);

    public HashMap getHashAttr(Node node);

    public String getAttrText(Node node, String attr);
}
