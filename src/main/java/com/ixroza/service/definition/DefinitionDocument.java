package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import java.util.Map;

import javax.activation.DataSource;

/**
 * Represents a service definition document of a particular (service) definition format such as WSDL.
 */
public interface DefinitionDocument {

    /**
     * The document might reference (referenced document) other documents such as WSDL import, xsd:import or 
     * xsd:include reference elements depending on the particular definition type.
     * 
     * @param reference Reference text in the document referring to a document
     * @param document Referenced document
     * @throws GException If referenced documents are not supported
     */
    void addReferencedDocument(String reference, DefinitionDocument document) throws GException;
    
    /**
     * Returns the referenced document for the given reference text. 
     * 
     * @param reference Reference text
     * @return Definition document or 'null'
     * @throws GException If referenced documents are not supported
     */
    DefinitionDocument getReferencedDocument(String reference) throws GException;
    
    /**
     * Removes the reference document for the given reference text.
     * 
     * @param reference Reference text
     * @return Referenced document or 'null'
     * @throws GException If referenced documents are not supported
     */
    DefinitionDocument removeReferencedDocument(String reference) throws GException;
     
    /**
     * Returns all referenced documents in this document, if any.
     * 
     * @return Referenced documents' map or 'null'
     */
    Map<String, DefinitionDocument> getReferencedDocuments() throws GException;
    
    /**
     * Returns the immediate content of this document without an expanded content of any referenced document
     * regardless of the actual referenced documents or embedded XMLSchema in the document. The content 
     * represents the raw document and does not identify the document "name", i.e. location.
     * 
     * @param preferences of the requestor driving some actions such as accessibility for entitlements 
     * @param exporter Reference URL exporter for exporting references for dependencies of the document, if any
     */
    DataSource getContent(Map<String, String> preferences, ReferenceURLExporter exporter) throws GException;
    
    /**
     * Returns the (document/file) name of this document as used for storage.
     * 
     */
    String getName();
    
    /**
     * Returns a predefined definition "type" of this document such as "WSDL", "RAML", etc.
     * 
     * @return Document type or 'null'
     */
    String getType();
}
