/*
 * Holds one named property of a schema type, such as an attribute or a child element, together
 * with its type model. Minimum and maximum occurrence counts set on the property override those of
 * its type.
 */
package com.ixroza.service.definition.schema.xml;

import com.ixroza.service.definition.schema.PropertyModel;
import com.ixroza.service.definition.schema.TypeModel;

public class XMLSchemaPropertyModel implements PropertyModel
{
  private String name;
  private XMLSchemaTypeModel type;
  /**
   * Null until a setter is called, which means the values come from the type.
   */
  private Long minOccurs;
  private Long maxOccurs;

  protected XMLSchemaPropertyModel(String name, XMLSchemaTypeModel model)
  {
    this.name = name;
    this.type = model;
  }

  public String getName() {
    return this.name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public TypeModel getType() {
    return this.type;
  }
  public void setType(XMLSchemaTypeModel type) {
    this.type = type;
  }
  /**
   * The property's own value comes first, then the type's, then 1. For example, an attribute that
   * is not required gets 0 from setMinOccurs, while its max still falls through to the type and
   * then to 1.
   */
  public long getMaxOccurs() {
    if (maxOccurs != null) return maxOccurs.longValue();
    if (type != null) return type.getMaxOccurs();
    return 1L;
  }

  public void setMaxOccurs(long max) {
    this.maxOccurs = Long.valueOf(max);
  }

  public long getMinOccurs() {
    if (minOccurs != null) return minOccurs.longValue();
    if (type != null) return type.getMinOccurs();
    return 1L;
  }

  public void setMinOccurs(long min) {
    this.minOccurs = Long.valueOf(min);
  }

}
