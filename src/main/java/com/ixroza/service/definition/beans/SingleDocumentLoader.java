package com.ixroza.service.definition.beans;

import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionParser;

import javax.activation.DataSource;

/**
 * A simple single document loader for parsing single documents such as raw API data in JSON.
 */
public class SingleDocumentLoader implements DefinitionParser.DocumentLoader {

    private DataSource source;
    
    /**
     * The single source is both the base document and its base URI, taken from the source name.
     */
    public SingleDocumentLoader(DataSource source) {
        this.source = source;
    }
    
    @Override
    public void close() throws GException { }

    @Override
    public String getBaseURI() {
        return source.getName();
    }

    @Override
    public DataSource getBaseDataSource() throws GException {
        return this.source;
    }

    /**
     * Always null, since a single document is expected to have no resolvable references.
     */
    @Override
    public DataSource getReference(String parent, String reference) throws GException {
        return null;
    }
}
