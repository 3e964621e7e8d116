/*
 * Turns type models into one JSON Schema document that holds only a "definitions" object. The
 * generator first walks every non-primitive type reachable through supertypes and property types.
 * It then writes each named type under its name, either copying a parsed JSON schema node as it is
 * or building an object schema whose non-primitive properties point to other definitions through
 * "$ref". Primitive properties are written inline using the constant maps.
 */
package com.ixroza.service.definition.schema.json;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixroza.service.definition.schema.PropertyModel;
import com.ixroza.service.definition.schema.SchemaWriter;
import com.ixroza.service.definition.schema.TypeModel;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

public class JSONSchemaGenerator implements SchemaWriter { 
	/**
	 * Prefix for references between types, so property type names must match the keys that generate
	 * writes under definitions.
	 */
	private static final String REF = "#/definitions/";
	/**
	 * Created on first use by getMapper and then reused by every writeTo call.
	 */
	private ObjectMapper mapper;
	
	/**
	 * Returns null for no types. Otherwise the result has no root schema, only the definitions.
	 * Definitions come out in HashSet order, which is unspecified.
	 */
	public JsonNode generate(TypeModel ... types) {
		if (types == null || types.length == 0) return null;
		Set<TypeModel> collected = new HashSet<TypeModel>();
		for (TypeModel type:types) {
			collectTypes(type,collected);
		}
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		ObjectNode definitions = result.putObject(JSONSchemaConstants.DEFINITIONS_KEYWORD);
		for (TypeModel type:collected) {
			// Nameless types can be collected, for example the models JSONSchemaTypeModel builds
			// for its fields, but they cannot be keys, so they are dropped here.
			if (type.getName() == null) continue;
			if (type instanceof JSONSchemaTypeModel) {
				// An already parsed schema node is inserted as it is, with no "$schema" or "type"
				// added.
				definitions.put(type.getName(), ((JSONSchemaTypeModel)type).getNode());
			} else if (!type.isPrimitive()) {
				generate(type, definitions.putObject(type.getName()));
			}
		}
		return result;
	}
			
	protected JsonNode generate(TypeModel complexType, ObjectNode parentNode) {
		// Each definition carries its own "$schema" and "type": "object".
		parentNode.put(JSONSchemaConstants.SCHEMA_KEYWORD, JSONSchemaConstants.SCHEMA_IDENTIFIER);		
		parentNode.put(JSONSchemaConstants.TYPE_KEYWORD, JSONSchemaConstants.OBJECT_TYPE);
		PropertyModel[] properties = complexType.getProperties();
		// A type with no property list yields only those two keys and no "required" or
		// "properties".
		if (properties == null) return parentNode;
		ArrayNode requiredNode = parentNode.putArray(JSONSchemaConstants.REQUIRED_KEYWORD);
		ObjectNode propertiesNode = parentNode.putObject(JSONSchemaConstants.PROPERTIES_KEYWORD);
		for (PropertyModel property:properties) {
			// Properties of the "any" type are left out completely, so they appear in neither
			// "properties" nor "required".
			if (property.getType() != null && property.getType().isAny()) continue;
			if (property.getName() == null) continue;
			
			ObjectNode propertyNode = propertiesNode.putObject(property.getName());
			
			// Any positive minOccurs makes the property required. For a collection it also sets
			// the same minimum item count, so minOccurs 2 gives "required" plus "minItems": 2.
			if (property.getMinOccurs() > 0) requiredNode.add(property.getName()); 
			// A property whose type is not known gets an empty schema, which allows any value.
			if (property.getType() == null) continue;
			
			if (property.getType().isCollection()) {
				propertyNode.put(JSONSchemaConstants.TYPE_KEYWORD, JSONSchemaConstants.ARRAY_TYPE);
				propertyNode.put(JSONSchemaConstants.MIN_ITEMS_KEYWORD,property.getMinOccurs());
				ObjectNode itemsNode = propertyNode.putObject(JSONSchemaConstants.ITEMS_KEYWORD);
				if (property.getType().isPrimitive()) {
					handlePrimitive(property, itemsNode);
				} else {
					// Non-primitive item types are referenced by name, so they must be among the
					// collected named definitions.
					itemsNode.put(JSONSchemaConstants.REF_KEYWORD, REF + property.getType().getName());
				}
			} else if (property.getType().isPrimitive()) {
				handlePrimitive(property, propertyNode);
			} else {
				propertyNode.put(JSONSchemaConstants.REF_KEYWORD, REF + property.getType().getName());
			}
		}
		// draft-04 allows no empty "required" array.
		if (requiredNode.size() == 0) parentNode.remove(JSONSchemaConstants.REQUIRED_KEYWORD);
		return parentNode;
	}
	
	/**
	 * For an enum type, each value's toString goes into "enum", and the JSON type is the name of
	 * the first supertype as it stands. For any other primitive, the type and format come from the
	 * constant maps. Example: "dateTime" gives type "string" with format "date-time".
	 */
	protected JsonNode handlePrimitive(PropertyModel property, ObjectNode propertyNode) {
		if (property.getType().isEnum()) {
			ArrayNode enumVals = propertyNode.putArray(JSONSchemaConstants.ENUM_KEYWORD);
			Object[] enums = property.getType().getEnumValues();
			if (enums != null) {
				for (Object enm:enums) {
					enumVals.add(enm.toString());
				}
			}			
			TypeModel[] supers = property.getType().getSuperTypes();
			if (supers != null && supers.length > 0) {
				propertyNode.put(JSONSchemaConstants.TYPE_KEYWORD,supers[0].getName());
			}			
		} else {
			String primitive = JSONSchemaConstants.PRIMITIVES.get(property.getType().getName());
			if (primitive == null) primitive = "string"; 
			propertyNode.put(JSONSchemaConstants.TYPE_KEYWORD,primitive);			
			String format = JSONSchemaConstants.FORMATS.get(property.getType().getName());
			if (format != null) propertyNode.put(JSONSchemaConstants.FORMAT_KEYWORD,format);	
		}
		return propertyNode;
	}
	
	/**
	 * When no types are given, generate returns null, which the mapper writes as the JSON literal
	 * null. Under Jackson's default settings the writer is closed after writing.
	 */
	public void writeTo(Writer writer, TypeModel... types) throws GException {
		try {
			getMapper().writeValue(writer, generate(types));
		} catch (IOException e) {
			throw new GException(ErrorCode.ERR_UNEXPECTED,e);
		}
	}
	
	/**
	 * Depth-first walk that adds the type first, then its supertypes, then each property's type.
	 * Primitive types are neither added nor walked, so their supertypes are never visited.
	 */
	protected Set<TypeModel> collectTypes(TypeModel type, Set<TypeModel> collected) {
		if (collected == null) collected = new HashSet<TypeModel>();	
    	// The contains check stops recursion on cyclic or repeated types; a property without a type
    	// adds nothing.
    	if (type == null || collected.contains(type)) return collected;
    	if (type.isPrimitive()) return collected; 
    	collected.add(type);
    	TypeModel[] supers = type.getSuperTypes();
    	if (supers != null && supers.length > 0) {
    		for (TypeModel sup:supers) {
        		collectTypes(sup, collected);    			
    		}
    	}
    	PropertyModel[] props = type.getProperties();
    	if (props != null && props.length > 0) {
    		for (PropertyModel prop:props) {
    			collectTypes(prop.getType(),collected);
    		}
    	}
    	return collected;
	}

	protected ObjectMapper getMapper() {
		if (mapper == null) {
			mapper = new ObjectMapper();
		}
		return mapper;
	}
}
