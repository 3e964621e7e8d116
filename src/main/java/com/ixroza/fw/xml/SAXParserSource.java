/*
 * Makes a new namespace aware SAX parser on each call, so callers share no parser state, and turns
 * either factory failure into a GException with the unexpected error code.
 */
package com.ixroza.fw.xml;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Gives namespace aware SAX parsers for scanning content.
 */
public class SAXParserSource {

    public SAXParser getSAXParser() throws GException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The parser then reports each element's namespace URI and local name, which callers
            // need to build qualified names.
            factory.setNamespaceAware(true);
            return factory.newSAXParser();
        } catch (ParserConfigurationException | SAXException e) {
            throw new GException(ErrorCode.ERR_UNEXPECTED, e);
        }
    }
}
