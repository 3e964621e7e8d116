/*
 * Chains several definition parsers and gives the input to each one in turn, returning the first
 * non-null definition set, since a parser returns null for a format it does not handle. Parsers
 * are registered through addParser, setParsers or the parserAdded/parserRemoved callbacks. They
 * are held in a copy-on-write list, so a parse already looping over them is not disturbed by
 * concurrent registration. The data source variant turns every failure into DOCUMENT_PARSE_ERROR,
 * while the loader variant lets errors pass unchanged.
 */
package com.ixroza.service.definition.beans;

import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.activation.DataSource;

/**
 * Composite (service) definition parser that tries each internal parsers and returns as soon as a parser is capable
 * of reading and parsing the source.
 * 
 */
public class CompositeDefinitionParser implements DefinitionParser {

    private List<DefinitionParser> parsers = new CopyOnWriteArrayList<DefinitionParser>();

    @Override
    public DefinitionSet parse(DocumentLoader loader) throws GException {
        // Registration order decides which parser wins when several accept the same input. An
        // empty list yields null.
        for (DefinitionParser parser : parsers) {
            DefinitionSet docs = parser.parse(loader);
            if (docs != null) {
                return docs;
            }
        }
        return null;
    }
    
    @Override
    public DefinitionSet parse(DataSource source, List<DataSource> references) throws GException {
        try {
            for (DefinitionParser parser : parsers) {
                DefinitionSet docs = parser.parse(source, references);
                if (docs != null) {
                    return docs;
                }
            }
            return null;
        } catch (GException g) {
            // A GException that already carries DOCUMENT_PARSE_ERROR is rethrown as it is, so it
            // is not wrapped a second time.
            if (!g.getErrorCode().equals(DefinitionErrorCode.DOCUMENT_PARSE_ERROR)) {
                // Wrap other errors as a parse error
                throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, new Object[] { g.getLocalizedMessage() }, g);
            } else {
                throw g; // Pass it through
            }
        } catch (Exception e) {
            // Unchecked failures from a parser are also reported as a parse error, with the
            // original kept as the cause.
            throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR, new Object[] { e.getLocalizedMessage() }, e);
        }
    }
    
    public void addParser(DefinitionParser parser) {
        this.parsers.add(parser);
    }
    
    public void parserAdded(DefinitionParser parser, Map props) {
        this.parsers.add(parser);
    }

    public void parserRemoved(DefinitionParser parser, Map props) {
        if(parser != null) { 
            this.parsers.remove(parser);
        }
    }

    public void setParsers(List<DefinitionParser> parsers) {
        // Appends instead of replacing, so parsers registered earlier stay ahead in the try order.
        this.parsers.addAll(parsers);
    }
}
