/*
 * Starts a loopback server whose "/upload" handler stores the request's Content-Type header and
 * whole body. It posts one text field through HttpUtil.postMultipart. It then checks the reply
 * code and that the body opens with the boundary named in the header. The handler runs on the
 * server's thread, and the stored values are read after postMultipart has returned the response.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.app.ShellTests;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart upload: the Content-Type header names the boundary that splits the body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.httputiltest")
public class HttpUtilTest {
    @Test
    public void aMultipartUploadNamesTheBoundaryOfItsBody() throws Exception {
        ShellTests.initApp();
        // Slot 0 holds the Content-Type header and slot 1 holds the body as UTF-8 text.
        String[] seen = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                seen[1] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // A minimal JSON reply with its length stated, closed by the try-with-resources.
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            Map<String, String> fields = new HashMap<>();
            fields.put("comment", "hello");
            // Sent with a null second argument, the one-field map, an empty map and the user agent
            // "agent".
            HttpUtil.HttpResult result = new HttpUtil().postMultipart(
                "http://localhost:" + server.getAddress().getPort() + "/upload", null, fields, new HashMap<>(), "agent");

            assertEquals(200, result.getCode());
            // Takes everything after "boundary=": "multipart/form-data; boundary=abc" gives "abc".
            String boundary = seen[0].substring(seen[0].indexOf("boundary=") + "boundary=".length());
            // A multipart body opens with "--", the boundary and CRLF. The message prints the
            // header and body if it does not.
            assertTrue(seen[0] + "\n" + seen[1], seen[1].startsWith("--" + boundary + "\r\n"));
        } finally {
            server.stop(0);
        }
    }
}
