/*
 * Checks how XMLSchemaInspector maps the XML Schema in schema.wsdl to TypeModel and PropertyModel.
 * The tests cover property order, wrapper elements that become collections, ref elements, xs:any,
 * extensions, enumerations and attributes whose type cannot be found. A new inspector is built
 * before each test, so no test sees another's state. The property and names helpers find or list a
 * type's properties by getName.
 */
package com.ixroza.service.definition.schema.xml;

import static com.ixroza.service.definition.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixroza.service.definition.schema.PropertyModel;
import com.ixroza.service.definition.schema.TypeModel;

import java.util.Arrays;
import java.util.Set;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class XMLSchemaInspectorTest {

    private static final String NS = "urn:test:types";
    private XMLSchemaInspector inspector;

    @BeforeEach
    public void parse() throws Exception {
        inspector = new XMLSchemaInspector(wsdl(parser().parse(source("schema.wsdl"), null)).getWSDL());
    }

    private static PropertyModel property(TypeModel type, String name) {
        // Returns the first property with that name, or null when there is none.
        return Arrays.stream(type.getProperties()).filter(p -> name.equals(p.getName())).findFirst().orElse(null);
    }

    private static String names(TypeModel type) {
        // Joins the names in the order getProperties returns them, with commas and no spaces, so
        // the assertions also check order.
        return String.join(",", Arrays.stream(type.getProperties()).map(PropertyModel::getName).toArray(String[]::new));
    }

    @Test
    public void elementGivesItsProperties() {
        TypeModel order = inspector.getElement(new QName(NS, "order"));
        assertEquals("order", order.getName());
        assertFalse(order.isPrimitive());
        assertEquals("items,tags,label,options,extra,any", names(order));
        // Unknown element and type names both give null rather than an exception.
        assertNull(inspector.getElement(new QName(NS, "missing")));
        assertNull(inspector.getType(new QName(NS, "Missing")));
    }

    @Test
    public void wrapperOfOneUnboundedElementIsACollection() {
        TypeModel order = inspector.getElement(new QName(NS, "order"));
        PropertyModel items = property(order, "items");
        // The items wrapper holds one unbounded element. Its property type therefore becomes a
        // collection named after the inner type, Item, not after the wrapper.
        assertTrue(items.getType().isCollection());
        assertEquals("Item", items.getType().getName());
        PropertyModel tags = property(order, "tags");
        assertTrue(tags.getType().isCollection());
        assertTrue(tags.getType().isUnbounded());
        // The tags collection is unbounded with minOccurs 0, which the JSON test shows as minItems
        // 0.
        assertEquals(0, tags.getMinOccurs());
        assertFalse(property(order, "options").getType().isCollection());
    }

    @Test
    public void wrapperOfOneBoundedElementStaysItself() {
        PropertyModel extra = property(inspector.getElement(new QName(NS, "order")), "extra");
        // A wrapper around a single bounded element is not a collection. It keeps its own name
        // "extra" and its one property "value", and the JSON test lists it as a definition of its
        // own.
        assertFalse(extra.getType().isCollection());
        assertEquals("extra", extra.getType().getName());
        assertEquals("value", names(extra.getType()));
    }

    @Test
    public void refElementAndAny() {
        TypeModel order = inspector.getElement(new QName(NS, "order"));
        PropertyModel label = property(order, "label");
        // label comes from a ref element. It resolves to a primitive type and keeps minOccurs 1.
        assertTrue(label.getType().isPrimitive());
        assertEquals(1, label.getMinOccurs());
        PropertyModel any = property(order, "any");
        // xs:any becomes a type with isAny set and minOccurs 0. The JSON generator writes no
        // property for it.
        assertTrue(any.getType().isAny());
        assertEquals(0, any.getMinOccurs());
    }

    @Test
    public void extensionGivesItsAttributesThenBaseThenMembers() {
        TypeModel item = inspector.getType(new QName(NS, "Item"));
        // Item is an extension of a base type. Its properties come out in the order the test name
        // gives: Item's attributes, then the base's properties, then Item's own members.
        assertEquals("code,version,id,color", names(item));
        assertEquals(1, property(item, "code").getMinOccurs());
        assertEquals(0, property(item, "version").getMinOccurs());
        assertEquals("gift", names(inspector.getType(new QName(NS, "Options"))));
    }

    @Test
    public void attributeOfAMissingTypeHasNoTypeModel() {
        XMLSchemaTypeModel loose = (XMLSchemaTypeModel) inspector.getType(new QName(NS, "Loose"));
        // note's attribute type cannot be resolved, so its property has a null type, not a
        // placeholder model.
        assertNull(property(loose, "note").getType());
        // getComplexProperties is defined on XMLSchemaTypeModel, hence the cast. For Loose the set
        // holds exactly the Options type, and the untyped note adds nothing.
        assertEquals(Set.of(inspector.getType(new QName(NS, "Options"))), loose.getComplexProperties(loose));
    }

    @Test
    public void enumerationGivesValuesAndBaseType() {
        TypeModel color = property(inspector.getType(new QName(NS, "Item")), "color").getType();
        assertTrue(color.isEnum());
        // Values come back as strings in declaration order. The first super type names the
        // restriction's base, "string".
        assertArrayEquals(new Object[] { "RED", "BLUE" }, color.getEnumValues());
        assertEquals("string", color.getSuperTypes()[0].getName());
        assertFalse(inspector.getType(new QName(NS, "Base")).isEnum());
    }
}
