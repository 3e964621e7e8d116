package com.ixroza.service.definition.beans;

import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * This implementation creates a composite view of several document sets to represent a more complete view of 
 * the supported definitions of a service such as WSDL for "SOAP" format and Swagger for "REST" or "JSON" formats.
 */
public class CompositeDefinitionSet implements DefinitionSet {

    /**
     * Nested sets are consulted only after the locally added documents.
     */
    private List<DefinitionSet> sets = new ArrayList<DefinitionSet>();
    private Map<String, DefinitionDocument> documents = new HashMap<String, DefinitionDocument>();
    
    /*
     * (non-Javadoc)
     * @see com.ixroza.service.definition.DefinitionSet#addDefinition(java.lang.String, com.ixroza.service.definition.DefinitionDocument)
     */
    @Override
    public void addDefinition(String type, DefinitionDocument definition) {
        this.documents.put(type, definition);
    }
    
    public void addDocuments(DefinitionSet documents) {
        this.sets.add(documents);
    }
    
    @Override
    public DefinitionDocument getDefinition(String type) {
        // A type added directly shadows the same type in any nested set; among nested sets the
        // first added wins.
        DefinitionDocument doc = documents.get(type);
        if(doc == null) {
            for (DefinitionSet set : this.sets) {
                doc = set.getDefinition(type);
                if(doc != null) break;
            }
        }
        return doc;
    }
    
    @Override
    public String[] getDefinitionTypes() {
        // Types are concatenated without removing duplicates, so a type present locally and in a
        // nested set appears twice.
        String[] types = this.documents.keySet().toArray(new String[this.documents.size()]);
        for (DefinitionSet set : this.sets) {
            String[] stypes = set.getDefinitionTypes();
            types = (String[]) ArrayUtils.addAll(types, stypes);
        }
        return types;
    }
    
    /*
     * Returns number of defined document types.
     */
    public int numberOfDefinitions() {
        // Counts only directly added documents, not those in nested sets.
        return this.documents.size();
    }
    
    public int numberOfDocuments() {
        return this.sets.size();
    }
}
