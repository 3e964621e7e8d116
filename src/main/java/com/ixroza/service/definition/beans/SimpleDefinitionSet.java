/*
 * Keeps one definition document per type in a hash map. Adding a type again replaces the earlier
 * document, and the types come back in no fixed order.
 */
package com.ixroza.service.definition.beans;

import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple set implementation for document definitions
 */
public class SimpleDefinitionSet implements DefinitionSet {
    
    private Map<String, DefinitionDocument> documents = new HashMap<String, DefinitionDocument>();
    
    /**
     * Copies every type of another set into this one. A null type array adds nothing, and types
     * already present are overwritten by the other set's documents.
     */
    public void add(DefinitionSet documents) {
        String[] types = documents.getDefinitionTypes();
        if(types != null) {
            for (String type : types) {
                this.addDefinition(type, documents.getDefinition(type));
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.ixroza.service.definition.DefinitionSet#addDefinition(java.lang.String, com.ixroza.service.definition.DefinitionDocument)
     */
    @Override
    public void addDefinition(String type, DefinitionDocument definition) {
        this.documents.put(type, definition);
    }
    
    @Override
    public DefinitionDocument getDefinition(String type) {
        return this.documents.get(type);
    }
    
    @Override
    public String[] getDefinitionTypes() {
        // Returns a new array each call, which is empty when nothing was added.
        return this.documents.keySet().toArray(new String[this.documents.size()]);
    }
}
