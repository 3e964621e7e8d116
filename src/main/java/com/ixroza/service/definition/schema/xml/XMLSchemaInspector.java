/*
 * Wraps a WSDL definition so that the XML schemas embedded in its types section can be searched by
 * qualified name. The first lookup builds a schema collection and every later call reuses it. Each
 * hit is returned as a new XMLSchemaTypeModel that keeps a reference back to this inspector, so
 * nested types can be resolved later.
 */
package com.ixroza.service.definition.schema.xml;

import com.ixroza.service.definition.schema.TypeModel;

import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.w3c.dom.Element;

public class XMLSchemaInspector
{
  private Definition wsdl;
  private XmlSchemaCollection collection;

  public XMLSchemaInspector(Definition wsdl)
  {
    super();
    this.wsdl = wsdl;
  }

  /**
   * Built lazily on the first call. Only extensibility elements that are Schema instances and have
   * a DOM element are read, each with an empty system id. A WSDL with no types section yields an
   * empty collection.
   */
  protected XmlSchemaCollection getSchemas() {
    if (collection == null) {
      collection = new XmlSchemaCollection();
      Types types = wsdl.getTypes();
      if (types != null) {
        List<ExtensibilityElement> exts = types.getExtensibilityElements();
        if ((exts != null) && (!exts.isEmpty()))
          for (ExtensibilityElement ext : exts)
            if (ext instanceof Schema) {
              Element element = ((Schema)ext).getElement();
              if (element != null) {
                this.collection.read(element, "");
              }
            }
      }
    }
    return collection;
  }

  /**
   * Returns null when no global element has this name, so callers must check before use.
   */
  public TypeModel getElement(QName name) {
    XmlSchemaCollection schemas = getSchemas();
    XmlSchemaElement element = schemas.getElementByQName(name);
    if (element != null) {
      return new XMLSchemaTypeModel(element, this);
    }
    return null;
  }

  /**
   * Each call wraps the found type in a new model, so changes made to one result do not reach
   * another.
   */
  public TypeModel getType(QName name) {
    XmlSchemaCollection schemas = getSchemas();
    XmlSchemaType type = schemas.getTypeByQName(name);
    if (type != null) {
      return new XMLSchemaTypeModel(type, this);
    }
    return null;
  }
}
