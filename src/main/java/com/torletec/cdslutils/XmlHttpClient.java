/*
 * Sends one POST. The body is written as UTF-8 with the given Content-Type, and the whole response
 * body is read back in 8 KB chunks and decoded as UTF-8. The connection is disconnected in every
 * case, including when writing or reading throws.
 */
package com.torletec.cdslutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts an XML body with HttpURLConnection and gives back the answer's body; an HTTP error status throws. */
public final class XmlHttpClient {
    private XmlHttpClient() {
    }

    public static String post(String url, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status such as 404 or 500, so only successful
            // bodies are returned and error bodies are not read.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
