package com.ixroza.service.definition;

/**
 * A definition set represents all associated service definition documents for the same version of the service 
 * identified by an ID and maintained at the service definition catalog.
 * <p>
 * These definitions could be WSDL for SOAP or other definitions with different type identifiers.
 */
public interface DefinitionSet {

    /**
     * Defines a service definition (entry document) of a service as the given type for the service identified 
     * by the service ID of the definition set. 
     */
    void addDefinition(String type, DefinitionDocument definition);
    
    /**
     * Returns a service definition document for the given type.
     *  
     * @param type Definition document type such as "WSDL"
     * @return A service definition document or 'null' if the type is not known
     */
    DefinitionDocument getDefinition(String type);

    /**
     * All service definition document types defined in the definition set.
     * 
     * @return Definition types or 'null'
     */
    String[] getDefinitionTypes();
}
