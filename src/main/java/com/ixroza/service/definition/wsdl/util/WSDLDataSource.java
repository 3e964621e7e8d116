/*
 * Writes a WSDL definition as XML into memory with the given writer each time its stream is asked
 * for, so every reader gets a whole, separate copy that reflects the definition at that moment;
 * writing to it is refused.
 */
package com.ixroza.service.definition.wsdl.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.xml.WSDLWriter;

/**
 * A read only data source whose content is the definition written as XML, afresh on each call.
 */
public class WSDLDataSource implements DataSource {

    private Definition definition;
    private WSDLWriter writer;

    public WSDLDataSource(Definition definition,
                          WSDLWriter writer) {
        this.definition = definition;
        this.writer = writer;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A WSDLException is wrapped in an IOException because the DataSource signature allows
            // only that checked type, and the original stays attached as the cause.
            writer.writeWSDL(definition, out);
        } catch (WSDLException e) {
            throw new IOException(e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("WSDLDataSource is read only"); //$NON-NLS-1$
    }

    @Override
    public String getContentType() {
        return "text/xml"; //$NON-NLS-1$
    }

    @Override
    public String getName() {
        // The document base URI serves as the name, so it follows any later change to that URI.
        return definition.getDocumentBaseURI();
    }
}
