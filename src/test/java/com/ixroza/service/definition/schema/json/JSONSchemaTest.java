/*
 * Checks that JSONSchemaGenerator turns schema types read from the test WSDL into a JSON Schema
 * whose named types sit under "definitions", and that a JSON Schema read by JSONSchemaParser
 * passes through the generator unchanged. Each WSDL-based test builds its schema afresh through
 * generate. That helper parses schema.wsdl, looks up a name in namespace urn:test:types, writes
 * the JSON to a string and reads it back into a Jackson tree, so assertions compare nodes and
 * their text.
 */
package com.ixroza.service.definition.schema.json;

import static com.ixroza.service.definition.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixroza.service.definition.schema.TypeModel;
import com.ixroza.service.definition.schema.xml.XMLSchemaInspector;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;

public class JSONSchemaTest {

    /**
     * When element is true the name is looked up as a top-level element, otherwise as a named
     * type. Both lookups feed the same writeTo call.
     */
    private static JsonNode generate(boolean element, String name) throws Exception {
        XMLSchemaInspector inspector = new XMLSchemaInspector(wsdl(parser().parse(source("schema.wsdl"), null)).getWSDL());
        QName qname = new QName("urn:test:types", name);
        StringWriter json = new StringWriter();
        new JSONSchemaGenerator().writeTo(json, element ? inspector.getElement(qname) : inspector.getType(qname));
        return new ObjectMapper().readTree(json.toString());
    }

    private static JsonNode generateOrder() throws Exception {
        return generate(true, "order");
    }

    @Test
    public void generatesOneDefinitionEachNamedType() throws Exception {
        JsonNode schema = generateOrder().get("definitions");
        // A TreeSet sorts the names, so the assertion does not depend on Jackson's field order.
        // Element names such as "order" and "extra" appear beside the type names.
        Set<String> names = new TreeSet<String>();
        schema.fieldNames().forEachRemaining(names::add);
        assertEquals("[Item, Options, extra, order]", names.toString());
        JsonNode order = schema.get("order");
        assertEquals("object", order.get("type").asText());
        // Of order's properties, "tags" and "any" are left out of required. The inspector test
        // gives both a minOccurs of 0.
        assertEquals("[\"items\",\"label\",\"options\",\"extra\"]", order.get("required").toString());
        assertNull(order.get("properties").get("any"));
    }

    @Test
    public void writesArraysPrimitivesAndEnums() throws Exception {
        JsonNode root = generateOrder();
        JsonNode schema = root.get("definitions");
        JsonNode order = schema.get("order").get("properties");
        assertEquals("{\"type\":\"array\",\"minItems\":1,\"items\":{\"$ref\":\"#/definitions/Item\"}}", order.get("items").toString());
        // Dropping the leading "#" turns "#/definitions/Item" into the JSON Pointer
        // "/definitions/Item" for root.at. assertSame proves the reference lands on the very node
        // of the Item definition.
        assertSame(schema.get("Item"), root.at(order.get("items").get("items").get("$ref").asText().substring(1)));
        assertEquals("{\"type\":\"array\",\"minItems\":0,\"items\":{\"type\":\"string\"}}", order.get("tags").toString());
        assertEquals("{\"$ref\":\"#/definitions/Options\"}", order.get("options").toString());
        JsonNode item = schema.get("Item").get("properties");
        assertEquals("{\"type\":\"integer\",\"format\":\"int64\"}", item.get("id").toString());
        // The enum values come first, then "string", the type taken from the enumeration's base.
        assertEquals("{\"enum\":[\"RED\",\"BLUE\"],\"type\":\"string\"}", item.get("color").toString());
        // Item's properties run code, version, id, color, but only code and id are listed as
        // required.
        assertEquals("[\"code\",\"id\"]", schema.get("Item").get("required").toString());
    }

    @Test
    public void propertyOfAMissingTypeAllowsAnyValue() throws Exception {
        // "Loose" is looked up as a type, not an element. Its "note" property has no type model,
        // so it is written as the empty schema {}, which accepts any value, yet it is still
        // required.
        JsonNode loose = generate(false, "Loose").get("definitions").get("Loose");
        assertEquals("{}", loose.get("properties").get("note").toString());
        assertEquals("[\"note\"]", loose.get("required").toString());
    }

    @Test
    public void parsedJSONSchemaIsCopiedThrough() throws Exception {
        JSONSchemaParser parser = new JSONSchemaParser(new ObjectMapper());
        String text = "{\"type\":\"object\",\"properties\":{\"name\":{\"type\":\"string\"}}}";
        // The parsed model's properties are the top-level keys of the JSON object, in document
        // order, not the entries under "properties".
        JSONSchemaTypeModel model = (JSONSchemaTypeModel) parser.parse(text);
        assertArrayEquals(new String[] { "type", "properties" },
                Arrays.stream(model.getProperties()).map(p -> p.getName()).toArray());
        // The model gets a name here because generate files it under that name in "definitions".
        // The original text then appears there unchanged.
        model.setName("Person");
        assertEquals("{\"definitions\":{\"Person\":" + text + "}}", new JSONSchemaGenerator().generate(model).toString());
        // Truncated JSON gives null rather than an exception.
        assertNull(parser.parse("{\"type\":"));
    }
}
