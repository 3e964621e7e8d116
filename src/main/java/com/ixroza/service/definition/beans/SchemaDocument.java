/*
 * A simple definition document whose type is always the schema constant.
 */
package com.ixroza.service.definition.beans;

public class SchemaDocument extends SimpleDefinitionDocument {

    public static final String SCHEMA_DOCUMENT_TYPE = "schema";
    
    public SchemaDocument(String name, byte[] content) {
        super(content, name, SCHEMA_DOCUMENT_TYPE);
    }
}
