/*
 * Reads JSON text into a tree and wraps the root node as a type model that the generator can copy
 * into definitions. A syntax error is logged and gives null, while other I/O errors propagate.
 */
package com.ixroza.service.definition.schema.json;

import com.digev.fw.log.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.service.definition.schema.TypeModel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class JSONSchemaParser {
	
	private static final Log log = Log.getLog(JSONSchemaParser.class);
	private ObjectMapper mapper;
	
	public JSONSchemaParser(ObjectMapper mapper) {
		this.mapper = mapper;
	}
	
	public TypeModel parse(String str) throws IOException {
		return parse(new StringReader(str));
	}
	
	public TypeModel parse(Reader input) throws IOException {
		JsonNode node;
		try {
			node = mapper.readTree(input);
			// A null tree, such as can happen with empty input, gives null instead of a model.
			if (node == null) return null;
			return new JSONSchemaTypeModel(node);
		} catch (JsonProcessingException e) {
			// Only parse failures are caught here. Read failures that are not parse errors still
			// reach the caller as IOException.
			log.error(e);
			return null;
		}
	}
}
