/*
 * Forwards service definition store operations to every registered store. Adds, updates and
 * removals are passed to each store in list order, while reads merge each store's result into one
 * CompositeDefinitionSet. Stores come and go through storeAdded/storeRemoved or setStores and sit
 * in a copy-on-write list, so a loop already running sees a stable snapshot. On the write paths a
 * GException from one store ends the loop, so later stores are not called after earlier ones have
 * already run. The read path logs a failing store and moves on.
 */
package com.ixroza.service.definition.beans;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.DefinitionStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This implementation identifies that multiple providers could exist for service definition stores such as 
 * WSDL document store, JSON document store, etc.
 * <p>
 * The composite creates an aggregated view from its providers in where the providers partition set of handled 
 * document <i>types</i> and provide their document definition sets.
 */
public class CompositeDefinitionStore implements DefinitionStore {

    private static Log log = Log.getLog(CompositeDefinitionStore.class);
    
    private List<DefinitionStore> stores = new CopyOnWriteArrayList<DefinitionStore>();
    
    @Override
    public void addDefinitions(String id, String organization, DefinitionSet definitions) 
            throws GException {
        // With no stores registered, this returns without doing anything.
        for (DefinitionStore store : this.stores) {
            store.addDefinitions(id, organization, definitions);
        }
    }
    /*
     * (non-Javadoc)
     * @see com.ixroza.service.definition.DefinitionStore#addDefinitions(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.ixroza.service.definition.DefinitionSet)
     */
    @Override
    public void addDefinitions(String id, String organization, String name, String description, String qname, DefinitionSet definitions) 
            throws GException {
        for (DefinitionStore store : this.stores) {
            store.addDefinitions(id, organization, name, description, qname, definitions);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ixroza.service.definition.DefinitionStore#updateDefinitions(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void updateDefinitions(String id, String name, String description) throws GException {
        for (DefinitionStore store : this.stores) {
            store.updateDefinitions(id, name, description);
        }        
    }
    

    /*
     * (non-Javadoc)
     * @see com.ixroza.service.definition.DefinitionStore#updateDefinitions(java.lang.String, com.ixroza.service.definition.DefinitionSet)
     */
    @Override
    public void updateDefinitions(String id, DefinitionSet definitions) throws GException {

        for (DefinitionStore store : this.stores) {
            store.updateDefinitions(id, definitions);
        }
    }
    
    @Override
    public DefinitionSet getDefinitions(String id, Map<String, String> preferences) throws GException {
        // The result is never null. With no stores, or when every store returns null or fails,
        // callers get an empty composite whose getDefinitionTypes returns an empty array and whose
        // getDefinition returns null.
        CompositeDefinitionSet result = new CompositeDefinitionSet();
        for (DefinitionStore store : this.stores) { 
            try {
                DefinitionSet docs = store.getDefinitions(id, preferences);
                if(docs != null) {
                    result.addDocuments(docs);
                }
            } catch(GException ge) {
                // A failing store is logged and skipped so the remaining stores still contribute.
                // Catching Throwable below means even JVM errors from one store do not abort the
                // read.
                log.error(ge);
            } catch(Throwable tt) {
                log.error(tt);
            }
        }
        return result;
    }
    
    @Override
    public boolean removeDefinitions(String id) throws GException {
        boolean result = false;
        for (DefinitionStore store : this.stores) { 
            // Every store is asked to remove, even after an earlier one reported success, and the
            // result is true if any store did. For example, stores answering false, true, false
            // give true.
            result = store.removeDefinitions(id) ? true : result;
        } 
        return result;
    }
    
    public void storeAdded(DefinitionStore store, Map props) {
        // Null registrations are ignored here and in storeRemoved.
        if(store == null) return;
        this.stores.add(store);
    }
    
    public void storeRemoved(DefinitionStore store, Map props) {
        if(store == null) return;
        this.stores.remove(store);
    }
    
    /**
     * Adds to the current stores instead of replacing them.
     */
    public void setStores(List<DefinitionStore> stores) {
        this.stores.addAll(stores);
    }
}
