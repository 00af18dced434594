/*
 * Checks XmlHandler, which loads an XML file by URI and answers DOM lookups by element name,
 * attribute value, text or a path string. It also checks AbstractXMLObject, whose subclasses
 * supply a base JDOM document. Elements and messages are added to that document before it is
 * transformed to a string, with or without a named stylesheet.
 */
package com.syladex.frame.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syladex.frame.vo.AbstractXMLObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class XmlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void handlerParsesAndWalksAFile() throws Exception {
        File file = tmp.newFile("services.xml");
        // Two db elements with different ids, plus mail and name, give the counts below: four
        // children, two of them named db.
        Files.write(file.toPath(), ("<services><db id=\"main\" pool=\"5\"><url>jdbc:h2:mem</url></db>"
                + "<db id=\"log\"><url>jdbc:log</url></db><mail>smtp</mail><name>x</name></services>")
                .getBytes(StandardCharsets.UTF_8));
        IXmlHandler xml = new XmlHandler();
        xml.init(file.toURI().toString());
        Node root = xml.getRootNode();
        assertEquals("services", root.getNodeName());
        // Selects the db child whose id attribute equals "log".
        Node log = xml.getSubNode(root, "db", "id", "log");
        assertEquals("jdbc:log", xml.getNodeText(xml.getSubNode(log, "url")));
        // In a path, "name#attr:value" picks a child by attribute and "->" steps down to a child,
        // so this reaches main's url.
        assertEquals("jdbc:h2:mem", xml.getNodeText(xml.getMoveNode("db#id:main->url")));
        assertEquals("jdbc:log", xml.getNodeText(xml.getMoveNode(log, "url")));
        assertEquals(4, xml.getListNode(root).size());
        assertEquals(2, xml.getListNode(root, "db").size());
        assertEquals(1, xml.getListNode(root, "mail", "smtp").size());
        // Given the log node, getFindNodeText still returns the text of its sibling mail, so the
        // search reaches beyond log's children; a missing name yields "" rather than null.
        assertEquals("smtp", ((XmlHandler) xml).getFindNodeText(log, "mail"));
        assertEquals("", ((XmlHandler) xml).getFindNodeText(log, "nowhere"));
        // Without an attribute filter, the first db element, main, is returned.
        Node main = xml.getSubNode(root, "db");
        assertEquals("5", xml.getHashAttr(main).get("pool"));
        assertEquals("main", xml.getAttrText(main, "id"));
        // A missing attribute yields null, unlike getFindNodeText's empty string.
        assertNull(xml.getAttrText(main, "none"));
    }

    static class Report extends AbstractXMLObject {
        /**
         * Counts parseXml calls so the test can show that the base document is built once and
         * reused.
         */
        int built;

        @Override
        public Document parseXml() {
            built++;
            return new Document(new Element("ecmsvc").addContent(new Element("data")));
        }
    }

    @Test
    public void xmlObjectBuildsOnceAddsAndTransforms() throws Exception {
        Report report = new Report();
        report.setXmlElement("/ecmsvc/data", new Element("row").setText("1"));
        report.setXmlElement("/ecmsvc/data", new Element("row").setText("2"));
        report.setMessageXml("M1", "two rows");
        // Three edits but one parseXml call: the object keeps the document parsed on first use.
        assertEquals(1, report.built);
        // A null stylesheet name gives the untransformed XML, with the message as a msg element
        // carrying its code.
        String plain = report.transform(null);
        assertTrue(plain, plain.contains("<row>2</row>") && plain.contains("<msg code=\"M1\">two rows</msg>"));
        String styled = report.transform("report.list");
        // "report.list" names a stylesheet that turns the data into a report element with the row
        // count 2 and the message text.
        assertTrue(styled, styled.contains("<report rows=\"2\">two rows</report>"));
    }
}
