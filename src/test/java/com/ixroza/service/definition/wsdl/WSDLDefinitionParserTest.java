/*
 * Checks how WSDLDefinitionParser chooses the base WSDL from a primary source and a list of extra
 * data sources, and how it resolves imports against that list by file name. It also checks which
 * inputs give null and which one raises an error. The parser, source, bytes and wsdl helpers come
 * from TestData.
 */
package com.ixroza.service.definition.wsdl;

import static com.ixroza.service.definition.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.GException;
import com.ixroza.io.StreamDataSource;
import com.ixroza.service.definition.DefinitionErrorCode;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

public class WSDLDefinitionParserTest {

    private static void assertImportResolved(WSDLDefinition wsdl) throws Exception {
        // main.wsdl's import is stored under its reference "wsdl/a.wsdl" and must resolve to the
        // document whose target namespace is urn:test:a.
        WSDLDefinition imported = (WSDLDefinition) wsdl.getReferencedDocument("wsdl/a.wsdl");
        assertEquals("urn:test:a", imported.getWSDL().getTargetNamespace());
    }

    @Test
    public void parsesDataSourcesMatchingReferencesByFileName() throws Exception {
        // The extra source is named "elsewhere/a.wsdl" but still satisfies the reference
        // "wsdl/a.wsdl", because only the file name part is matched.
        WSDLDefinition wsdl = wsdl(parser().parse(source("main.wsdl"),
                List.of(source("elsewhere/a.wsdl", bytes("wsdl/a.wsdl"), null))));
        assertEquals("main.wsdl", wsdl.getName());
        assertImportResolved(wsdl);

        wsdl = wsdl(parser().parse(source("wsdl/a.wsdl"), null));
        // The definition's name is the source name exactly as given, directory included.
        assertEquals("wsdl/a.wsdl", wsdl.getName());
    }

    @Test
    public void firstWSDLInListIsTheBase() throws Exception {
        // With a null primary source, the first WSDL in the list becomes the base. The non-WSDL
        // other.xml is passed over, and the later a.wsdl serves the import.
        WSDLDefinition wsdl = wsdl(parser().parse(null, List.of(source("other.xml", "<other/>".getBytes(), null),
                source("main.wsdl"), source("wsdl/a.wsdl"))));
        assertEquals("main.wsdl", wsdl.getName());
        assertImportResolved(wsdl);
    }

    @Test
    public void inputThatIsNotWSDLGivesNull() throws Exception {
        byte[] wsdl = bytes("main.wsdl");
        WSDLDefinitionParser parser = parser();
        // Each of these gives null, not an error: a JSON content type, an ".XSD" name, a root
        // element other than a WSDL one, and text that is not XML.
        assertNull(parser.parse(source("main.wsdl", wsdl, "application/json; charset=UTF-8"), null));
        assertNull(parser.parse(source("main.XSD", wsdl, null), null));
        assertNull(parser.parse(source("main.wsdl", "<other/>".getBytes(), null), null));
        assertNull(parser.parse(source("main.wsdl", "not xml".getBytes(), null), null));
        // These bytes are valid WSDL, but the stream reports no mark support, and the parser
        // returns null for it.
        StreamDataSource unmarked = new StreamDataSource(new FilterInputStream(new ByteArrayInputStream(wsdl)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        });
        assertNull(parser.parse(unmarked, null));
    }

    @Test
    public void malformedContentTypeFails() throws Exception {
        // A content type of "text" with no subtype is rejected with DOCUMENT_PARSE_ERROR instead
        // of the null that other non-WSDL input gives.
        GException e = assertThrows(GException.class,
                () -> parser().parse(source("main.wsdl", bytes("main.wsdl"), "text"), null));
        assertEquals(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e.getErrorCode());
    }
}
