/*
 * Tests the plain document and set types. A document built from bytes must give those bytes on
 * every read, and plain documents must refuse referenced documents with the unsupported operation
 * code. A simple set keeps one document per type, the later add winning, and a composite set
 * prefers its own documents over those of the sets it holds while listing the types of both.
 */
package com.ixroza.service.definition.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionDocument;

import java.io.InputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

public class DocumentsAndSetsTest {

    /**
     * Reads the whole content and closes the stream, so two calls in a row check that a second
     * read starts again from the first byte.
     */
    private static byte[] read(DefinitionDocument document) throws Exception {
        try (InputStream in = document.getContent(null, null).getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void plainDocumentsGiveTheirBytesAgain() throws Exception {
        byte[] bytes = "<xs:schema/>".getBytes();
        SchemaDocument schema = new SchemaDocument("a.xsd", bytes);
        assertArrayEquals(bytes, read(schema));
        assertArrayEquals(bytes, read(schema));
        assertEquals(SchemaDocument.SCHEMA_DOCUMENT_TYPE, schema.getType());
    }

    @Test
    public void plainDocumentsHaveNoReferences() {
        SimpleDefinitionDocument document = new SimpleDefinitionDocument(new byte[0], "doc");
        for (Executable call : Arrays.<Executable>asList(() -> document.addReferencedDocument("r", document),
                () -> document.getReferencedDocument("r"), () -> document.removeReferencedDocument("r"))) {
            assertEquals(ErrorCode.UNSUPPORTED_OPERATION, assertThrows(GException.class, call).getErrorCode());
        }
    }

    @Test
    public void simpleSetHoldsOneDocumentAType() {
        SimpleDefinitionDocument first = new SimpleDefinitionDocument(new byte[0]);
        SimpleDefinitionDocument second = new SimpleDefinitionDocument(new byte[0]);
        SimpleDefinitionSet set = new SimpleDefinitionSet();
        set.addDefinition("wsdl", first);
        // The second add under wsdl replaces the first, and copying the set through add keeps only
        // that one, so a single type is listed.
        set.addDefinition("wsdl", second);
        SimpleDefinitionSet copy = new SimpleDefinitionSet();
        copy.add(set);
        assertSame(second, copy.getDefinition("wsdl"));
        assertArrayEquals(new String[] { "wsdl" }, copy.getDefinitionTypes());
    }

    @Test
    public void compositeSetShadowsItsSets() {
        SimpleDefinitionDocument held = new SimpleDefinitionDocument(new byte[0]);
        SimpleDefinitionDocument own = new SimpleDefinitionDocument(new byte[0]);
        SimpleDefinitionSet set = new SimpleDefinitionSet();
        set.addDefinition("wsdl", held);
        set.addDefinition("json", held);
        CompositeDefinitionSet composite = new CompositeDefinitionSet();
        composite.addDocuments(set);
        // The composite's own wsdl entry shadows the held set's, while json, found only in the
        // held set, is still returned from it, and raml, in neither, gives null.
        composite.addDefinition("wsdl", own);
        assertSame(own, composite.getDefinition("wsdl"));
        assertSame(held, composite.getDefinition("json"));
        assertNull(composite.getDefinition("raml"));
        String[] types = composite.getDefinitionTypes();
        Arrays.sort(types);
        // wsdl appears twice because the composite's own types and its held set's types are joined
        // with duplicates kept; sorting makes the check independent of their order.
        assertArrayEquals(new String[] { "json", "wsdl", "wsdl" }, types);
    }
}
