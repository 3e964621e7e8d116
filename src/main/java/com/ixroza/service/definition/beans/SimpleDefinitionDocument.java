/*
 * Holds a definition document as an in-memory byte array with an optional name and type, and
 * serves it as a document without referenced documents. The constructors differ only in which of
 * content, name and type they set, and any field left unset stays null. Content is read through a
 * new data source on each call, and the reference operations refuse to work.
 */
package com.ixroza.service.definition.beans;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.io.StreamDataSource;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.ReferenceURLExporter;

import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.activation.DataSource;

/**
 * Represents a simple definition document with no dependencies other documents. The source document is used 
 * as a read only data source.
 */
public class SimpleDefinitionDocument implements DefinitionDocument {

    private byte[] content;
    private String name;
    private String type;
    
    public SimpleDefinitionDocument(byte[] content) {
        this.content = content;
    }
    
    public SimpleDefinitionDocument(byte[] content, String name) {
        this.content = content;
        this.name = name;
    }

    public SimpleDefinitionDocument(byte[] content, String name, String type) {
        this.content = content;
        this.name = name;
        this.type = type;
    }
    
    @Override
    public void addReferencedDocument(String reference, DefinitionDocument document) throws GException {
        // Adding, getting or removing a reference throws UNSUPPORTED_OPERATION, with the operation
        // name as the message argument.
        throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[] { "addReferencedDocument" });
    }

    @Override
    public DefinitionDocument getReferencedDocument(String reference) throws GException {
        throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[] { "getReferencedDocument" });
    }
    
    @Override
    public DefinitionDocument removeReferencedDocument(String reference) throws GException {
        throw new GException(ErrorCode.UNSUPPORTED_OPERATION, new Object[] { "removeReferencedDocument" });
    }

    @Override
    public Map<String, DefinitionDocument> getReferencedDocuments() throws GException {
        // Returns null instead of throwing, so code that walks references can treat this document
        // as having none.
        return null;
    }
    
    @Override
    public DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException {
        // Each call wraps the same array in a new stream, so the content can be read repeatedly.
        // Preferences and exporter are not used, because there are no references to export.
        return new StreamDataSource(new ByteArrayInputStream(this.content));
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public String getType() {
        return this.type;
    }
}
