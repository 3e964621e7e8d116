/*
 * Decides whether a document, or one of a list of documents, is a WSDL, and if it is, reads it
 * with a javax.wsdl reader into a definition set with a single entry keyed "wsdl". Detection first
 * rejects listed non-WSDL content types and file extensions, then reads the root element and
 * compares it with the WSDL 1.1 definitions QName. Reading goes through ResolverLocator, which
 * gives the reader the base stream and resolves each import through the DocumentLoader. A null
 * result means the input was not recognised as a WSDL; reader and content-type failures become
 * GException.
 */
package com.ixroza.service.definition.wsdl;

import com.digev.fw.exception.GException;
import com.digev.fw.log.Log;
import com.ixroza.fw.xml.SAXParserSource;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.DefinitionParser;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.beans.SimpleDefinitionSet;
import com.ixroza.service.definition.beans.SingleDocumentLoader;
import com.ixroza.service.definition.loader.DocumentListLoader;
import com.ixroza.xml.RootElementFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLLocator;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.InputSource;

public class WSDLDefinitionParser implements DefinitionParser {
    private static final Log            log        = Log.getLog(WSDLDefinitionParser.class);

    /** The root QName for the base WSDL */
    private static final QName          WSDL_ROOT  = new QName( "http://schemas.xmlsoap.org/wsdl/",
                                                                "definitions");

    /** The factory object used to get the WSDL factory and load/parse the documents */
    private WSDLFactory                 factory;

    /** The parser source used to get parsers for scanning content */
    private SAXParserSource             parser;

    /**
     * Rejection sets consulted by isWSDL; a match on either excluded set returns false before the
     * stream is opened.
     */
    private static final Set<String>    EXCLUDED_TYPES;
    private static final Set<String>    EXCLUDED_EXTS;
    private static final Set<String>    INCLUDED_TYPES;
    static {
        // TODO : externalize this as part of config?

        EXCLUDED_TYPES = new HashSet<String>();
        // wadl
        EXCLUDED_TYPES.add("application/vnd.sun.wadl+xml"); //$NON-NLS-1$
        // json spec
        EXCLUDED_TYPES.add("application/json"); //$NON-NLS-1$
        EXCLUDED_TYPES.add("text/json"); //$NON-NLS-1$

        // Extensions are lowercased before lookup, so entries in this set must be lowercase.
        EXCLUDED_EXTS = new HashSet<String>();
        // xml definitions
        EXCLUDED_EXTS.add("xsd"); //$NON-NLS-1$
        // manifest
        EXCLUDED_EXTS.add("mf"); //$NON-NLS-1$
        EXCLUDED_EXTS.add("dtd"); //$NON-NLS-1$

        INCLUDED_TYPES = new HashSet<String>();
        // xml text
        INCLUDED_TYPES.add("application/xml"); //$NON-NLS-1$
        INCLUDED_TYPES.add("text/xml"); //$NON-NLS-1$
        INCLUDED_TYPES.add("text/plain"); //$NON-NLS-1$
        INCLUDED_TYPES.add("application/wsdl+xml"); //$NON-NLS-1$
        // catch from the browser (downloads)
        INCLUDED_TYPES.add("application/octet-stream"); //$NON-NLS-1$
    }

    /**
     * @param factory
     *            the factory to set
     */
    public void setWsdlFactory(WSDLFactory factory) {
        this.factory = factory;
    }

    /**
     * @param parser
     *            the parser to set
     */
    public void setParser(SAXParserSource parser) {
        this.parser = parser;
    }

    /**
     * When no factory was injected, one is created through WSDLFactory.newInstance on first use
     * and kept, so the reader and the definitions it produces share one instance.
     */
    protected WSDLFactory getFactory() throws WSDLException {
        if (factory == null) {
            factory = WSDLFactory.newInstance();
        }

        return factory;
    }

    /**
     * Returns null when the loader's base document is not recognised as a WSDL. A content type
     * with bad syntax is reported as a parse error.
     */
    @Override
    public DefinitionSet parse(DocumentLoader resolver) throws GException {
        try {
            DataSource source = resolver.getBaseDataSource();
            if (!isWSDL(source)) {
                return null;
            }

            return doParse(resolver);
        } catch (ParseException e) {
            throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR,
                                 e);
        }
    }

    /**
     * When a base is given, only the base is tested, and the other sources serve as candidates for
     * resolving imports. Without a base, the first source that passes isWSDL becomes the base, and
     * the full list, including that source, goes to the loader. Example: base null and sources
     * [a.xsd, b.wsdl] skips a.xsd by its extension and parses with b.wsdl as base. A malformed
     * content type on any source that is tested aborts the call.
     */
    @Override
    public DefinitionSet parse(DataSource base,
                               List<DataSource> sources) throws GException {
        if (base == null && (sources == null || sources.isEmpty())) {
            return null;
        }

        try {
            if (base != null) {
                if (!isWSDL(base)) {
                    return null;
                }

                if (sources != null && !sources.isEmpty()) {
                    return doParse(new DocumentListLoader(  base,
                                                            sources));
                } else {
                    return doParse(new SingleDocumentLoader(base));
                }
            } else if (sources != null && !sources.isEmpty()) {
                for (DataSource source : sources) {
                    if (isWSDL(source)) {
                        // found one
                        return doParse(new DocumentListLoader(  source,
                                                                sources));
                    }
                }
            }

            return null;
        } catch (ParseException e) {
            throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR,
                                 e);
        }
    }

    /**
     * Verbose reader output is turned off, and the WSDL and its imports are read through
     * ResolverLocator. The result is given the same factory so that getContent can write it later.
     * Only the name is set from the loader's base URI, and only when that URI is known; location
     * stays unset.
     */
    protected DefinitionSet doParse(DocumentLoader resolver) throws GException {
        try {
            WSDLReader reader = getFactory().newWSDLReader();
            reader.setFeature(  "javax.wsdl.verbose",
                                false);

            Definition wsdl = reader.readWSDL(new ResolverLocator(resolver));
            WSDLDefinition definition = new WSDLDefinition(wsdl);
            definition.setWSDLFactory(getFactory());
            if (resolver.getBaseURI() != null) {
                definition.setName(resolver.getBaseURI());
            }

            SimpleDefinitionSet result = new SimpleDefinitionSet();
            result.addDefinition(   WSDLDefinition.WSDL_DOCUMENT_TYPE,
                                    definition);
            return result;
        } catch (WSDLException e) {
            throw new GException(   DefinitionErrorCode.DOCUMENT_PARSE_ERROR,
                                    e);
        }
    }

    /**
     * Runs the cheapest checks first: content type, then filename extension, then the stream's
     * root element. Example: "text/xml; charset=UTF-8" has base type text/xml, which is not
     * excluded, so the root element decides. A name without a dot yields an empty extension, which
     * is not excluded.
     */
    protected boolean isWSDL(DataSource source) throws GException,
                                               ParseException {
        if (source == null) {
            return false;
        }

        try {
            if (source.getContentType() != null) {
                ContentType type = new ContentType(source.getContentType());
                if (EXCLUDED_TYPES.contains(type.getBaseType())) {
                    return false;
                }
            }

            String ext = FilenameUtils.getExtension(source.getName());
            if (ext != null && EXCLUDED_EXTS.contains(ext.toLowerCase())) {
                return false;
            }

            try {
                InputStream istrm = source.getInputStream();
                // Only streams that support mark are inspected; any other stream falls through to
                // false, even when it holds a WSDL.
                if (istrm != null && istrm.markSupported()) {
                    RootElementFinder finder = new RootElementFinder(   parser);
                    RootElementFinder.ElementData root = finder.findRootElement(istrm);
                    return (root != null && root.getQName() != null && root.getQName()
                            .equals(WSDL_ROOT));
                }
            } catch (GException e) {
                // A failed root-element scan counts as "not a WSDL"; the error is logged only when
                // debug logging is enabled.
                if (log.isDebugEnabled()) {
                    log.error(e);
                }
            }

            return false;
        } catch (IOException e) {
            // Failures reading the content type, name or stream are raised as I/O errors that
            // carry the source name.
            throw new GException(   DefinitionErrorCode.IO_ERROR,
                                    new String[]{source.getName()},
                                    e);
        }
    }

    /**
     * TODO: fix imports and location resolution so that it works properly.
     * 
     */
    protected class ResolverLocator implements WSDLLocator {
        /**
         * Loader that supplies every stream the WSDL reader asks for, both the base document and
         * each import.
         */
        private DocumentLoader resolver;
        /**
         * Name of the most recently resolved import, reported to the reader through
         * getLatestImportURI; it stays null until an import resolves.
         */
        private String         latestImport;

        /**
         * @param resolver
         *            control the location resolution
         */
        public ResolverLocator(DocumentLoader resolver) {
            this.resolver = resolver;
        }

        /**
         * @see javax.wsdl.xml.WSDLLocator#close()
         */
        @Override
        public void close() {
            // Closing the locator closes the loader. Failures are logged instead of thrown because
            // WSDLLocator.close declares no checked exceptions.
            try {
                resolver.close();
            } catch (GException e) {
                log.error(e);
            }
        }

        /**
         * @see javax.wsdl.xml.WSDLLocator#getBaseInputSource()
         */
        @Override
        public InputSource getBaseInputSource() {
            // The interface method cannot throw checked exceptions, so loader and stream failures
            // are logged and null is returned to the reader.
            try {
                return new InputSource(resolver.getBaseDataSource()
                        .getInputStream());
            } catch (IOException e) {
                log.error(e);
            } catch (GException e) {
                log.error(e);
            }

            return null;
        }

        /**
         * @see javax.wsdl.xml.WSDLLocator#getBaseURI()
         */
        @Override
        public String getBaseURI() {
            return resolver.getBaseURI();
        }

        /**
         * @see javax.wsdl.xml.WSDLLocator#getLatestImportURI()
         */
        @Override
        public String getLatestImportURI() {
            return latestImport;
        }

        /**
         * @see javax.wsdl.xml.WSDLLocator#getImportInputSource(java.lang.String, java.lang.String)
         */
        @Override
        public InputSource getImportInputSource(String parentLocation,
                                                String importLocation) {
            // The resolved source's name is used as both system id and public id of the
            // InputSource. latestImport is updated before the stream is opened, so it changes even
            // if opening fails. An import that cannot be resolved returns null and leaves
            // latestImport unchanged.
            try {
                DataSource source = resolver.getReference(  parentLocation,
                                                            importLocation);
                if (source == null) {
                    return null;
                }

                latestImport = source.getName();
                InputSource result = new InputSource(source.getInputStream());
                result.setSystemId(source.getName());
                result.setPublicId(source.getName());
                return result;
            } catch (GException e) {
                log.error(e);
            } catch (IOException e) {
                log.error(e);
            }

            return null;
        }
    }
}
