package com.syvonix.lib.applet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** How a package download answers a server error: null, and the file already at the target stays. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    /**
     * Stops the server with no delay. The null check covers a test that ends before the server is
     * created.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void notFoundLeavesTheEarlierFile() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.zip", exchange -> {
            byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File dir = temp.newFolder("packages");
        File earlier = new File(dir, "app.zip");
        // A known earlier file under the same name the download targets, so the assertion can tell
        // whether it was replaced or emptied.
        Files.write(earlier.toPath(), "package".getBytes(StandardCharsets.UTF_8));

        File result = new FileDownloader().download(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/app.zip", dir.getPath(), "app.zip");

        assertNull(result);
        assertEquals("package", new String(Files.readAllBytes(earlier.toPath()), StandardCharsets.UTF_8));
    }
}
