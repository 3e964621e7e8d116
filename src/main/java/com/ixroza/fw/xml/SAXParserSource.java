package com.ixroza.fw.xml;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Gives namespace aware SAX parsers for scanning content.
 */
public class SAXParserSource {

    public SAXParser getSAXParser() throws GException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newSAXParser();
        } catch (Exception e) {
            throw new GException(ErrorCode.ERR_UNEXPECTED, e);
        }
    }
}
