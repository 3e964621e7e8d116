/*
 * Wraps an already open input stream as a DataSource whose name and content type start as null
 * until their setters are called, and whose output side always throws.
 */
package com.ixroza.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A read only data source over a stream; every call to getInputStream gives that same stream.
 */
public class StreamDataSource implements DataSource {

    private InputStream stream;
    private String name;
    private String contentType;

    public StreamDataSource(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The same stream object is returned every time, so once one reader has consumed it, later
        // readers get no more data, and closing it through one caller closes it for all.
        return stream;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("StreamDataSource is read only"); //$NON-NLS-1$
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
