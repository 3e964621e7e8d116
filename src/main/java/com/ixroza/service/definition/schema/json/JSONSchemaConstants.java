/*
 * Lookup tables used to turn type models into draft-04 JSON Schema: the keyword strings, the
 * schema identifier, and two maps keyed by a primitive type's name.
 */
package com.ixroza.service.definition.schema.json;

import java.util.HashMap;
import java.util.Map;

public class JSONSchemaConstants {
	public static final String SCHEMA_KEYWORD = "$schema";
	public static final String REF_KEYWORD = "$ref";
	public static final String SCHEMA_IDENTIFIER = "http://json-schema.org/draft-04/schema#";
	public static final String TYPE_KEYWORD = "type";
	public static final String OBJECT_TYPE = "object";
	public static final String ARRAY_TYPE = "array";
	public static final String ITEMS_KEYWORD = "items";
	public static final String PROPERTIES_KEYWORD = "properties";
	public static final String REQUIRED_KEYWORD = "required";
	public static final String FORMAT_KEYWORD = "format";
	public static final String ENUM_KEYWORD = "enum";
	public static final String MIN_ITEMS_KEYWORD = "minItems";
	public static final String DEFINITIONS_KEYWORD = "definitions";
	public static final String MEDIA_TYPE = "application/json";
	
	/**
	 * Maps a primitive type name to a JSON Schema format value. A name missing here simply gets no
	 * format. Example: "long" maps to "int64", and "short" maps to "int32".
	 */
	public static final Map<String,String> FORMATS = new HashMap<String,String>();
	static {
		FORMATS.put("integer","int64");
		FORMATS.put("long","int64");
		FORMATS.put("short","int32");
		FORMATS.put("double","double");
		FORMATS.put("float","float");
		FORMATS.put("byte","byte");
		FORMATS.put("base64Binary","binary");
		FORMATS.put("dateTime", "date-time");
		FORMATS.put("date","date");
		FORMATS.put("password","password");
		FORMATS.put("anyURI","uri");
	}
	
	/**
	 * Maps a primitive type name to a JSON Schema type. The generator falls back to "string" for a
	 * name missing here. Example: "date" and "password" are missing, so they become type "string"
	 * while keeping the formats "date" and "password" from FORMATS. "decimal" becomes "number"
	 * with no format.
	 */
	public static final Map<String,String> PRIMITIVES = new HashMap<String,String>();
	static {
		PRIMITIVES.put("string", "string");
		PRIMITIVES.put("boolean", "boolean");
		PRIMITIVES.put("integer", "integer");
		PRIMITIVES.put("long", "integer");
		PRIMITIVES.put("short", "integer");
		PRIMITIVES.put("float", "number");
		PRIMITIVES.put("double", "number");
		PRIMITIVES.put("byte", "string");
		PRIMITIVES.put("decimal", "number");
		PRIMITIVES.put("dateTime", "string");
		PRIMITIVES.put("QName", "string");
		PRIMITIVES.put("anyURI", "string");
		PRIMITIVES.put("anySimpleType", "string");
		PRIMITIVES.put("duration", "string");
		PRIMITIVES.put("base64Binary", "string");		
		PRIMITIVES.put("anyType", "string");
	}
	
}
