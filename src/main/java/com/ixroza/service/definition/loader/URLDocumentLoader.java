/*
 * Loads a base document and its references from URLs, wrapping each opened stream as a named data
 * source with the connection's content type. References resolve relative to the base URL. An http
 * or https base may only pull references that are also http or https. The optional request headers
 * go with the base request, but with a reference request only when it has the same protocol, host
 * and port as the base. I/O failures become an invalid-URI error.
 */
package com.ixroza.service.definition.loader;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.ixroza.io.StreamDataSource;
import com.ixroza.service.definition.DefinitionParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.activation.DataSource;

public class URLDocumentLoader implements DefinitionParser.DocumentLoader {

	private URL base;
	private Map<String,String> headers;
	
	public URLDocumentLoader(URL url) {
		this(url, null);
	}
	
	public URLDocumentLoader(URL url, Map<String,String> headers) {
		this.base = url;
		this.headers = headers;
	}
	
	public void close() throws GException {
		// nothing to close		
	}

	public String getBaseURI() {
		return base.toExternalForm();
	}

	public DataSource getBaseDataSource() throws GException {
		StreamDataSource result = null;
		try {
			// Each call opens a new connection and stream, so the caller owns and must close the
			// returned stream.
			URLConnection con = base.openConnection();
			if (headers != null && !headers.isEmpty()) {				
				for (String key:headers.keySet()) {
					con.setRequestProperty(key, headers.get(key));
				}
			}
			InputStream istrm = con.getInputStream();
			if (istrm == null) return null;
			result = new StreamDataSource(new BufferedInputStream(istrm));
			result.setName(base.toString());
			result.setContentType(con.getContentType());
		} catch (IOException e) {
			throw new GException(ErrorCode.ERR_INVALID_URI,new Object[] {base},e);
		}
		return result;
	}

	public DataSource getReference(String parentURI, String referenceURI) throws GException {
		StreamDataSource result = null;
		try {
			URL url = new URL(base,referenceURI);
			// Example: with an https base, a reference that resolves to a file: or jar: URL is
			// rejected before any connection is opened.
			if (isRemote(base) && !isRemote(url)) {
				throw new GException(ErrorCode.ERR_INVALID_URI,new String[] {referenceURI});
			}
			URLConnection con = url.openConnection();
			if (headers != null && !headers.isEmpty() && isSameOrigin(base, url)) {				
				for (String key:headers.keySet()) {
					con.setRequestProperty(key, headers.get(key));
				}
			}
			InputStream istrm = con.getInputStream();
			if (istrm == null) return null;
			result = new StreamDataSource(new BufferedInputStream(istrm));
			// The source is named by the reference string as given, not by the resolved URL.
			result.setName(referenceURI);
			result.setContentType(con.getContentType());
		} catch (MalformedURLException e) {	
			throw new GException(ErrorCode.ERR_INVALID_URI,new String[] {referenceURI});
		} catch (IOException e) {
			throw new GException(ErrorCode.ERR_INVALID_URI,new String[] {referenceURI});
		}
		return result;
	}

	private static boolean isRemote(URL url) {
		String protocol = url.getProtocol();
		return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
	}

	private static boolean isSameOrigin(URL a, URL b) {
		if (!a.getProtocol().equalsIgnoreCase(b.getProtocol())) return false;
		String hostA = a.getHost() == null ? "" : a.getHost();
		String hostB = b.getHost() == null ? "" : b.getHost();
		if (!hostA.equalsIgnoreCase(hostB)) return false;
		int portA = a.getPort() == -1 ? a.getDefaultPort() : a.getPort();
		int portB = b.getPort() == -1 ? b.getDefaultPort() : b.getPort();
		return portA == portB;
	}
}
