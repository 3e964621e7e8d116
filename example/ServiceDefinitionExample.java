/*
 * Builds a composite parser holding one WSDL parser, which gets its own SAX parser source, and
 * turns the first argument into a URL. It parses that URL through a URL document loader into a
 * definition set and prints facts from the WSDL entry of that set. That WSDL also feeds a schema
 * inspector, which looks up each further argument as an element name, and a JSON Schema generator
 * writes each element it finds to a string. A GException from parsing, a null set and an unknown
 * element each print a message and end the step without throwing.
 */
import com.digev.fw.exception.GException;
import com.ixroza.fw.xml.SAXParserSource;
import com.ixroza.service.definition.DefinitionSet;
import com.ixroza.service.definition.beans.CompositeDefinitionParser;
import com.ixroza.service.definition.loader.URLDocumentLoader;
import com.ixroza.service.definition.schema.TypeModel;
import com.ixroza.service.definition.schema.json.JSONSchemaGenerator;
import com.ixroza.service.definition.schema.xml.XMLSchemaInspector;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.ixroza.service.definition.wsdl.WSDLDefinitionParser;

import java.io.File;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.xml.namespace.QName;

/**
 * Does a caller's part: parses the WSDL given as a file path or URL, prints its types, name and
 * referenced documents, then the JSON Schema of each element given as {namespace}local.
 */
public class ServiceDefinitionExample {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("usage: ServiceDefinitionExample <wsdl file or URL> [{namespace}element ...]");
            return;
        }
        WSDLDefinitionParser wsdlParser = new WSDLDefinitionParser();
        // The WSDL parser is given its SAX parser source before it joins the composite, and both
        // are set up once for the whole run.
        wsdlParser.setParser(new SAXParserSource());
        CompositeDefinitionParser parser = new CompositeDefinitionParser();
        parser.addParser(wsdlParser);

        URL url;
        try {
            // An argument with a protocol is used as a URL as it stands; a plain path such as
            // defs/x.wsdl throws MalformedURLException and becomes a file URL resolved against the
            // working directory.
            url = new URL(args[0]);
        } catch (MalformedURLException e) {
            url = new File(args[0]).toURI().toURL();
        }
        DefinitionSet set;
        try {
            set = parser.parse(new URLDocumentLoader(url));
        } catch (GException e) {
            System.out.println(args[0] + " can't be read: " + e.getMessage());
            return;
        }
        // A null set is treated as a document that no registered parser recognized.
        if (set == null) {
            System.out.println(args[0] + " is not a WSDL");
            return;
        }
        WSDLDefinition wsdl = (WSDLDefinition) set.getDefinition(WSDLDefinition.WSDL_DOCUMENT_TYPE);
        System.out.println("types: " + Arrays.toString(set.getDefinitionTypes()));
        System.out.println("wsdl: " + wsdl.getName());
        System.out.println("referenced documents: " + wsdl.getReferencedDocuments().keySet());

        XMLSchemaInspector inspector = new XMLSchemaInspector(wsdl.getWSDL());
        JSONSchemaGenerator generator = new JSONSchemaGenerator();
        // Arguments after the first are element names; QName.valueOf reads {urn:a}Order as
        // namespace urn:a with local part Order, and a name without braces gets the empty
        // namespace.
        for (int i = 1; i < args.length; i++) {
            TypeModel element = inspector.getElement(QName.valueOf(args[i]));
            if (element == null) {
                System.out.println(args[i] + " is not an element of the schema");
                continue;
            }
            // A fresh writer for each element keeps each printed schema separate from the one
            // before.
            StringWriter json = new StringWriter();
            generator.writeTo(json, element);
            System.out.println(args[i] + ": " + json);
        }
    }
}
