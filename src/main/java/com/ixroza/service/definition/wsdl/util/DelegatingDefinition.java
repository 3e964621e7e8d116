/*
 * Implements the javax.wsdl Definition interface by passing each call, with its arguments
 * unchanged, to a wrapped definition and returning the delegate's result as it comes. The wrapper
 * keeps no state besides that reference, so every add, set and remove changes the delegate, and
 * reads through the wrapper or through the delegate see the same data. A subclass overrides only
 * the calls it wants to change, and every other call keeps the delegate's behavior.
 */
package com.ixroza.service.definition.wsdl.util;

import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A WSDL definition that hands every method to the delegate it is built on, so that a subclass can
 * override a few of them.
 */
public class DelegatingDefinition implements Definition {

    /**
     * Set once by the constructor and never replaced; it must not be null, since each method
     * dereferences it without a check.
     */
    private Definition delegate;

    public DelegatingDefinition(Definition delegate) {
        this.delegate = delegate;
    }

    /**
     * A subclass that changes the base URI must override both this setter and the getter below, or
     * the two would disagree.
     */
    @Override
    public void setDocumentBaseURI(String documentBaseURI) {
        delegate.setDocumentBaseURI(documentBaseURI);
    }

    @Override
    public String getDocumentBaseURI() {
        return delegate.getDocumentBaseURI();
    }

    @Override
    public void setQName(QName name) {
        delegate.setQName(name);
    }

    @Override
    public QName getQName() {
        return delegate.getQName();
    }

    @Override
    public void setTargetNamespace(String targetNamespace) {
        delegate.setTargetNamespace(targetNamespace);
    }

    @Override
    public String getTargetNamespace() {
        return delegate.getTargetNamespace();
    }

    /**
     * Prefix to namespace mappings live only in the delegate; getNamespaces returns whatever map
     * the delegate gives, with no copy made here.
     */
    @Override
    public void addNamespace(String prefix, String namespaceURI) {
        delegate.addNamespace(prefix, namespaceURI);
    }

    @Override
    public String getNamespace(String prefix) {
        return delegate.getNamespace(prefix);
    }

    @Override
    public String removeNamespace(String prefix) {
        return delegate.removeNamespace(prefix);
    }

    @Override
    public String getPrefix(String namespaceURI) {
        return delegate.getPrefix(namespaceURI);
    }

    /**
     * Raw Map and List types here and below match the raw types the javax.wsdl interface declares.
     */
    @Override
    public Map getNamespaces() {
        return delegate.getNamespaces();
    }

    @Override
    public void setTypes(Types types) {
        delegate.setTypes(types);
    }

    @Override
    public Types getTypes() {
        return delegate.getTypes();
    }

    @Override
    public void addImport(Import importDef) {
        delegate.addImport(importDef);
    }

    @Override
    public Import removeImport(Import importDef) {
        return delegate.removeImport(importDef);
    }

    /**
     * Gives the imports of one namespace URI as a list, while the form without arguments gives the
     * whole map keyed by namespace.
     */
    @Override
    public List getImports(String namespaceURI) {
        return delegate.getImports(namespaceURI);
    }

    @Override
    public Map getImports() {
        return delegate.getImports();
    }

    @Override
    public void addMessage(Message message) {
        delegate.addMessage(message);
    }

    @Override
    public Message getMessage(QName name) {
        return delegate.getMessage(name);
    }

    @Override
    public Message removeMessage(QName name) {
        return delegate.removeMessage(name);
    }

    @Override
    public Map getMessages() {
        return delegate.getMessages();
    }

    @Override
    public void addBinding(Binding binding) {
        delegate.addBinding(binding);
    }

    @Override
    public Binding getBinding(QName name) {
        return delegate.getBinding(name);
    }

    @Override
    public Binding removeBinding(QName name) {
        return delegate.removeBinding(name);
    }

    @Override
    public Map getBindings() {
        return delegate.getBindings();
    }

    /**
     * In javax.wsdl the getAll forms here and below also include entries from imported
     * definitions, while getBindings covers only this document, so a subclass that filters one
     * should filter both.
     */
    @Override
    public Map getAllBindings() {
        return delegate.getAllBindings();
    }

    @Override
    public void addPortType(PortType portType) {
        delegate.addPortType(portType);
    }

    @Override
    public PortType getPortType(QName name) {
        return delegate.getPortType(name);
    }

    @Override
    public PortType removePortType(QName name) {
        return delegate.removePortType(name);
    }

    @Override
    public Map getPortTypes() {
        return delegate.getPortTypes();
    }

    @Override
    public Map getAllPortTypes() {
        return delegate.getAllPortTypes();
    }

    @Override
    public void addService(Service service) {
        delegate.addService(service);
    }

    @Override
    public Service getService(QName name) {
        return delegate.getService(name);
    }

    @Override
    public Service removeService(QName name) {
        return delegate.removeService(name);
    }

    @Override
    public Map getServices() {
        return delegate.getServices();
    }

    @Override
    public Map getAllServices() {
        return delegate.getAllServices();
    }

    /**
     * The create methods only make new, empty objects of the delegate's implementation; a result
     * belongs to no definition until it is passed to an add method such as addBinding.
     */
    @Override
    public Binding createBinding() {
        return delegate.createBinding();
    }

    @Override
    public BindingFault createBindingFault() {
        return delegate.createBindingFault();
    }

    @Override
    public BindingInput createBindingInput() {
        return delegate.createBindingInput();
    }

    @Override
    public BindingOperation createBindingOperation() {
        return delegate.createBindingOperation();
    }

    @Override
    public BindingOutput createBindingOutput() {
        return delegate.createBindingOutput();
    }

    @Override
    public Fault createFault() {
        return delegate.createFault();
    }

    @Override
    public Import createImport() {
        return delegate.createImport();
    }

    @Override
    public Input createInput() {
        return delegate.createInput();
    }

    @Override
    public Message createMessage() {
        return delegate.createMessage();
    }

    @Override
    public Operation createOperation() {
        return delegate.createOperation();
    }

    @Override
    public Output createOutput() {
        return delegate.createOutput();
    }

    @Override
    public Part createPart() {
        return delegate.createPart();
    }

    @Override
    public Port createPort() {
        return delegate.createPort();
    }

    @Override
    public PortType createPortType() {
        return delegate.createPortType();
    }

    @Override
    public Service createService() {
        return delegate.createService();
    }

    @Override
    public Types createTypes() {
        return delegate.createTypes();
    }

    /**
     * The registry decides how extensibility elements are read and written; the wrapper has none
     * of its own, so both objects report the same registry.
     */
    @Override
    public ExtensionRegistry getExtensionRegistry() {
        return delegate.getExtensionRegistry();
    }

    @Override
    public void setExtensionRegistry(ExtensionRegistry extensionRegistry) {
        delegate.setExtensionRegistry(extensionRegistry);
    }

    /**
     * The element given here is stored by the delegate itself, so later changes to that DOM node
     * show through either object.
     */
    @Override
    public void setDocumentationElement(Element element) {
        delegate.setDocumentationElement(element);
    }

    @Override
    public Element getDocumentationElement() {
        return delegate.getDocumentationElement();
    }

    /**
     * The list of extensibility elements is the delegate's own, returned without a copy.
     */
    @Override
    public void addExtensibilityElement(ExtensibilityElement extensibilityElement) {
        delegate.addExtensibilityElement(extensibilityElement);
    }

    @Override
    public ExtensibilityElement removeExtensibilityElement(ExtensibilityElement extensibilityElement) {
        return delegate.removeExtensibilityElement(extensibilityElement);
    }

    @Override
    public List getExtensibilityElements() {
        return delegate.getExtensibilityElements();
    }

    /**
     * Extension attributes are keyed by qualified name; getNativeAttributeNames lists the names
     * that belong to WSDL itself and so are not extension attributes.
     */
    @Override
    public void setExtensionAttribute(QName name, Object value) {
        delegate.setExtensionAttribute(name, value);
    }

    @Override
    public Object getExtensionAttribute(QName name) {
        return delegate.getExtensionAttribute(name);
    }

    @Override
    public Map getExtensionAttributes() {
        return delegate.getExtensionAttributes();
    }

    @Override
    public List getNativeAttributeNames() {
        return delegate.getNativeAttributeNames();
    }
}
