package com.ixroza.service.definition.schema;

/**
 * One named member of a type with its occurrence bounds.
 */
public interface PropertyModel {
	public String getName();
	public long getMaxOccurs();
	public long getMinOccurs();
	public TypeModel getType();
}
