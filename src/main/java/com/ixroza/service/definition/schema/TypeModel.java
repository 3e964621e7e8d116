package com.ixroza.service.definition.schema;

/**
 * Neutral description of a type, shared by schema parsers and writers.
 */
public interface TypeModel {
	public String getName();
	public boolean isCollection();
	public boolean isPrimitive();
	public boolean isUnbounded();
	public boolean isEnum();
	public boolean isAny();
	public TypeModel[] getSuperTypes();
	public PropertyModel[] getProperties();
	public Object[] getEnumValues();
}
