package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import java.util.Map;

/**
 * Service definitions are related to the service by IDs and can be kept in this store regardless of 
 * whether the service for the service definitions is registered in the registry or not. 
 * <p> 
 * Service definitions are defined by definition documents of a registry service.
 */
public interface DefinitionStore {
    
    /**
     * Adds a definition set for the service.
     * 
     * @param id Provider (platform) aware service ID
     * @param organization Organization identifier 
     * @param definitions Service definition documents
     * @throws GException In any errors
     */
    public void addDefinitions(String id, String organization, DefinitionSet definitions) 
            throws GException;
    
    /**
     * Adds a definition set for the service with the given name and/or description.
     * 
     * @param id Provider (platform) aware service ID
     * @param organization Organization identifier 
     * @param name Service name
     * @param description Service description
     * @param qname Service qualified name
     * @param definitions Service definition documents
     * @throws GException In any errors
     */
    public void addDefinitions(String id, String organization, String name, String description, String qname, DefinitionSet definitions) 
            throws GException;
    
    /**
     * Updates service and service version name and description information.
     * 
     * @param id Service Id and ServiceVersion Id
     * @param name Service name
     * @param description Service description
     * @throws GException In any errors
     */
    public void updateDefinitions(String id, String name, String description) throws GException;
    
    /**
     * Updates a definition set for an existing service version
     * 
     * @param id Service Id and ServiceVersion Id
     * @param definitions Service definition documents
     * @throws GException In any errors
     */
    public void updateDefinitions(String id, DefinitionSet definitions) throws GException;
    
    /**
     * Returns service definitions for a given service/version 
     * 
     * @param id Service Id and ServiceVersion Id
     * @param preferences of the requestor driving some actions such as accessibility for entitlements 
     * @return Definition set or 'null' in case of unknown service or version
     * @throws GException In any errors
     */
    public DefinitionSet getDefinitions(String id, Map<String, String> preferences) throws GException;
    
    /**
     * Removes all service definitions for the given service's definition version.
     * 
     * @param id Service Id and ServiceVersion Id
     * @return {@code true} if definitions are removed; otherwise, {@code false}
     * @throws GException In any errors
     */
    public boolean removeDefinitions(String id) throws GException;
}
