/*
 * Supplies a fixed base data source and resolves references against a given list of data sources
 * instead of fetching anything. References are matched by their bare file name, so paths in the
 * reference are ignored. Closing releases nothing.
 */
package com.ixroza.service.definition.loader;

import com.digev.fw.exception.GException;
import com.ixroza.service.definition.DefinitionParser;

import java.util.List;

import javax.activation.DataSource;

import org.apache.commons.io.FilenameUtils;

public class DocumentListLoader implements DefinitionParser.DocumentLoader {

	private DataSource baseDocument;
	private List<DataSource> references;
	
	public DocumentListLoader(DataSource baseDocument, List<DataSource> references) {
		this.baseDocument = baseDocument;
		this.references = references;
	}
	
	public void close() throws GException {
	}

	public String getBaseURI() {
		return baseDocument.getName();
	}

	public DataSource getBaseDataSource() throws GException {
		return baseDocument;
	}
	
	/*
	 * Matches the reference by file name only, ignoring any path.
	 */
	public DataSource getReference(String parentURI, String referenceURI) throws GException {
		
		if (references == null) return null;
		
		// Example: a reference "../common/types.json" becomes "types.json" and matches a source
		// named "lib/types.json". The first match in list order wins, and no match returns null.
		referenceURI = FilenameUtils.getName(referenceURI);
		
		if (referenceURI == null) return null;
		
		for (DataSource ref:references) {
			String refName = FilenameUtils.getName(ref.getName());
			if (refName != null && refName.equals(referenceURI)) return ref;
		}
		
		return null;
	}
}
