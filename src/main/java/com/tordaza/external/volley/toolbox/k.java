/*
 * The whole body is built in memory: one part for each non-null text field from f(), one part for
 * each file from h(), then the closing boundary, each part opened by --boundary and ended by CRLF.
 * The boundary is fixed for each request object, so getBodyContentType and getBody agree. The base
 * e(), f() and h() return empty maps, so a bare k sends no headers and a body holding only the
 * closing boundary.
 */
package com.tordaza.external.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST on Volley: the subclass gives the headers (e), the text fields (f) and
 * the file parts (h, name to {@link j}); the listener gets the server's response.
 */
public class k extends Request<NetworkResponse> {
    private final Response.Listener listener;
    /**
     * A random UUID for each instance, so field and file contents are unlikely to contain the
     * boundary.
     */
    private final String boundary = "tordaza-" + UUID.randomUUID();

    public k(Response.ErrorListener errorListener, Response.Listener listener, String url) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    public HashMap e() {
        return new HashMap();
    }

    public Map f() {
        return new HashMap();
    }

    public HashMap h() {
        return new HashMap();
    }

    @Override
    public Map<String, String> getHeaders() {
        return e();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** Fields without a value are left out. */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<Object, Object> fields = f();
        for (Map.Entry<Object, Object> field : fields.entrySet()) {
            if (field.getValue() == null) {
                continue;
            }
            // Example: a field user=7 gives --boundary, Content-Disposition: form-data;
            // name="user", a blank line, then 7, with every line ended by CRLF.
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
        }
        Map<Object, j> files = h();
        for (Map.Entry<Object, j> file : files.entrySet()) {
            j part = file.getValue();
            write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
            // File bytes go in raw, between the part headers and the CRLF that ends the part.
            body.write(part.content, 0, part.content.length);
            write(body, "\r\n");
        }
        write(body, "--" + boundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Any successful response is delivered whole, with cache headers taken from it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
