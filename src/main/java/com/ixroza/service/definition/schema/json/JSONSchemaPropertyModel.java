/*
 * Adapts one field of a parsed JSON schema node to the property model.
 */
package com.ixroza.service.definition.schema.json;

import com.ixroza.service.definition.schema.PropertyModel;
import com.ixroza.service.definition.schema.TypeModel;

public class JSONSchemaPropertyModel implements PropertyModel {

	private JSONSchemaTypeModel type;
	private String name;
	
	public JSONSchemaPropertyModel(JSONSchemaTypeModel type) {
		this.type = type;
	}
	
	public JSONSchemaPropertyModel(JSONSchemaTypeModel type, String name) {
		this.type = type;
		this.name = name;
	}
	
	/**
	 * When no explicit name was given, the type's name is used, which stays null unless setName
	 * was called.
	 */
	public String getName() {
		return name == null ? type.getName() : name;
	}
	
	/**
	 * Both occurrence bounds are 0, so the generator never marks these properties required and
	 * never writes a non-zero minItems for them.
	 */
	public long getMaxOccurs() {
		return 0;
	}
	
	public long getMinOccurs() {
		return 0;
	}
	
	public TypeModel getType() {
		return type;
	}

}
