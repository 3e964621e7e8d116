package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import java.net.URI;

/**
 * Exports a URL for a dependent document Id that can be used to get the content of the dependency.
 */
public interface ReferenceURLExporter {
    
    /**
     * Returns a URI through which the content of the dependency with the given Id can be fetched.
     */
    public URI getExportURL(String dependentId) throws GException;
}
