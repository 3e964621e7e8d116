/*
 * Wraps a parsed JSON node as a type model that is always treated as a named complex type. Its
 * properties are the node's fields, each wrapped again in this class.
 */
package com.ixroza.service.definition.schema.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixroza.service.definition.schema.PropertyModel;
import com.ixroza.service.definition.schema.TypeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONSchemaTypeModel implements TypeModel {

	private JsonNode node;
	/**
	 * Null until setName is called. The generator skips nameless types when writing definitions.
	 */
	private String name;
	
	public JSONSchemaTypeModel(JsonNode node) {
		this.node = node;
	}
	
	public JsonNode getNode() {
		return node;
	}
	
	public String getName() {		
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Every kind flag is false and there are no supertypes or enum values, so the generator always
	 * takes the complex-type path for these models.
	 */
	public boolean isCollection() {
		return false;
	}
	
	public boolean isPrimitive() {
		return false;
	}

	public boolean isUnbounded() {
		return false;
	}	
	
	public boolean isEnum() {
		return false;
	}
	
	public boolean isAny() {
		return false;
	}
	
	public TypeModel[] getSuperTypes() {
		return null;
	}
	
	/*
	 * Each field of the node becomes a property named after the field.
	 */
	public PropertyModel[] getProperties() {
		// Returns null for a missing node or a node with no fields, such as an array or a scalar
		// value. Each call builds new wrapper objects with no names, so repeated calls never
		// return the same instances.
		if (node == null) return null;
		Iterator<String> names = node.fieldNames();
		if (names == null || !names.hasNext()) return null;
		List<PropertyModel> result = new ArrayList<PropertyModel>();
		String name;
		while (names.hasNext()) {
			name = names.next();
			result.add(new JSONSchemaPropertyModel(new JSONSchemaTypeModel(node.get(name)),name));
		}
		return result.toArray(new PropertyModel[result.size()]);
	}
	
	public Object[] getEnumValues() {
		return null;
	}
}
