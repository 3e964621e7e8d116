/*
 * Checks WSDLDefinition after main.wsdl is parsed with a.wsdl as an extra source. The tests cover
 * rendering its content with import locations rewritten by a caller's function, managing its map
 * of referenced documents, and inlining an XSD under the WSDL types. parseMain gives each test its
 * own definition, so a removal in one test cannot affect another.
 */
package com.ixroza.service.definition.wsdl;

import static com.ixroza.service.definition.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.beans.SchemaDocument;
import com.ixroza.service.definition.schema.xml.XMLSchemaInspector;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.activation.DataSource;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

public class WSDLDefinitionTest {

    private static WSDLDefinition parseMain() throws Exception {
        return wsdl(parser().parse(source("main.wsdl"), List.of(source("wsdl/a.wsdl"))));
    }

    private static String read(InputStream in) throws Exception {
        // The stream is closed once read, and its bytes are decoded as UTF-8.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void contentHasExportedImportLocations() throws Exception {
        WSDLDefinition wsdl = parseMain();
        DataSource content = wsdl.getContent(null, id -> URI.create("http://export.test/" + id));
        String xml = read(content.getInputStream());
        assertTrue(xml.contains("location=\"http://export.test/wsdl/a.wsdl\""), xml);
        assertTrue(xml.contains("name=\"Main\""), xml);
        // A second read of the same DataSource yields identical text. Rendering also leaves the
        // reference in the map.
        assertEquals(xml, read(content.getInputStream()));
        assertTrue(wsdl.getReferencedDocuments().containsKey("wsdl/a.wsdl"));
    }

    @Test
    public void contentWithoutFactoryFails() throws Exception {
        WSDLDefinition removed = (WSDLDefinition) parseMain().removeReferencedDocument("a.wsdl");
        // With null as the location function, getContent fails with
        // CONFIG_NULL_REQUIRED_PARAMETER.
        GException e = assertThrows(GException.class, () -> removed.getContent(null, null));
        assertEquals(ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, e.getErrorCode());
    }

    @Test
    public void managesReferencedWSDLs() throws Exception {
        WSDLDefinition main = parseMain();
        // The bare file name "a.wsdl" finds the document even though its key is "wsdl/a.wsdl". An
        // unknown name gives null.
        WSDLDefinition a = (WSDLDefinition) main.getReferencedDocument("a.wsdl");
        assertNotNull(a);
        assertNull(main.getReferencedDocument("b.wsdl"));

        // Removal returns the removed definition and leaves the map empty.
        assertEquals("urn:test:a", ((WSDLDefinition) main.removeReferencedDocument("a.wsdl")).getWSDL().getTargetNamespace());
        assertTrue(main.getReferencedDocuments().isEmpty());

        // Re-adding under a new key stores exactly that key, and lookups by it succeed.
        main.addReferencedDocument("again/a.wsdl", a);
        assertEquals(Set.of("again/a.wsdl"), main.getReferencedDocuments().keySet());
        assertEquals("urn:test:a", ((WSDLDefinition) main.getReferencedDocument("again/a.wsdl")).getWSDL().getTargetNamespace());
    }

    @Test
    public void schemaDocumentIsInlinedUnderTypes() throws Exception {
        WSDLDefinition main = parseMain();
        SchemaDocument schema = new SchemaDocument("extra.xsd", ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
                + " targetNamespace='urn:test:extra'><xs:element name='note' type='xs:string'/></xs:schema>").getBytes());
        // A SchemaDocument cannot be added until a document builder is set. Without one it fails
        // with CONFIG_NULL_REQUIRED_PARAMETER; once one is set, the schema is inlined, so a new
        // inspector over getWSDL finds its element.
        GException e = assertThrows(GException.class, () -> main.addReferencedDocument("extra.xsd", schema));
        assertEquals(ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER, e.getErrorCode());

        main.setDocumentBuilder(new DocumentBuilderSource());
        main.addReferencedDocument("extra.xsd", schema);
        assertTrue(new XMLSchemaInspector(main.getWSDL()).getElement(new QName("urn:test:extra", "note")).isPrimitive());
    }
}
