package com.ixroza.xml;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.fw.xml.SAXParserSource;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;

import org.apache.commons.io.input.CloseShieldInputStream;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds the first element of an XML document. Reading stops at that element, and the stream is left
 * open and back at its start, so that it can be read again.
 */
public class RootElementFinder {

    private SAXParserSource parsers;

    public RootElementFinder(SAXParserSource parsers) {
        this.parsers = parsers;
    }

    /**
     * @param istrm A stream that supports mark and reset
     * @return The root element's data, or null for a document without elements
     * @throws GException When the content is not XML or can't be read
     */
    public ElementData findRootElement(InputStream istrm) throws GException {
        RootHandler handler = new RootHandler();
        // Integer.MAX_VALUE lets reset succeed however far the parser has read. On a stream
        // without mark support, reset throws and is reported as a GException.
        istrm.mark(Integer.MAX_VALUE);
        try {
            // The shield keeps the parser from closing istrm, so the stream can be reset and read
            // again.
            parsers.getSAXParser().parse(CloseShieldInputStream.wrap(istrm), handler);
        } catch (SAXException e) {
            // The handler's own exception is the normal stop. Only an exception thrown before any
            // element means the content is not XML.
            if (handler.root == null) {
                throw new GException(ErrorCode.ERR_UNEXPECTED, e);
            }
        } catch (IOException e) {
            throw new GException(ErrorCode.ERR_UNEXPECTED, e);
        } finally {
            // An exception from reset replaces any exception thrown above.
            try {
                istrm.reset();
            } catch (IOException e) {
                throw new GException(ErrorCode.ERR_UNEXPECTED, e);
            }
        }
        return handler.root;
    }

    public static class ElementData {

        private QName qname;

        public ElementData(QName qname) {
            this.qname = qname;
        }

        public QName getQName() {
            return qname;
        }
    }

    private static class RootHandler extends DefaultHandler {

        private ElementData root;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // With a namespace-aware parser, uri is empty for an element in no namespace.
            root = new ElementData(new QName(uri, localName));
            // Stops the parser at the first element
            throw new SAXException("root element found"); //$NON-NLS-1$
        }
    }
}
