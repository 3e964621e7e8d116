/*
 * Tests the composite definition store over in-memory stub stores, one of which can be made to
 * fail every call. Writes through the composite are expected to reach each registered store, and
 * reads to merge what the stores hold for an id. Removal is expected to report whether any store
 * still held the id. A failing store is expected to stop a write before later stores see it, to be
 * passed over on reads, and to let writes succeed again once storeRemoved takes it out.
 */
package com.ixroza.service.definition.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.DefinitionStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class CompositeDefinitionStoreTest {

    /** A caller's store that keeps sets by id, or fails every call */
    private static class MapStore implements DefinitionStore {
        /**
         * Keyed by id only; the organization, name and description arguments are not kept.
         */
        private final Map<String, DefinitionSet> sets = new HashMap<String, DefinitionSet>();
        private final boolean failing;

        MapStore(boolean failing) {
            this.failing = failing;
        }

        private void check() throws GException {
            if (failing) throw new GException(ErrorCode.ERR_UNEXPECTED, new Object[] { "down" });
        }

        @Override
        public void addDefinitions(String id, String organization, DefinitionSet definitions) throws GException {
            // check runs first, so a failing store rejects the call without changing its map.
            check();
            sets.put(id, definitions);
        }

        @Override
        public void addDefinitions(String id, String organization, String name, String description, String qname,
                DefinitionSet definitions) throws GException {
            addDefinitions(id, organization, definitions);
        }

        @Override
        public void updateDefinitions(String id, String name, String description) throws GException {
            check();
        }

        @Override
        public void updateDefinitions(String id, DefinitionSet definitions) throws GException {
            addDefinitions(id, null, definitions);
        }

        @Override
        public DefinitionSet getDefinitions(String id, Map<String, String> preferences) throws GException {
            check();
            return sets.get(id);
        }

        @Override
        public boolean removeDefinitions(String id) throws GException {
            check();
            return sets.remove(id) != null;
        }
    }

    private static SimpleDefinitionSet set(String type) {
        SimpleDefinitionSet set = new SimpleDefinitionSet();
        set.addDefinition(type, new SimpleDefinitionDocument(new byte[0]));
        return set;
    }

    @Test
    public void storesReceiveAndGiveBack() throws Exception {
        MapStore wsdlStore = new MapStore(false);
        MapStore jsonStore = new MapStore(false);
        CompositeDefinitionStore composite = new CompositeDefinitionStore();
        composite.setStores(List.of(wsdlStore, jsonStore));
        composite.addDefinitions("s1", "org", set("wsdl"));
        // Put straight into the second store, so s1 has a WSDL entry in one store and a JSON entry
        // in the other, and the read below must combine them.
        jsonStore.addDefinitions("s1", "org", set("json"));
        // s2 was never added, yet the update is expected to create it in both stores.
        composite.updateDefinitions("s2", set("raml"));

        DefinitionSet found = composite.getDefinitions("s1", null);
        assertNotNull(found.getDefinition("wsdl"));
        assertNotNull(found.getDefinition("json"));
        assertNotNull(wsdlStore.getDefinitions("s2", null));
        assertNotNull(jsonStore.getDefinitions("s2", null));

        // Afterwards only the JSON store has s1, so the first composite removal still reports true
        // and the second finds nothing.
        wsdlStore.removeDefinitions("s1");
        assertTrue(composite.removeDefinitions("s1"));
        assertFalse(composite.removeDefinitions("s1"));
    }

    @Test
    public void failingStoreStopsWritesAndIsSkippedOnReads() throws Exception {
        MapStore down = new MapStore(true);
        MapStore up = new MapStore(false);
        CompositeDefinitionStore composite = new CompositeDefinitionStore();
        composite.storeAdded(down, null);
        composite.storeAdded(up, null);

        assertThrows(GException.class, () -> composite.addDefinitions("s1", "org", set("wsdl")));
        // down was registered first, so its failure is expected to stop the write before it
        // reaches up.
        assertNull(up.getDefinitions("s1", null));

        up.addDefinitions("s1", "org", set("wsdl"));
        assertNotNull(composite.getDefinitions("s1", null).getDefinition("wsdl"));
        // An id that no store holds is still expected to give a set, not null.
        assertNotNull(composite.getDefinitions("unknown", null));

        composite.storeRemoved(down, null);
        // With the failing store gone, this update reaches only up, which accepts it, so no
        // exception is expected.
        composite.updateDefinitions("s1", "name", "description");
    }
}
