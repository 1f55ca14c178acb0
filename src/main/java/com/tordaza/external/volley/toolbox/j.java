package com.tordaza.external.volley.toolbox;

/**
 * One file part of a multipart request: its file name, bytes and content type.
 */
public final class j {
    public final String fileName;
    public final byte[] content;
    public final String type;

    public j(String fileName, byte[] content, String type) {
        this.fileName = fileName;
        this.content = content;
        this.type = type;
    }
}
