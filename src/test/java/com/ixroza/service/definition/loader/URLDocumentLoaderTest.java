/*
 * Tests the URL document loader with WSDL files from the classpath and with a local HTTP server
 * that serves the same resources and records, per path, the token header of the last request. The
 * checks cover parsing a WSDL together with its imports, sending the caller's headers only to
 * references on the base URL's origin, and reporting unusable references as invalid URIs.
 */
package com.ixroza.service.definition.loader;

import static com.ixroza.service.definition.TestData.*;
import static org.junit.jupiter.api.Assertions.*;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.service.definition.wsdl.WSDLDefinition;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.wsdl.Import;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class URLDocumentLoaderTest {

    private HttpServer server;
    /** The token header that each path was last asked with, "none" for none */
    private Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    @BeforeEach
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through base(); a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String token = exchange.getRequestHeaders().getFirst("X-Token");
            tokens.put(path, token == null ? "none" : token);
            byte[] body = bytes(path.substring(1));
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void parsesWSDLAndImportsFromFileURL() throws Exception {
        URL url = url("main.wsdl");
        WSDLDefinition wsdl = wsdl(parser().parse(new URLDocumentLoader(url)));
        assertEquals(url.toExternalForm(), wsdl.getName());
        Import imp = (Import) wsdl.getWSDL().getImports("urn:test:a").get(0);
        assertNotNull(imp.getDefinition().getMessage(new QName("urn:test:a", "Ping")));
    }

    @Test
    public void headersGoToBaseAndSameOriginOnly() throws Exception {
        URLDocumentLoader loader = new URLDocumentLoader(new URL(base() + "/main.wsdl"), Map.of("X-Token", "secret"));
        WSDLDefinition wsdl = wsdl(parser().parse(loader));
        assertNotNull(wsdl.getReferencedDocument("a.wsdl"));
        assertEquals("secret", tokens.get("/main.wsdl"));
        // The import in main.wsdl resolves to /wsdl/a.wsdl on the same host and port, so that
        // request carried the header too.
        assertEquals("secret", tokens.get("/wsdl/a.wsdl"));

        tokens.clear();
        int port = server.getAddress().getPort();
        loader.getReference(null, "http://localhost:" + port + "/wsdl/a.wsdl").getInputStream().close();
        assertEquals("none", tokens.get("/wsdl/a.wsdl"));
    }

    @Test
    public void failsWithInvalidURI() throws Exception {
        URLDocumentLoader remote = new URLDocumentLoader(new URL(base() + "/main.wsdl"));
        // A file URL given as a reference of an HTTP base is expected to be refused with the
        // invalid URI code.
        GException e = assertThrows(GException.class, () -> remote.getReference(null, url("wsdl/a.wsdl").toExternalForm()));
        assertEquals(ErrorCode.ERR_INVALID_URI, e.getErrorCode());

        // missing.wsdl sits beside main.wsdl but doesn't exist, and failing to open the base
        // document is expected to surface with the same invalid URI code.
        URLDocumentLoader missing = new URLDocumentLoader(new URL(url("main.wsdl"), "missing.wsdl"));
        e = assertThrows(GException.class, () -> parser().parse(missing));
        assertEquals(ErrorCode.ERR_INVALID_URI, e.getErrorCode());
    }
}
