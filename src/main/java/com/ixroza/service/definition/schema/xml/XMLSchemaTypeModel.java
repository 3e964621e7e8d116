/*
 * Presents an Apache XmlSchema type or global element as a TypeModel. It exposes the name,
 * occurrence bounds, enumeration values, base types and properties. Properties are gathered from
 * attributes, sequence and all particles, and complex content extensions, including the properties
 * of the extended base type, which is looked up through the shared inspector. Properties,
 * enumerations and super types are computed on first request and cached in fields. Equality and
 * hashing rely only on getName, so separate model instances for the same named type count as
 * equal.
 */
package com.ixroza.service.definition.schema.xml;

import com.digev.fw.log.Log;
import com.ixroza.service.definition.schema.PropertyModel;
import com.ixroza.service.definition.schema.TypeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaAllMember;
import org.apache.ws.commons.schema.XmlSchemaAny;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaAttributeOrGroupRef;
import org.apache.ws.commons.schema.XmlSchemaComplexContent;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContent;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaEnumerationFacet;
import org.apache.ws.commons.schema.XmlSchemaFacet;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSequenceMember;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.XmlSchemaUse;
import org.apache.ws.commons.schema.utils.XmlSchemaRef;

public class XMLSchemaTypeModel implements TypeModel
{
  private static final Log log = Log.getLog(XMLSchemaTypeModel.class);
  /**
   * Used as the type of the synthetic "any" property that getParticleProperties creates for a
   * wildcard in a sequence.
   */
  private static final QName ANY_TYPE = new QName("http://www.w3.org/2001/XMLSchema", "anyType");
  private static final QName ANY = new QName("http://www.w3.org/2001/XMLSchema", "any");
  /**
   * Overrides for occurrence bounds; when null, the getters fall back to the wrapped element and
   * then to 1.
   */
  private Long maxOccurs;
  private Long minOccurs;
  private boolean isCollection = false;

  /**
   * Each constructor sets only one of these two fields, so the other stays null.
   */
  private XmlSchemaType type;
  private XmlSchemaElement element;
  private XMLSchemaInspector schemas;
  /**
   * Stays null for non-complex types, so getProperties returns null for them on every call.
   */
  private List<PropertyModel> properties;
  private List<Object> enumerations;
  private List<TypeModel> supers;
  
  protected XMLSchemaTypeModel(XmlSchemaType type, XMLSchemaInspector schemas) {
    this.type = type;
    this.schemas = schemas;
  }

  protected XMLSchemaTypeModel(XmlSchemaElement element, XMLSchemaInspector schemas) {
    this.element = element;
    this.schemas = schemas;
  }

  /**
   * For an element, the name of its named type wins over the element's own name. An element
   * "order" of type "OrderType" yields "OrderType", and one with an anonymous type yields "order".
   */
  public String getName() {
    if (element != null) {
      XmlSchemaType model = element.getSchemaType();
      if ((model != null) && (model.getName() != null)) return model.getName();
      return element.getName();
    }
    return type.getName();
  }

  public boolean isPrimitive() {
    return getType() instanceof XmlSchemaSimpleType;
  }

  /**
   * Long.MAX_VALUE is the maxOccurs value this code treats as unbounded, and the same value is
   * tested in getProperty.
   */
  public boolean isUnbounded() {
    return getMaxOccurs() == Long.MAX_VALUE;
  }

  /**
   * A model built from a type with no override always reports 1.
   */
  public long getMaxOccurs() {
    if (maxOccurs != null) return maxOccurs.longValue();
    if (element != null) return element.getMaxOccurs();
    return 1L;
  }

  public void setMaxOccurs(Long maxOccurs) {
    this.maxOccurs = maxOccurs;
  }

  public long getMinOccurs() {
    if (minOccurs != null) return minOccurs.longValue();
    if (element != null) return element.getMinOccurs();
    return 1L;
  }

  public void setMinOccurs(Long minOccurs) {
    this.minOccurs = minOccurs;
  }

  public boolean isCollection() {
    return isCollection;
  }

  public void setCollection(boolean collection) {
    this.isCollection = collection;
  }

  /**
   * Only plain attributes are turned into properties; entries of other kinds in the list add
   * nothing. A referenced attribute is replaced by its target when the reference resolves. An
   * attribute with neither an inline type nor a type name is typed as xs:string. A type name
   * missing from the schemas leaves the model null. Both the type model and the property get min
   * occurs 1 when use is required and 0 otherwise.
   */
  protected List<XMLSchemaPropertyModel> getAttributes(List<XmlSchemaAttributeOrGroupRef> attrs) {
    List<XMLSchemaPropertyModel> result = new ArrayList<XMLSchemaPropertyModel>();
    if ((attrs != null) && (!attrs.isEmpty()))
      for (XmlSchemaAttributeOrGroupRef attr : attrs) {
        if (attr instanceof XmlSchemaAttribute) {
          XmlSchemaAttribute attribute = (XmlSchemaAttribute)attr;
          if (attribute.getRef() != null) {
            XmlSchemaRef<XmlSchemaAttribute> ref = attribute.getRef();
            if (ref.getTarget() != null)
              attribute = ref.getTarget();
          }
          XMLSchemaTypeModel model = null;
          XmlSchemaType type = attribute.getSchemaType();
          if (type == null) {
            if (attribute.getSchemaTypeName() != null)
              model = (XMLSchemaTypeModel)schemas.getType(attribute.getSchemaTypeName());
            else {
              model = (XMLSchemaTypeModel)schemas.getType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
            }
          } else {
            model = new XMLSchemaTypeModel(type, schemas);
          }
          if (model != null)
            model.setMinOccurs(attribute.getUse() == XmlSchemaUse.REQUIRED ? 1L : 0L);

          XMLSchemaPropertyModel property = new XMLSchemaPropertyModel(attribute.getName(), model);
          property.setMinOccurs(attribute.getUse() == XmlSchemaUse.REQUIRED ? 1L : 0L);
          result.add(property);
        }
      }
    return result;
  }

  /**
   * Attributes come first. After them come either the complex type's own particle, or, for complex
   * content extension, the extension's attributes, then the base type's properties, then the
   * extension's particle. Because the base type's getProperties does the same work, a chain of
   * extensions is flattened with the deepest base's members placed ahead of each derived level's
   * particle.
   */
  public PropertyModel[] getProperties()
  {
    XmlSchemaType t = type;
    if (t == null) {
      t = element.getSchemaType();
    }
    // The null check makes this a one-time build. Later calls return a new array copied from the
    // same cached list.
    if ((properties == null) && (t instanceof XmlSchemaComplexType)) {
      properties = new ArrayList<PropertyModel>();

      XmlSchemaComplexType complex = (XmlSchemaComplexType)t;

      List<XmlSchemaAttributeOrGroupRef> attrs = complex.getAttributes();
      if ((attrs != null) && (!attrs.isEmpty())) {
        properties.addAll(getAttributes(attrs));
      }
      // A particle and a content model are treated as alternatives, so a content model is looked
      // at only when the type has no direct particle.
      XmlSchemaParticle particle = complex.getParticle();
      if (particle != null)
        getParticleProperties(particle, properties);
      else {
        XmlSchemaContentModel model = complex.getContentModel();
        if (model instanceof XmlSchemaComplexContent) {
          XmlSchemaContent content = ((XmlSchemaComplexContent)model).getContent();
          if (content instanceof XmlSchemaComplexContentExtension) {
            attrs = ((XmlSchemaComplexContentExtension)content).getAttributes();
            properties.addAll(getAttributes(attrs));

            QName name = ((XmlSchemaComplexContentExtension)content).getBaseTypeName();
            if (name != null) {
              // The base is looked up by name, so a base type that is not in the inspector's
              // schemas contributes nothing.
              TypeModel base = schemas.getType(name);
              if (base != null) {
                properties.addAll(Arrays.asList(base.getProperties()));
              }
            }
            particle = ((XmlSchemaComplexContentExtension)content).getParticle();
            if (particle != null)
              getParticleProperties(particle, properties);
          }
        }
      }
    }
    return properties != null ? properties.toArray(new XMLSchemaPropertyModel[properties.size()]) : null;
  }

  /**
   * Only sequence and all particles add properties; any other particle kind adds nothing. Sequence
   * elements go through getProperty, which resolves references and unwraps wrapper elements.
   * Elements in an all group are wrapped directly with no reference resolution and no collection
   * flag.
   */
  protected void getParticleProperties(XmlSchemaParticle particle, List<PropertyModel> properties) {
    if (particle instanceof XmlSchemaSequence) {
      XmlSchemaSequence sequence = (XmlSchemaSequence)particle;
      List<XmlSchemaSequenceMember> members = sequence.getItems();
      if (members != null) {
        for (XmlSchemaSequenceMember member : members) {
          if (member instanceof XmlSchemaElement) {
            properties.add(getProperty((XmlSchemaElement)member));
          }
          // A wildcard becomes an optional property named "any", typed as xs:anyType.
          if (member instanceof XmlSchemaAny) {
            XMLSchemaTypeModel type = (XMLSchemaTypeModel)schemas.getType(ANY_TYPE);
            XMLSchemaPropertyModel prop = new XMLSchemaPropertyModel("any", type);
            prop.setMinOccurs(0L);
            properties.add(prop);
          }
        }
      }
    }
    if (particle instanceof XmlSchemaAll) {
      XmlSchemaAll all = (XmlSchemaAll)particle;
      List<XmlSchemaAllMember> members = all.getItems();
      if (members != null) {
        for (XmlSchemaAllMember member : members) {
          if (member instanceof XmlSchemaElement) {
            XmlSchemaElement element = (XmlSchemaElement)member;
            properties.add(new XMLSchemaPropertyModel(element.getName(), new XMLSchemaTypeModel(element, this.schemas)));
          }
        }
      }
    }
  }

  /**
   * When the element has no inline type, it is replaced by the target of its reference. If the
   * resulting element has an anonymous complex type whose sequence holds exactly one unbounded
   * element, it is treated as a wrapper. For example, "items" containing unbounded "item" gives a
   * property named "items" whose model wraps "item" and is flagged as a collection. A sole
   * wildcard member gives a property for the element itself with no collection flag.
   */
  protected XMLSchemaPropertyModel getProperty(XmlSchemaElement original)
  {
    XmlSchemaElement element = original;
    if (original.getSchemaType() == null) {
      XmlSchemaRef<XmlSchemaElement> ref = original.getRef();
      if ((ref != null) && (ref.getTarget() != null)) {
        element = ref.getTarget();
      }
    }
    if ((element.getSchemaType() != null) && (element.getSchemaType().getName() == null)) {
      if (element.getSchemaType() instanceof XmlSchemaComplexType) {
        XmlSchemaComplexType complex = (XmlSchemaComplexType)element.getSchemaType();
        XmlSchemaParticle particle = complex.getParticle();
        if (particle != null) {
          if (particle instanceof XmlSchemaSequence) {
            XmlSchemaSequence sequence = (XmlSchemaSequence)particle;
            List<XmlSchemaSequenceMember> members = sequence.getItems();
            if ((members != null) && (members.size() == 1)) {
              XmlSchemaSequenceMember member = members.get(0);
              if (member instanceof XmlSchemaElement) {
                if (((XmlSchemaElement)member).getMaxOccurs() == Long.MAX_VALUE) {
                  element = (XmlSchemaElement)member;
                  if (element.getSchemaType() == null) {
                    XmlSchemaRef<XmlSchemaElement> ref = element.getRef();
                    if (ref != null) {
                      element = ref.getTarget();
                    }
                  }
                  XMLSchemaTypeModel model = new XMLSchemaTypeModel(element, this.schemas);
                  model.setCollection(true);
                  // The property keeps the outer element's name, taken from the reference target
                  // when the outer element was a reference.
                  String name = original.getName();
                  if ((original.getSchemaType() == null) && (original.getRef() != null)) {
                    name = original.getRef().getTarget().getName();
                  }
                  return new XMLSchemaPropertyModel(name, model);
                }
              } else if (member instanceof XmlSchemaAny) {
                return new XMLSchemaPropertyModel(element.getName(), new XMLSchemaTypeModel(element, this.schemas));
              }
            }
          } else {
            log.trace("Particle [" + element.getName() + "] type [" + particle + "]");
          }
        }
      } else {
        log.trace("Element [" + element.getName() + "] type [" + element.getSchemaType() + "]");
      }
    }
    // The collection flag comes from the original element, because the occurrence bounds sit on
    // the referring element rather than on the global element it points to.
    XMLSchemaTypeModel model = new XMLSchemaTypeModel(element, this.schemas);
    model.setCollection(original.getMaxOccurs() == Long.MAX_VALUE);
    return new XMLSchemaPropertyModel(element.getName(), model);
  }

  /**
   * Collects the type models of all non-primitive properties, following nested complex types
   * transitively.
   */
  protected Set<TypeModel> getComplexProperties(TypeModel type) {
    return getComplexProperties(type, new HashSet<TypeModel>());
  }

  /**
   * The set serves as a visited list, and contains relies on the name-based equals. A
   * self-referencing type such as a node with a child node property is therefore added once, and
   * the recursion then stops.
   */
  protected Set<TypeModel> getComplexProperties(TypeModel type, Set<TypeModel> types)
  {
    PropertyModel[] props = type.getProperties();
    if (props != null) {
      for (PropertyModel prop : props) {
        TypeModel model = prop.getType();
        // A property can have no type model, e.g. an attribute whose type is not in the schemas.
        if ((model != null) && (!model.isPrimitive()) && (!types.contains(model))) {
          types.add(model);
          getComplexProperties(model, types);
        }
      }
    }
    return types;
  }

  /**
   * Kept consistent with equals: a non-null name gives the name's hash, and a null name falls back
   * to identity.
   */
  public int hashCode()
  {
    String name = getName();
    if (name != null) {
      return name.hashCode();
    }
    return super.hashCode();
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof XMLSchemaTypeModel) {
      String name1 = getName();
      String name2 = ((XMLSchemaTypeModel)obj).getName();
      return (name1 != null) && (name2 != null) && (name1.equals(name2));
    }
    return super.equals(obj);
  }

  public String toString()
  {
    if (type != null) return type.toString();
    if (element != null) return element.toString();
    return super.toString();
  }

  /**
   * Only enumerated simple types defined by restriction get super types: the restriction's inline
   * base type, or else the base looked up by name. The list is cached. Every other kind of type
   * returns null.
   */
  public TypeModel[] getSuperTypes()
  {
    if ((supers == null) && (isPrimitive()) && (isEnum())) {
      XmlSchemaType t = type;
      if (t == null) {
        t = element.getSchemaType();
      }
      if (t instanceof XmlSchemaSimpleType) {
        XmlSchemaSimpleTypeContent content = ((XmlSchemaSimpleType)t).getContent();
        if (content instanceof XmlSchemaSimpleTypeRestriction) {
          supers = new ArrayList<TypeModel>();
          XmlSchemaSimpleTypeRestriction restriction = (XmlSchemaSimpleTypeRestriction)content;
          if (restriction.getBaseType() != null)
            supers.add(new XMLSchemaTypeModel(restriction.getBaseType(), schemas));
          else if (restriction.getBaseTypeName() != null) {
            supers.add(schemas.getType(restriction.getBaseTypeName()));
          }
        }
      }
    }
    return supers == null ? null : supers.toArray(new TypeModel[supers.size()]);
  }

  public boolean isEnum()
  {
    return getEnumValues() != null;
  }

  protected XmlSchemaType getType() {
    XmlSchemaType t = type;
    if (t == null) {
      t = element.getSchemaType();
    }
    return t;
  }

  /**
   * Enumeration facet values are gathered in order. When none are found the list stays null, so
   * isEnum is false and the search runs again on the next call.
   */
  public Object[] getEnumValues()
  {
    if (enumerations == null) {
      XmlSchemaType t = getType();
      if (t instanceof XmlSchemaSimpleType) {
        XmlSchemaSimpleTypeContent content = ((XmlSchemaSimpleType)t).getContent();
        if (content instanceof XmlSchemaSimpleTypeRestriction) {
          List<XmlSchemaFacet> facets = ((XmlSchemaSimpleTypeRestriction)content).getFacets();
          if (facets != null) {
            for (XmlSchemaFacet facet : facets) {
              if (facet instanceof XmlSchemaEnumerationFacet) {
                if (enumerations == null) {
                  enumerations = new ArrayList<Object>();
                }
                enumerations.add(((XmlSchemaEnumerationFacet)facet).getValue());
              }
            }
          }
        }
      }
    }
    // This assumes every facet value is a String, or the array store fails.
    return enumerations == null ? null : enumerations.toArray(new String[enumerations.size()]);
  }

  /**
   * An element model matches only the xs:any QName, and a type model matches only xs:anyType. An
   * element without a QName falls through to the type check, which is false for element models
   * because their type field is null.
   */
  public boolean isAny()
  {
    if ((element != null) && (element.getQName() != null)) {
      return element.getQName().equals(ANY);
    }
    return (type != null) && (type.getQName() != null) && (type.getQName().equals(ANY_TYPE));
  }
}
