package com.ixroza.service.definition;

import com.digev.fw.exception.GException;

import java.util.List;

import javax.activation.DataSource;

/**
 * Parser that parses the raw data of service definitions and creates a definition set with definition 
 * documents that are compatible with the service definition idiom such as WSDL.
 * <p><b>Note:</b> A parser should be able to resolve the content and referenced definition documents of the 
 * referenced documents of the root document.
 */
public interface DefinitionParser {
    
    /**
     * Parses a root definition document that might contain references to other definition artifacts such as 
     * additional documents using the provided document loader.
     * 
     * @param loader Document loader with a context for the document parser to load any additional referenced 
     * documents in the service definition document.
     * @return A service definition set or 'null' if the source does not represent an appropriate format for the parser
     * @throws GException In case of errors
     */
    DefinitionSet parse(DocumentLoader loader) throws GException;
    
    /**
     * Parses a root definition data source with referenced documents represented by data sources in addition 
     * those referenced in the root document. 
     * <p>
     * The data source returned by the referenced document provider when the parser requests documents 
     * referenced in the root document can be an additional referenced document data source that is 
     * available in the corresponding list.
     * 
     * @param source Document's data source
     * @param references Referenced documents' data sources
     * @return A service definition set or 'null' if the source does not represent an appropriate format for the parser
     * @throws GException In case of errors
     */
    DefinitionSet parse(DataSource source, List<DataSource> references) throws GException;
    
    /**
     * In case the parser supports parsers to be downloaded and parse dependencies in the parsed document, 
     * the document loader provides the necessary context for the parser.
     */
    public static interface DocumentLoader {
        
        /**
         * Any resources the parser acquired to perform its work shall be released.
         * 
         * @throws GException In case of errors
         */
        public void close() throws GException;
        
        /**
         * A provider might need at preload phase to setup the context of the base location of documents 
         * to resolve the dependencies once the base document is retrieved. This method returns the base URI 
         * if such an abstraction is needed to resolve dependencies.
         * 
         * @return Base location that the context can use to resolve various references
         */
        public String getBaseURI();
        
        /**
         * Returns the data source for the base document.
         * 
         * @return Base document's data source
         * @throws GException In case of errors
         */
        public DataSource getBaseDataSource() throws GException;
        
        /**
         * Retrieves a dependent reference (URI, file location, etc) as a data source. This is called by 
         * the parser for any reference in the base or nested references as it parses the related documents.
         * 
         * @param parent Parent text for the reference URI that the parser retrieved during its work
         * @param reference Reference URI that the parser retrieved from the parent text of the reference document
         * @return Referenced document as a data source that will be used by the parser
         * @throws GException In any errors
         */
        public DataSource getReference(String parent, String reference)  throws GException;
    }
}
