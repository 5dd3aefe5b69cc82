/*
 * Serves a 4096-byte icon with no Content-Length from a loopback server. It checks that
 * downloadIconAsBase64 with a limit argument of 1 returns the empty string. A missing length must
 * not let an oversized body through.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class IconDownloadUtilTest {
    @Test
    public void anIconOverTheLimitWithoutALengthIsRefused() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            // length 0: the body is sent chunked, with no content length
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                // 4096 zero bytes, whose size can only be found while reading, since no header
                // states it.
                body.write(new byte[4096]);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            // The empty string is the refusal result, not a Base64 image.
            assertEquals("", IconDownloadUtil.downloadIconAsBase64(url, RuntimeEnvironment.getApplication(), 1));
        } finally {
            // The server is stopped even when the assertion fails, freeing the port.
            server.stop(0);
        }
    }
}
