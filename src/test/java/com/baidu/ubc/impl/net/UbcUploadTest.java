/*
 * Sends statistics batches through both uploaders to a local HTTP server and checks what arrives
 * and what comes back. The server records each request's method, Content-Type, "nb" header and
 * body in order. It answers with a small JSON body under a status the test can change. The default
 * uploader marks a byte-array batch as form-urlencoded, while stream batches go out as
 * octet-stream whatever Content-Type the caller passes. Only status 200 counts as success.
 */
package com.baidu.ubc.impl.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.ubc.UBCResponseWrapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The statistics batch uploads: both uploaders post the batch to the statistics server and read its answer. */
public class UbcUploadTest {
    private HttpServer server;
    private String url;
    /**
     * Synchronised because the server's handler threads add to it while the test thread reads it.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so a status set by the test thread is seen by the server's handler thread.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below when building the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ztbox", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + exchange.getRequestHeaders().getFirst("nb") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"error\":0}".getBytes(StandardCharsets.UTF_8);
            // For 204 a length of -1 tells HttpServer there is no body, and the write below is
            // skipped to match.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status != 204) {
                    out.write(answer);
                }
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ztbox?action=zubc";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void batchIsPostedWithItsHeadersAndTheAnswerRead() throws Exception {
        UBCResponseWrapper response = UBCDataDefaultUploader.getInstance()
                .uploadDataRequest(url, "batch1".getBytes(StandardCharsets.UTF_8), Collections.singletonMap("nb", "1"));
        assertTrue(response.isSuccessful());
        assertEquals("{\"error\":0}", response.getBody());
        response.close();

        // The second uploader takes the batch as a stream.
        response = UBCDataUploader.getInstance().uploadDataRequest(url,
                new ByteArrayInputStream("batch2".getBytes(StandardCharsets.UTF_8)), Collections.singletonMap("nb", "1"));
        assertTrue(response.isSuccessful());
        response.close();

        // The header map here holds only a Content-Type, so this request carries no nb header.
        response = UBCDataDefaultUploader.getInstance().uploadDataRequest(url,
                new ByteArrayInputStream("batch3".getBytes(StandardCharsets.UTF_8)),
                Collections.singletonMap("Content-Type", "text/plain"));
        assertTrue(response.isSuccessful());
        response.close();
        // The stream batch with a caller-supplied text/plain still arrives as octet-stream, so
        // that header does not override the uploader's own. The order matches the call order
        // because each call returns before the next starts.
        assertArrayEquals(new String[] {"POST application/x-www-form-urlencoded 1 batch1",
                "POST application/octet-stream 1 batch2", "POST application/octet-stream null batch3"},
                received.toArray(new String[0]));
    }

    @Test
    public void onlyStatus200CountsAsDelivered() throws Exception {
        status = 204;
        UBCResponseWrapper response = UBCDataDefaultUploader.getInstance()
                .uploadDataRequest(url, "batch".getBytes(StandardCharsets.UTF_8), null);
        assertFalse(response.isSuccessful());
        // The status is kept as the error code when the upload does not count as delivered.
        assertEquals(204, response.getErrorCode());
        response.close();
    }
}
