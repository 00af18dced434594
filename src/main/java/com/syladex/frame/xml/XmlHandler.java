package com.syladex.frame.xml;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Wraps one parsed DOM Document with navigation helpers. Calling init again replaces the document.
 */
public class XmlHandler implements IXmlHandler
{
    public Document doc = null;

    public Node rootNode = null;

    public Node currNode = null;

    public NodeIterator iter = null;

    public TreeWalker walker = null;

    public boolean isValidCheck = false;

    /**
     * DTD validation in init follows isValid. setIsValidCheck only stores the separate
     * isValidCheck flag.
     */
    public boolean isValid = false;

    /* ---------------------------- 접근자 메서드 ---------------------------- */
    /**
     * <p>
     * Method Name : setIsValidCheck
     * </p>
     * 
     * <p>
     * Description : 검증 완료 여부를 설정한다.
     * </p>
     * 
     * @param isValidCheck
     */
    @Override
    public void setIsValidCheck(boolean isValidCheck)
    {
        this.isValidCheck = isValidCheck;
    }

    /**
     * <p>
     * Method Name : setCurrNode
     * </p>
     * 
     * <p>
     * Description : 현재의 노드를 설정
     * </p>
     * 
     * @param node
     */
    @Override
    public void setCurrNode(Node node)
    {
        this.currNode = node;
    }

    /**
     * <p>
     * Method Name : getCurrNode
     * </p>
     * 
     * <p>
     * Description : 현재의 노드를 가져옴
     * </p>
     * 
     * @return Node
     */
    @Override
    public Node getCurrNode()
    {
        return currNode;
    }

    /**
     * <p>
     * Method Name : setRootNode
     * </p>
     * 
     * <p>
     * Description : 루트 노드를 설정
     * </p>
     * 
     * @param node
     */
    @Override
    public void setRootNode(Node node)
    {
        this.rootNode = node;
    }

    /**
     * <p>
     * Method Name : getCurrNodeName
     * </p>
     * 
     * <p>
     * Description : 현재의 노드명을 가져옴
     * </p>
     * 
     * @return String
     */
    @Override
    public String getCurrNodeName()
    {
        return currNode.getNodeName();
    }

    /**
     * <p>
     * Method Name : getIsValidCheck
     * </p>
     * 
     * <p>
     * Description : 검증 완료 여부를 반환한다.
     * </p>
     * 
     * @return boolean
     */
    @Override
    public boolean getIsValidCheck()
    {
        return isValidCheck;
    }

    /**
     * <p>
     * Method Name : getDocument
     * </p>
     * 
     * <p>
     * Description : DOM을 반환받는다.
     * </p>
     * 
     * @return Document
     */
    @Override
    public Document getDocument()
    {
        return doc;
    }

    /* ---------------------------- 공통 메서드 ---------------------------- */
    /**
     * <p>
     * Method Name : init
     * </p>
     * 
     * <p>
     * Description : 지정한 경로의 XML 을 파싱하여 DOM 객체를 생성한다.
     * </p>
     * 
     * @param fileName
     * @throws FileNotFoundException
     * @throws Exception
     * 
     */
    @Override
    public void init(String fileName) throws FileNotFoundException, Exception
    {
        // External general and parameter entities are not expanded. A parser that does not support
        // these features makes setFeature throw, and that exception reaches the caller.
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // 외부 엔티티는 해석하지 않는다
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setValidating(isValid);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // The argument is read as a URI. Any previous document is replaced.
        doc = dBuilder.parse(fileName);
    }

    /* ---------------------------- 데이터 파싱 메서드 ---------------------------- */

    /**
     * <p>
     * Method Name : getRootNode
     * </p>
     * 
     * <p>
     * Description : 루트 노드를 반환받는다.
     * </p>
     * 
     * @return Node
     */
    @Override
    public Node getRootNode()
    {
        // Each call resets rootNode to the document element, replacing whatever setRootNode
        // stored. init must run first.
        setRootNode(doc.getDocumentElement());
        return rootNode;
    }

    /**
     * <p>
     * Method Name : getSubNode
     * </p>
     * 
     * <p>
     * Description : 노드의 하위 노드 중에서 검색으로 특정 노드 객채를 반환위한 메서드
     * </p>
     * 
     * @param pNode
     *            (부모노드)
     * @param sNode
     *            (찾고자 하는 태그명(Element명))
     * @param atrn
     *            (속성명)
     * @param atrv
     *            (속성값)
     * @return Node
     */
    @Override
    public Node getSubNode(Node pNode, String sNode, String atrn, String atrv)
    {
        // Searches direct children only and returns the first one with the tag name whose
        // attribute equals atrv. A null pNode starts at the root element. getAttribute gives ""
        // for a missing attribute, so an atrv of "" also matches elements without it.
        Node rtnNode = null; // 반환 노드 객체 (null로 반환하면 해당 노드 없음)
        Node node = null; // 임시 노드 객체

        if (pNode == null)
            pNode = getRootNode();
        // 부 노드내의 목록을 가져옴
        NodeList subNodes = pNode.getChildNodes();

        for (int idx = 0; idx < subNodes.getLength(); idx++)
        {

            // 목록에서 해당 번지의 노드를 가져옴
            node = subNodes.item(idx);

            // 현재 선택된 노드 객체의 노드명을 가져옴.
            String nodeName = node.getNodeName();
            if (nodeName == null)
            {
                nodeName = "";
            }
            // 원하는 값이면
            if (nodeName.equals(sNode))
            {
                // 선택된 노드의 속성을 가져옴.
                Element element = (Element) node;
                String attrValue = element.getAttribute(atrn);
                if (attrValue != null && attrValue.equals(atrv))
                    return node;
            }
        }

        return rtnNode;
    }

    /**
     * <p>
     * Method Name : getSubNode
     * </p>
     * 
     * <p>
     * Description : 노드의 하위 노드 중에서 검색으로 특정 노드 객채를 반환위한 메서드
     * </p>
     * 
     * @param pNode
     *            (부모노드)
     * @param sNode
     *            (찾고자 하는 태그명(Element명))
     * @return Node
     */
    @Override
    public Node getSubNode(Node pNode, String sNode)
    {
        // Direct children only. Returns the first child whose node name equals sNode, or null.
        Node rtnNode = null; // 반환 노드 객체 (null로 반환하면 해당 노드 없음)
        Node node = null; // 임시 노드 객체

        if (pNode == null)
            pNode = getRootNode();
        // 부 노드내의 목록을 가져옴
        NodeList subNodes = pNode.getChildNodes();

        for (int idx = 0; idx < subNodes.getLength(); idx++)
        {

            // 목록에서 해당 번지의 노드를 가져옴
            node = subNodes.item(idx);

            // 현재 선택된 노드 객체의 노드명을 가져옴.
            String nodeName = node.getNodeName();
            if (nodeName == null)
            {
                nodeName = "";
            }
            // 원하는 값이면
            if (nodeName.equals(sNode))
            {
                return node;
            }
        }

        return rtnNode;
    }

    /**
     * <p>
     * Method Name : getMoveNode
     * </p>
     * 
     * <p>
     * Description : 루트 노드에서 시작해 경로를 따라 찾을 수 있는 곳까지 이동한 노드를 반환한다.
     * </p>
     * 
     * @param pos
     *            ("->" 로 구분된 경로, "태그#속성명:속성값" 형식 사용 가능)
     * @return Node
     */
    @Override
    public Node getMoveNode(String pos)
    {
        // Walks a path such as "db#id:main->url" down from the root element's children.
        // StringTokenizer treats '-' and '>' as separate delimiters, so a tag like "item-list" is
        // split into "item" and "list".
        Node tNode = null;
        StringTokenizer st;
        tNode = getRootNode();
        st = new StringTokenizer(pos, "->");
        while (st.hasMoreTokens())
        {
            String sNode = st.nextToken();
            // Only a '#' after the first character selects the "tag#attribute:value" form.
            if (sNode.indexOf("#") > 0)
            {
                String tag = sNode.substring(0, sNode.indexOf("#"));
                String sub = sNode.substring(sNode.indexOf("#") + 1);
                String subs[] = sub.split(":");
                Node found = getSubNode(tNode, tag, subs[0], subs[1]);
                if (found != null)
                    tNode = found;
                else
                    break;
            }
            else
            {
                Node found = getSubNode(tNode, sNode);
                if (found != null)
                    tNode = found;
                else
                    break;
            }
        }
        // The walk stops at the first step not found and returns the deepest node reached. A
        // partial match therefore looks the same as a full one.
        return tNode;
    }

    /**
     * <p>
     * Method Name : getMoveNode
     * </p>
     * 
     * <p>
     * Description : 주어진 노드에서 시작해 경로를 따라 찾을 수 있는 곳까지 이동한 노드를 반환한다.
     * </p>
     * 
     * @param cnode
     * @param pos
     * @return Node
     */
    @Override
    public Node getMoveNode(Node cnode, String pos)
    {
        // Same walk starting from cnode. A null cnode makes the first lookup start at the root
        // element. If that lookup fails, the result is null.
        Node rNode = null, tNode = null;

        rNode = cnode;

        StringTokenizer st;
        st = new StringTokenizer(pos, "->");
        while (st.hasMoreTokens())
        {
            String sNode = st.nextToken();
            if (sNode.indexOf("#") > 0)
            {
                String tag = sNode.substring(0, sNode.indexOf("#"));
                String sub = sNode.substring(sNode.indexOf("#") + 1);
                String subs[] = sub.split(":");
                tNode = getSubNode(rNode, tag, subs[0], subs[1]);
                if (tNode != null)
                {
                    rNode = tNode;
                }
                else
                {
                    break;
                }
            }
            else
            {
                tNode = getSubNode(rNode, sNode);
                if (tNode != null)
                {
                    rNode = tNode;
                }
                else
                {
                    break;
                }
            }
        }
        return rNode;
    }

    /**
     * <p>
     * Method Name : getListNode
     * </p>
     * 
     * <p>
     * Description : 지정된 노드의 하위 노드 목록을 반환한다
     * </p>
     * 
     * @param node
     * @return List
     */
    @Override
    public List getListNode(Node node)
    {

        // Returns the children whose names do not start with '#', in document order. This skips
        // text, comment and CDATA nodes.
        List rtnList = new ArrayList(); // 반환 목록 객체
        Node chNode; // 임시 노드 객체
        Node sNode; // 임시 서브노드 객체
        String tName; // 임시 이름 변수
        String sValue; // 임시 서브값 변수

        // 인자로 넘어온 부 노드내의 목록을 가져옴
        NodeList subNodes = node.getChildNodes();

        for (int k = 0; k < subNodes.getLength(); k++)
        {
            // 부 노드 내의 목록에서 해당번지의 노드를 가져옴
            chNode = subNodes.item(k);
            tName = chNode.getNodeName();
            sValue = "";

            if (!tName.startsWith("#"))
            {
                if (chNode.hasChildNodes())
                {
                    NodeList sNodes = chNode.getChildNodes();
                    for (int l = 0; l < sNodes.getLength(); l++)
                    {
                        sNode = sNodes.item(l);
                        String value = sNode.getNodeValue();
                        if (value != null)
                        {
                            sValue = value;
                            break; // 값을 찾음
                        }
                    }
                }
                rtnList.add(chNode);
            }
        }

        return rtnList;
    }

    /**
     * <p>
     * Method Name : getListNode
     * </p>
     * 
     * <p>
     * Description : 지정된 노드의 하위 노드 중 이름과 값이 일치하는 노드 목록을 반환한다.
     * </p>
     * 
     * @param node
     *            (부모 노드)
     * @param attr
     *            (하위 노드의 이름)
     * @param attrData
     *            (하위 노드의 값)
     * @return List
     */
    @Override
    public List getListNode(Node node, String attr, String attrData)
    {

        // attr is a child element name, not an XML attribute. Only the first child with a non-null
        // value is compared. Example: <item>abc</item> matches attr "item" with attrData "abc". A
        // childless element compares as "".
        List rtnList = new ArrayList(); // 반환 목록 객체
        Node chNode; // 임시 노드 객체
        Node sNode; // 임시 서브노드 객체
        String tName; // 임시 이름 변수
        String sValue; // 임시 서브값 변수

        // 인자로 넘어온 부 노드내의 목록을 가져옴
        NodeList subNodes = node.getChildNodes();

        for (int k = 0; k < subNodes.getLength(); k++)
        {
            // 부 노드 내의 목록에서 해당번지의 노드를 가져옴
            chNode = subNodes.item(k);
            tName = chNode.getNodeName();
            sValue = "";

            if (!tName.startsWith("#"))
            {
                if (chNode.hasChildNodes())
                {
                    NodeList sNodes = chNode.getChildNodes();
                    for (int l = 0; l < sNodes.getLength(); l++)
                    {
                        sNode = sNodes.item(l);
                        String value = sNode.getNodeValue();
                        if (value != null)
                        {
                            sValue = value;
                            break; // 값을 찾음
                        }
                    }
                }
                // 특정 노드가 정의되어 있고 탐색값이 검색 대상과 동일하면
                if (attr != null && attr.equals(tName))
                {
                    // 값이 정의되어 있고 검색 대상과 동일하면
                    if (sValue != null && sValue.equals(attrData))
                    {
                        rtnList.add(chNode);
                    }
                }
            }
        }

        return rtnList;
    }

    /**
     * <p>
     * Method Name : getListNode
     * </p>
     * 
     * <p>
     * Description : 지정된 노드의 하위 노드 목록 만을 반환한다.
     * </p>
     * 
     * @param node
     *            (부모 노드)
     * @param nodename
     *            (반환할 노드의 이름)
     * @return List
     */
    @Override
    public List getListNode(Node node, String nodename)
    {

        // Direct children whose node name equals nodename exactly, in document order.
        List rtnList = new ArrayList(); // 반환 목록 객체
        Node chNode; // 임시 노드 객체
        String tName; // 임시 이름 변수

        // 인자로 넘어온 부 노드내의 목록을 가져옴
        NodeList subNodes = node.getChildNodes();

        for (int k = 0; k < subNodes.getLength(); k++)
        {
            // 부 노드 내의 목록에서 해당번지의 노드를 가져옴
            chNode = subNodes.item(k);
            tName = chNode.getNodeName();

            // 특정 노드가 정의되어 있고 탐색값이 검색 대상과 동일하면
            if (tName != null && tName.equals(nodename))
            {
                rtnList.add(chNode);
            }
        }
        return rtnList;
    }

    /**
     * <p>
     * Method Name : getNodeText
     * </p>
     * 
     * <p>
     * Description : 태그명은 무시하고 해당 태그명의 값으로만 데이터를 반환한다.
     * </p>
     * 
     * @param node
     * @return String
     */
    @Override
    public String getNodeText(Node node)
    {
        // Returns the first child with a non-null value, not the joined text. So <a>x<b/>y</a>
        // gives "x". A null or childless node gives "".
        String nodeText = "";

        if (node == null)
            return nodeText;
        if (node.hasChildNodes())
        {
            NodeList subNodes = node.getChildNodes();
            for (int k = 0; k < subNodes.getLength(); k++)
            {
                Node chNode = subNodes.item(k);
                String sValue = chNode.getNodeValue();
                if (sValue != null)
                {
                    nodeText = sValue;
                    break; // 값을 찾음
                }
            }
        }
        return nodeText;
    }

    /**
     * <p>
     * Method Name : getFindNodeText
     * </p>
     * 
     * <p>
     * Description : 현재 노드에서 상위로 올라가며 객채를 찾아 값을 반환한다.
     * </p>
     * 
     * @param pNode
     * @param sNode
     * @return String
     */
    public String getFindNodeText(Node pNode, String sNode)
    {
        // Looks for a child named sNode under pNode, then under each ancestor in turn. The nearest
        // level that has one wins; none up to the document gives "".
        String nodeText = "";
        if (pNode == null)
            return nodeText;

        Node rNode = null;
        while (true)
        {
            rNode = getSubNode(pNode, sNode);
            if (rNode != null)
            {
                break;
            }
            else
            {
                pNode = pNode.getParentNode();
                if (pNode == null)
                    return nodeText;
            }
        }

        nodeText = getNodeText(rNode);
        if (nodeText != null && !nodeText.equals(""))
        {
            // 값을 찾음
        }
        else
        {
            pNode = pNode.getParentNode();
        }
        return nodeText;
    }

    /**
     * <p>
     * Method Name : getHashAttr
     * </p>
     * 
     * <p>
     * Description : 현재 노드의 속성값을 반환받을 메서드
     * </p>
     * 
     * @param node
     * @return HashMap
     */
    @Override
    public HashMap getHashAttr(Node node)
    {
        // Maps attribute name to value. A null node gives null, and the node must be an Element.
        if (node == null)
            return null;
        HashMap info = new HashMap();
        Element element = (Element) node;
        NamedNodeMap attributes = element.getAttributes();

        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node attr = attributes.item(i);
            info.put(attr.getNodeName(), attr.getNodeValue());
        }
        return info;
    }

    /**
     * <p>
     * Method Name : getAttrText
     * </p>
     * 
     * <p>
     * Description : 해당 속성의 값을 반환받을 때 사용한다.
     * </p>
     * 
     * @param node
     * @param attr
     * @return String
     */
    @Override
    public String getAttrText(Node node, String attr)
    {
        // A null node or a null name gives "", but an attribute that is not present gives null.
        // Callers must handle both.
        if (node == null)
            return "";
        if (attr == null)
            return "";
        Element element = (Element) node;
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node n = attributes.item(i);
            String key = n.getNodeName();
            if (key != null && key.equals(attr))
            {
                return n.getNodeValue();
            }
        }
        return null;
    }
}
