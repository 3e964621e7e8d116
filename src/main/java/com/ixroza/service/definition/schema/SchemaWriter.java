package com.ixroza.service.definition.schema;

import com.digev.fw.exception.GException;

import java.io.Writer;

/**
 * Writes one schema document covering all given types.
 */
public interface SchemaWriter {
	public void writeTo(Writer writer, TypeModel ... types) throws GException;
}
