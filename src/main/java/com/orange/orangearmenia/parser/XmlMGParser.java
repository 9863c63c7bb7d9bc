package com.orange.orangearmenia.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reader over one XML reply. A parser made from a reply stands for its root element; child lookups
 * address direct child elements by tag, the string and number readers address attributes. An
 * absent child is an empty parser: its content() is null, it has no children or attributes.
 */
public class XmlMGParser {

    private final Element mElement;

    /**
     * @throws IllegalArgumentException if the text is not well-formed XML
     */
    public XmlMGParser(String xml) {
        try {
            mElement = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Not an XML reply", e);
        }
    }

    private XmlMGParser(Element element) {
        mElement = element;
    }

    /**
     * The first direct child with that tag; never null.
     */
    public XmlMGParser optChild(String name) {
        List<XmlMGParser> list = children(name);
        return list.isEmpty() ? new XmlMGParser((Element) null) : list.get(0);
    }

    /**
     * Like optChild, but a missing child throws IllegalArgumentException.
     */
    public XmlMGParser child(String name) {
        XmlMGParser child = optChild(name);
        if (child.mElement == null) {
            throw new IllegalArgumentException("No element " + name);
        }
        return child;
    }

    /**
     * The direct children with that tag in document order; empty when none matches.
     */
    public List<XmlMGParser> children(String name) {
        List<XmlMGParser> list = new ArrayList<>();
        if (mElement != null) {
            for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                    list.add(new XmlMGParser((Element) n));
                }
            }
        }
        return list;
    }

    /**
     * The element's text ("" for one with none); null only for an absent element.
     */
    public String content() {
        return mElement == null ? null : mElement.getTextContent();
    }

    /**
     * The attribute's value, null when absent.
     */
    public String optString(String attr) {
        return mElement != null && mElement.hasAttribute(attr) ? mElement.getAttribute(attr) : null;
    }

    /**
     * The attribute as an integer, 0 when absent; a value that is not a number throws
     * NumberFormatException.
     */
    public Integer optInteger(String attr) {
        String value = optString(attr);
        return value == null ? 0 : Integer.valueOf(value.trim());
    }

    public int integer(String attr) {
        return Integer.parseInt(string(attr).trim());
    }

    public double doubleValue(String attr) {
        return Double.parseDouble(string(attr).trim());
    }

    private String string(String attr) {
        String value = optString(attr);
        if (value == null) {
            throw new IllegalArgumentException("No attribute " + attr);
        }
        return value;
    }
}
