/*
 * Test helpers load classpath resources by name, wrap bytes as named in-memory data sources, and
 * set up a WSDL parser with a SAX parser source as the example program does; wsdl picks the WSDL
 * entry out of a parsed set.
 */
package com.ixroza.service.definition;

import com.ixroza.fw.xml.SAXParserSource;
import com.ixroza.io.StreamDataSource;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.service.definition.wsdl.WSDLDefinitionParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Test data: resources as in-memory data sources, and parsers joined as a caller joins them.
 */
public class TestData {

    public static URL url(String resource) {
        // The leading slash makes the name absolute from the classpath root, so main.wsdl and
        // wsdl/a.wsdl resolve whatever this class's package; a missing resource gives null, and
        // bytes then fails with a NullPointerException.
        return TestData.class.getResource("/" + resource);
    }

    public static byte[] bytes(String resource) throws IOException {
        try (InputStream in = url(resource).openStream()) {
            return in.readAllBytes();
        }
    }

    public static StreamDataSource source(String name, byte[] content, String contentType) {
        StreamDataSource source = new StreamDataSource(new ByteArrayInputStream(content));
        source.setName(name);
        source.setContentType(contentType);
        return source;
    }

    public static StreamDataSource source(String resource) throws IOException {
        return source(resource, bytes(resource), "text/xml");
    }

    public static WSDLDefinitionParser parser() {
        WSDLDefinitionParser parser = new WSDLDefinitionParser();
        parser.setParser(new SAXParserSource());
        return parser;
    }

    public static WSDLDefinition wsdl(DefinitionSet set) {
        return (WSDLDefinition) set.getDefinition(WSDLDefinition.WSDL_DOCUMENT_TYPE);
    }
}
