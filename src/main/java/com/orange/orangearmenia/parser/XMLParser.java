package com.orange.orangearmenia.parser;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads an XML stream (the drawer menu asset) into a DOM document.
 */
public class XMLParser {

    /**
     * A stream that is not well-formed XML is reported as an IOException, like an unreadable one.
     */
    public Document getDocument(InputStream inputStream) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }
}
