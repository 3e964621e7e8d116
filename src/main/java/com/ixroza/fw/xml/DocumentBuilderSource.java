/*
 * Makes a new namespace aware DOM document builder from the platform factory on each call, and
 * turns a configuration failure into a GException with the unexpected error code.
 */
package com.ixroza.fw.xml;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Gives namespace aware DOM document builders.
 */
public class DocumentBuilderSource {

    public DocumentBuilder getDocumentBuilder() throws GException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without this, DOM nodes carry no namespace URIs, so qualified names in WSDL and
            // schema content couldn't be matched.
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new GException(ErrorCode.ERR_UNEXPECTED, e);
        }
    }
}
