package com.syladex.frame.vo;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.transform.XSLTransformException;
import org.jdom.transform.XSLTransformer;
import org.jdom.xpath.XPath;

/**
 * Holds an XML Document that is built lazily by parseXml() and can be written out as a string,
 * either as it is or through an XSL stylesheet.
 */
public abstract class AbstractXMLObject extends ValueObject implements Serializable {

	private String encoding = "utf-8";
	private String indent = "\t";
	private String lineSeparator = "\n";
	private Configuration conf = null;
	private static final String PATH_SEPARATOR = ".";
	private Document xml = null;

	/**
	 * A configuration failure is only printed here. conf then stays null, and resolving a
	 * stylesheet path tries again.
	 */
	public AbstractXMLObject() {
		try {
			conf = Configuration.getInstance();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}

	public String transform(String xslPath) throws XSLTransformException {
		XMLOutputter out = new XMLOutputter();
		Format f = out.getFormat();
		f.setEncoding(encoding);
		f.setIndent(indent);
		f.setLineSeparator(lineSeparator);
		out.setFormat(f);

		String xslRealPath = getRealXslPath(xslPath);
		// A null or empty path means no stylesheet, so the document is written directly with this
		// object's encoding, indent and line separator.
		if (xslRealPath == null || xslRealPath.equals("")) {
			return out.outputString(getXml());
		} else {
			XSLTransformer transformer = new XSLTransformer(xslRealPath);
			Document doc = transformer.transform(getXml());
			return out.outputString(doc);
		}
	}

	/**
	 * Turns a dotted name into a file under frame.xsl.dir. For example, "a.b" with dir "/x" gives
	 * "/x/a/b.xsl" where the separator is "/". A configuration error is thrown as
	 * XSLTransformException.
	 */
	private String getRealXslPath(String xslPath) throws XSLTransformException {
		if (xslPath == null || xslPath.equals("")) {
			return null;
		} else {
			String result = null;
			try {
				if (conf == null) {
					conf = Configuration.getInstance();
				}
				result = conf.getString("frame.xsl.dir") + File.separator
						+ StringUtil.replace(xslPath, PATH_SEPARATOR, File.separator) + ".xsl";
			} catch (ConfigurationException e) {
				e.printStackTrace();
				throw new XSLTransformException(e.getMessage(), e);
			} catch (LException e) {
				e.printStackTrace();
				throw new XSLTransformException(e.getMessage(), e);
			}

			return result;
		}
	}

	public void setXmlElement(String path, Content c) throws Exception {
		if (path == null || path.equals("")) {
			throw new Exception("Please check xpath");
		}
		// The node that path selects must be an Element.
		Element e = (Element) XPath.selectSingleNode(getXml(), path);
		e.addContent(c);
	}

	/***
	 * This is an abstract method, you must implement this method.
	 * 
	 * @return new Document object.
	 */
	public abstract Document parseXml();

	/**
	 * parseXml runs on the first call only, and its result is reused until it returns null.
	 */
	public Document getXml() {
		if (xml == null) {
			xml = parseXml();
		}

		return xml;
	}

	/**
	 * Appends a msg element with its code attribute under /ecmsvc/messages, creating messages under the root when none
	 * exists. The second lookup finds it only when the root is named ecmsvc.
	 */
	public void setMessageXml(String code, String message)
			throws Exception {
		Element msg = new Element("msg");
		msg.setAttribute("code", code);
		msg.setText(message);
		List nl = XPath.selectNodes(getXml().getDocument(),
				"/ecmsvc/messages");
		if (nl.size() == 0) {
			Element messages = new Element("messages");
			getXml().getRootElement().addContent(messages);
		}
		Element messages = (Element) XPath.selectSingleNode(getXml(),
				"/ecmsvc/messages");
		messages.addContent(msg);
	}

}
