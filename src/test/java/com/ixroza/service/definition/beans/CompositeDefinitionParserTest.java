/*
 * Tests the composite parser with the real WSDL parser and with a stub that answers every input
 * with a fixed set or a fixed error. It expects the composite to ask its parsers in registration
 * order and return the first set that isn't null. It also expects a list given through setParsers
 * or the added and removed callbacks to set that order, and checks how parser failures reach the
 * caller.
 */
package com.ixroza.service.definition.beans;

import static com.ixroza.service.definition.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.loader.URLDocumentLoader;

import java.util.List;

import javax.activation.DataSource;

import org.junit.jupiter.api.Test;

public class CompositeDefinitionParserTest {

    /** A caller's parser that answers every input with the same set, or fails with the same error */
    private static class FixedParser implements DefinitionParser {
        private final DefinitionSet set;
        private final Exception error;

        FixedParser(DefinitionSet set, Exception error) {
            this.set = set;
            this.error = error;
        }

        @Override
        public DefinitionSet parse(DocumentLoader loader) throws GException {
            // Both parse forms behave alike, so the loader and data source arguments make no
            // difference.
            return parse(null, null);
        }

        @Override
        public DefinitionSet parse(DataSource source, List<DataSource> references) throws GException {
            // The error must be a GException or an unchecked exception; any other checked
            // exception would fail the cast with a ClassCastException.
            if (error instanceof GException) throw (GException) error;
            if (error != null) throw (RuntimeException) error;
            return set;
        }
    }

    @Test
    public void firstNonNullSetWins() throws Exception {
        SimpleDefinitionSet other = new SimpleDefinitionSet();
        CompositeDefinitionParser composite = new CompositeDefinitionParser();
        composite.addParser(parser());
        composite.parserAdded(new FixedParser(other, null), null);

        // The WSDL parser accepts main.wsdl, so the stub after it is never reached; the JSON
        // source is no WSDL, so the WSDL parser gives null and the stub's set comes back.
        assertNotNull(wsdl(composite.parse(new URLDocumentLoader(url("main.wsdl")))));
        assertSame(other, composite.parse(source("notes.json", "{}".getBytes(), "application/json"), null));
    }

    @Test
    public void registrationKeepsOrderAndRemoves() throws Exception {
        SimpleDefinitionSet first = new SimpleDefinitionSet();
        FixedParser firstParser = new FixedParser(first, null);
        SimpleDefinitionSet second = new SimpleDefinitionSet();
        CompositeDefinitionParser composite = new CompositeDefinitionParser();
        composite.setParsers(List.of(firstParser, new FixedParser(second, null)));
        // Both stubs answer any input, so the set returned shows which parser was asked first.
        assertSame(first, composite.parse(source("main.wsdl"), null));
        composite.parserRemoved(firstParser, null);
        assertSame(second, composite.parse(source("main.wsdl"), null));
    }

    @Test
    public void dataSourceErrorsBecomeParseErrors() throws Exception {
        GException parseError = new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, new Object[] { "bad" });
        CompositeDefinitionParser composite = new CompositeDefinitionParser();
        composite.addParser(new FixedParser(null, parseError));
        // A GException that already carries the parse error code is expected back as the very same
        // object, not wrapped again.
        assertSame(parseError, assertThrows(GException.class, () -> composite.parse(source("main.wsdl"), null)));

        // An unexpected error code and an unchecked exception are each expected to come back
        // wrapped with the parse error code, with the original kept as the cause.
        for (Exception error : List.of(new GException(ErrorCode.ERR_UNEXPECTED, new Object[] { "io" }),
                new IllegalStateException("state"))) {
            CompositeDefinitionParser failing = new CompositeDefinitionParser();
            failing.addParser(new FixedParser(null, error));
            GException e = assertThrows(GException.class, () -> failing.parse(source("main.wsdl"), null));
            assertEquals(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, e.getErrorCode());
            assertSame(error, e.getCause());
        }
    }
}
