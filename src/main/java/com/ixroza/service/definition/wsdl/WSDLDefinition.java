/*
 * Wraps a javax.wsdl Definition as a DefinitionDocument so that the documents it imports can be
 * listed, added and removed, and so that the definition can be written back out. Imported WSDL
 * definitions become Import entries keyed by location. Schema documents are parsed into DOM with
 * the DocumentBuilderSource, which must be set first, and are appended as Schema extensibility
 * elements in the Types section. Lookups match an import's location either exactly or after
 * dropping the "wsdl/" export prefix. Writing needs a WSDLFactory: getContent builds a separate
 * import map whose locations are rewritten by a ReferenceURLExporter, then writes through a view
 * that substitutes that map, so the wrapped imports stay untouched.
 */
package com.ixroza.service.definition.wsdl;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ibm.wsdl.extensions.schema.SchemaImpl;
import com.ixroza.fw.xml.DocumentBuilderSource;
import com.ixroza.service.definition.DefinitionDocument;
import com.ixroza.service.definition.DefinitionErrorCode;
import com.ixroza.service.definition.ReferenceURLExporter;
import com.ixroza.service.definition.beans.SchemaDocument;
import com.ixroza.service.definition.wsdl.util.DelegatingDefinition;
import com.ixroza.service.definition.wsdl.util.WSDLDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataSource;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Defines a WSDL document. The wrapper contains a WSDL definition and optionally a factory. When no factory is
 * known, operations like getContent() will fail.
 * 
 */
public class WSDLDefinition implements DefinitionDocument {
    /**
     * Type key returned by getType; WSDLDefinitionParser uses the same key when it registers a
     * parsed definition in its result set.
     */
    public static final String       WSDL_DOCUMENT_TYPE = "wsdl";   //$NON-NLS-1$
    /**
     * Prefix that findImport strips, so an import stored at "wsdl/orders.wsdl" also answers to the
     * reference "orders.wsdl".
     */
    public static final String       LOC_PREFIX         = "wsdl/";  //$NON-NLS-1$

    /** The wrapped WSDL object */
    private Definition               wsdl;
    /** The location of the WSDL being defined. */
    private String                   location;

    /** An optional name for this definition. */
    private String                   name;
    /** An optional description for this definition. */
    private String                   description;

    /** The source of document builders used to parse schema documents */
    private DocumentBuilderSource    builder;

    /** The WSDL Factory */
    private WSDLFactory              factory;

    /**
     * Default constructor, doesn't support much.
     */
    public WSDLDefinition() {
    }

    /**
     * @param wsdl
     *            The wrapped WSDL object
     */
    public WSDLDefinition(Definition wsdl) {
        this.wsdl = wsdl;
    }

    /**
     * @param wsdl
     *            The wrapped WSDL object
     * @param location
     *            The location of the wsdl
     */
    public WSDLDefinition(Definition wsdl,
                          String location) {
        this.wsdl = wsdl;
        this.location = location;
    }

    /**
     * Used when referenced definitions are handed out, so that they can also render themselves
     * through getContent; location stays null with this constructor.
     */
    public WSDLDefinition(Definition wsdl,
                          WSDLFactory factory) {
        this.wsdl = wsdl;
        this.factory = factory;
    }

    /**
     * @param factory
     *            the factory to set
     */
    public void setWSDLFactory(WSDLFactory factory) {
        this.factory = factory;
    }

    /**
     * @param builder
     *            the dom management helper
     */
    public void setDocumentBuilder(DocumentBuilderSource builder) {
        this.builder = builder;
    }

    /**
     * @see com.ixroza.service.definition.DefinitionDocument#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @see com.ixroza.service.definition.DefinitionDocument#getType()
     */
    @Override
    public String getType() {
        return WSDL_DOCUMENT_TYPE;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only WSDLDefinition and SchemaDocument arguments change anything; any other
     * DefinitionDocument passes through with no effect. A WSDL document is linked as an Import at
     * location ref. A schema document is read through its own getContent with no preferences and
     * no exporter, parsed to DOM, and appended to the Types section.
     */
    @Override
    public void addReferencedDocument(String ref,
                                      DefinitionDocument document) throws GException {
        if (document instanceof WSDLDefinition) {
            Import imp = getWSDL().createImport();
            imp.setLocationURI(ref);
            Definition definition = ((WSDLDefinition) document).getWSDL();
            // When the wrapper holds no definition, the import is still added, but it carries only
            // the location, with no namespace or loaded definition.
            if (definition != null) {
                imp.setNamespaceURI(definition.getTargetNamespace());
                imp.setDefinition(definition);
            }

            getWSDL().addImport(imp);
        }

        if (document instanceof SchemaDocument) {
            // This check runs before the content is read, so a missing builder fails even for a
            // schema that would yield no content.
            if (builder == null) {
                throw new GException(   ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER,
                                        new String[]{"DocumentBuilderSource"}); //$NON-NLS-1$
            }

            DataSource content = document.getContent(null,
                                                     null);
            // A null content or a null stream returns without error and leaves the WSDL unchanged.
            if (content != null) {
                try {
                    InputStream istrm = content.getInputStream();
                    if (istrm != null) {
                        Types types = wsdl.getTypes();
                        // Types is created on demand, so the first schema added to a WSDL that has
                        // no types section still gets a parent element.
                        if (types == null) {
                            types = wsdl.createTypes();
                            wsdl.setTypes(types);
                        }

                        Document dom = builder.getDocumentBuilder().parse(istrm);
                        Element root = dom.getDocumentElement();
                        // The parsed root element becomes the schema element, and its element type
                        // is built from the root's namespace and local name, for example the XML
                        // Schema namespace with "schema".
                        Schema schema = new SchemaImpl();
                        schema.setElement(root);
                        // TODO : do we need to set other attributes
                        schema.setElementType(new QName(root.getNamespaceURI(),
                                                        root.getLocalName()));
                        types.addExtensibilityElement(schema);
                    }
                } catch (IOException e) {
                    // Read failures carry the content's name in the error; parse failures below
                    // carry only the cause.
                    throw new GException(   DefinitionErrorCode.IO_ERROR,
                                            new String[]{content.getName()},
                                            e);
                } catch (SAXException e) {
                    throw new GException(DefinitionErrorCode.DOCUMENT_PARSE_ERROR,
                                         e);
                }
            }
        }
    }

    /**
     * Builds a new wrapper on every call and shares this factory, so the result can produce
     * content. Returns null when no import matches ref or when the matching import has no loaded
     * definition.
     */
    @Override
    public DefinitionDocument getReferencedDocument(String ref) throws GException {
        Import imp = findImport(ref);
        if (imp != null && imp.getDefinition() != null) {
            return new WSDLDefinition(imp.getDefinition(),
                                      factory);
        }
        return null;
    }

    /**
     * Removes the matching import from the wrapped WSDL and returns its definition in a new
     * wrapper. An import without a loaded definition stays in place and null is returned. The
     * returned wrapper has no factory, so its getContent throws until setWSDLFactory is called.
     */
    @Override
    public DefinitionDocument removeReferencedDocument(String ref) throws GException {
        Import imp = findImport(ref);
        if (imp != null && imp.getDefinition() != null) {
            DefinitionDocument result = new WSDLDefinition(imp.getDefinition());
            getWSDL().removeImport(imp);
            return result;
        }
        return null;
    }

    /**
     * Scans each namespace's import list in map iteration order and returns the first import whose
     * trimmed location equals ref, either as it stands or with LOC_PREFIX removed. Blank or null
     * locations never match. Example: location " wsdl/a.wsdl " trims to "wsdl/a.wsdl", which
     * matches ref "wsdl/a.wsdl" directly and ref "a.wsdl" after the prefix is stripped.
     */
    protected Import findImport(String ref) throws GException {
        Map<String, List<Import>> imports = getWSDL().getImports();
        if (imports != null) {
            for (List<Import> list : imports.values()) {
                if (list != null) {
                    for (Import imp : list) {
                        String location = StringUtils.trimToNull(imp.getLocationURI());
                        if (location != null) {
                            if (location.equals(ref)) {
                                return imp;
                            }

                            // check the export location
                            if (location.startsWith(LOC_PREFIX)) {
                                location = location.substring(LOC_PREFIX.length());
                                if (location.equals(ref)) {
                                    return imp;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    protected Schema findSchema(String ref) throws GException {
        Types types = getWSDL().getTypes();
        if (types != null) {
            List schemas = types.getExtensibilityElements();
            if (schemas != null && !schemas.isEmpty()) {
                for (Object obj : schemas) {
                    if (obj instanceof Schema) {
                        Schema schema = (Schema) obj;
                        Map imports = schema.getImports();
                        if (imports != null && !imports.isEmpty()) {
                            for (String namespace : (Set<String>) imports.keySet()) {
                                List imps = (List) imports.get(namespace);
                                if (imps != null && !imps.isEmpty()) {
                                    // TODO : how do I handle this here?
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds a fresh map from each import's raw location to a wrapper that shares this factory.
     * Imports without a location are skipped, and when two imports share a location, the one
     * iterated later replaces the earlier. Returns null, not an empty map, when the WSDL reports
     * no import map.
     */
    @Override
    public Map<String, DefinitionDocument> getReferencedDocuments() throws GException {
        Map<String, List<Import>> imports = getWSDL().getImports();
        if (imports != null) {
            Map<String, DefinitionDocument> result = new HashMap<String, DefinitionDocument>();
            for (List<Import> list : imports.values()) {
                if (list != null) {
                    for (Import imp : list) {
                        String location = imp.getLocationURI();
                        if (location != null) {
                            result.put( location,
                                        new WSDLDefinition( imp.getDefinition(),
                                                            factory));
                        }
                    }
                }
            }

            return result;
        }
        return null;
    }

    /**
     * The wrapped definition's imports are never modified. For each original import, a new Import
     * is created that carries only the namespace and, if the exporter maps the original location,
     * the exported URI as ASCII text. No definition is attached to these copies. When the exporter
     * is null or returns null, the copy has no location.
     */
    @Override
    public DataSource getContent(   Map<String, String> preferences,
                                    ReferenceURLExporter exporter) throws GException {
        if (factory != null) {
            Definition definition = getWSDL();
            Map<String, List<Import>> overrides = new HashMap<String, List<Import>>();
            Map<String, List<Import>> imports = definition.getImports();
            for (String ns : imports.keySet()) {
                for (Import imp : imports.get(ns)) {
                    Import override = definition.createImport();
                    override.setNamespaceURI(ns);
                    if (exporter != null) {
                        URI uri = exporter.getExportURL(imp.getLocationURI());
                        if (uri != null) {
                            override.setLocationURI(uri.toASCIIString());
                        }
                    }

                    // Each namespace gets its list on first use, so copies keep the same order as
                    // the original list for that namespace.
                    List<Import> list = overrides.get(ns);
                    if (list == null) {
                        list = new ArrayList<Import>();
                        overrides.put(  ns,
                                        list);
                    }
                    list.add(override);
                }
            }

            // The view supplies the rewritten imports, and the writer comes from the same factory
            // that must be present for this branch.
            return new WSDLDataSource(  new ImportOverrideDefinition(   definition,
                                                                        overrides),
                                        factory.newWSDLWriter());
        }

        // Without a factory no writer can be obtained, so content requests fail with a
        // missing-parameter configuration error.
        throw new GException(   ErrorCode.CONFIG_NULL_REQUIRED_PARAMETER,
                                new Object[]{"WSDL Factory"}); //$NON-NLS-1$
    }

    /**
     * @return the wrapped WSDL object
     * @throws GException
     */
    public Definition getWSDL() throws GException {
        return wsdl;
    }

    /**
     * @return the location of the WSDL source documement
     */
    public String getLocation() {
        return location;
    }

    /**
     * View created by getContent so that serialisation sees the rewritten imports. All other calls
     * go to the delegate. The import queries answer from the substituted map, and addImport
     * throws, so imports cannot be added through the view.
     */
    protected class ImportOverrideDefinition extends DelegatingDefinition {

        private Map<String, List<Import>> imports;

        /**
         * @param delegate
         * @param imports
         */
        public ImportOverrideDefinition(Definition delegate,
                                        Map<String, List<Import>> imports) {
            super(delegate);
            this.imports = imports;
        }

        /**
         * @see com.ixroza.service.definition.wsdl.util.DelegatingDefinition#addImport(javax.wsdl.Import)
         */
        @Override
        public void addImport(Import importDef) {
            throw new UnsupportedOperationException("addImport() is not supported"); //$NON-NLS-1$
        }

        /**
         * @see com.ixroza.service.definition.wsdl.util.DelegatingDefinition#getImports(java.lang.String)
         */
        @Override
        public List getImports(String namespaceURI) {
            // Returns null for any namespace that has no entry in the override map.
            return imports.get(namespaceURI);
        }

        /**
         * @see com.ixroza.service.definition.wsdl.util.DelegatingDefinition#getImports()
         */
        @Override
        public Map getImports() {
            return imports;
        }
    }
}
