/*
 * Starts an HTTP server on a free loopback port before each test, then drives the request,
 * request-task, upload-task and download-task modules at it through a script bridge. The server's
 * handler records each request's method, URI and body in a queue and always replies with the same
 * small JSON note, so a test can check both what was sent and what the callback reported. The
 * script helper limits the app-info singleton to the server's base URL for requests, uploads and
 * downloads, and tearDown clears that singleton and stops the server. Upload tests first write a
 * note file into the page's internal storage, and download tests first pass a storage permission
 * result to DynamicPermission.
 */
package com.huawei.fastapp.api.module.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.module.request.download.DownloadFactoryModule;
import com.huawei.fastapp.api.module.request.request.RequestFactoryModule;
import com.huawei.fastapp.api.module.request.upload.UploadFactoryModule;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.quickapp.framework.common.QAModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * system.request, system.requesttask, system.uploadtask and system.downloadtask as ApiRegistry registers them,
 * against a server on this machine that the app's manifest domains allow: what the server gets and what the script's
 * callback gets; a host off the manifest's domains is refused with 202.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class RequestModulesTest {
    private static final String APP = "com.example.notes";

    /**
     * Filled on the server's handler threads and polled by the test thread, which is why a
     * thread-safe blocking queue is used.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    private HttpServer server;

    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // Reads the whole body before replying, so each recorded entry is complete; a
                // request without a body records an empty string after the newline.
                in.transferTo(body);
            }
            // Each entry has the method and URI on its first line and the body after it, for
            // example POST /notes followed by n=1.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                + body.toString(StandardCharsets.UTF_8.name()));
            byte[] reply = "{\"note\":\"saved\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The reply's exact byte length is sent as a fixed content length.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Clears the allow lists that the script helper set, so they do not carry into the next
        // test.
        QuickAppInfo2.setInstance(null);
        // A delay of 0 stops the server at once, without waiting for exchanges that are still
        // open.
        server.stop(0);
    }

    /**
     * Builds a bridge for the named module, then sets ALLOW_NONE with base as the only entry in
     * each of the three allow lists, so any other host goes through the refusal path.
     */
    private ScriptBridge script(String name, Class<? extends QAModule> module) throws Exception {
        ScriptBridge script = new ScriptBridge(APP, name, module, true);
        // What the manifest's "domain" lists leave (AppConfigParser.parseDomainConfig) for this test's server.
        QuickAppInfo2.getInstance().setAllowAllType(QuickAppInfo2.ALLOW_NONE);
        QuickAppInfo2.getInstance().setHttpRequestAllowList(Collections.singletonList(base));
        QuickAppInfo2.getInstance().setUploadAllowList(Collections.singletonList(base));
        QuickAppInfo2.getInstance().setDownloadAllowList(Collections.singletonList(base));
        return script;
    }

    /**
     * Resolves the internal URI against the page to a real file, writes "buy milk" into it, and
     * returns a files array that points an upload at that URI.
     */
    private String note(ScriptBridge script) throws Exception {
        File file = new File(FileUtils2.resolveUri(script.page, "internal://files/note.txt"));
        // The resolved directory may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "buy milk".getBytes(StandardCharsets.UTF_8));
        return "[{\"uri\":\"internal://files/note.txt\",\"name\":\"file\"}]";
    }

    @Test
    public void requestTaskAnswersTheServersReplyAndRefusesOtherDomains() throws Exception {
        ScriptBridge script = script("system.requesttask", RequestFactoryModule.class);

        // The script sends the method in lower case and a body of n=1; the server must record POST
        // and the body unchanged.
        script.call("request", "[{\"url\":\"" + base + "/notes\",\"method\":\"post\",\"data\":\"n=1\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("200") && answer.contains("saved"));
        // poll waits at most one second and returns null if the server saw nothing, which fails
        // the comparison.
        assertEquals("POST /notes\nn=1", received.poll(1, TimeUnit.SECONDS));

        // refused.example is not in the allow list, so the answer must carry the unsupported-url
        // text and 202.
        script.call("request", "[{\"url\":\"http://refused.example/notes\"}, \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("url is not supported") && refused.contains("202"));
    }

    @Test
    public void uploadTaskSendsTheAppsFile() throws Exception {
        ScriptBridge script = script("system.uploadtask", UploadFactoryModule.class);

        // note(script) writes the file and splices its files array into the options JSON.
        script.call("uploadFile", "[{\"url\":\"" + base + "/up\",\"files\":" + note(script) + "}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("200") && answer.contains("saved"));
        String sent = received.poll(1, TimeUnit.SECONDS);
        // Only the request line and the file's content are checked, not whatever surrounds the
        // content in the body.
        assertTrue(sent, sent.startsWith("POST /up") && sent.contains("buy milk"));

        // An empty files array is refused with a message that names the missing parameter.
        script.call("uploadFile", "[{\"url\":\"" + base + "/up\",\"files\":[]}, \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("files request parameters are required"));
    }

    @Test
    public void requestUploadSendsTheAppsFile() throws Exception {
        ScriptBridge script = script("system.request", RequestModule.class);

        // The system.request module's upload goes to the same server and must produce the same
        // reply and the same recorded content.
        script.call("upload", "[{\"url\":\"" + base + "/old\",\"files\":" + note(script) + "}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("200") && answer.contains("saved"));
        String sent = received.poll(1, TimeUnit.SECONDS);
        assertTrue(sent, sent.startsWith("POST /old") && sent.contains("buy milk"));

        // Even with a valid file, a host outside the allow list is refused with 202.
        script.call("upload", "[{\"url\":\"http://refused.example/old\",\"files\":" + note(script) + "}, \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("url is not supported") && refused.contains("202"));
    }

    @Test
    public void requestDownloadQueuesAtTheDownloadManager() throws Exception {
        ScriptBridge script = script("system.request", RequestModule.class);
        // Hands DynamicPermission a result for the storage permission before download is called.
        new DynamicPermission(script.loader).handlePermissionResult(APP, "WRITE_EXTERNAL_STORAGE", 1);

        script.call("download", "[{\"url\":\"" + base + "/get\",\"filename\":\"saved.json\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("token"));
        // Takes the digits after "token":, with or without a quote, so an answer holding
        // "token":"7" yields 7, which is then used as the DownloadManager id.
        long token = Long.parseLong(answer.replaceAll(".*\"token\":\"?(\\d+).*", "$1"));
        DownloadManager manager = script.loader.getSystemService(DownloadManager.class);
        // The shadow DownloadManager keeps each enqueued request, so its URI and title can be
        // checked without any download taking place.
        assertEquals(base + "/get", shadowOf(shadowOf(manager).getRequest(token)).getUri().toString());
        assertEquals("saved.json", shadowOf(shadowOf(manager).getRequest(token)).getTitle().toString());

        // A token of "none" matches no queued download, and the answer must carry 1001.
        script.call("onDownloadComplete", "[{\"token\":\"none\"}, \"cb2\"]");
        String unknown = script.answer("cb2");
        assertTrue(unknown, unknown != null && unknown.contains("1001"));
    }

    @Test
    public void downloadTaskSavesTheServersFile() throws Exception {
        ScriptBridge script = script("system.downloadtask", DownloadFactoryModule.class);
        new DynamicPermission(script.loader).handlePermissionResult(APP, "WRITE_EXTERNAL_STORAGE", 1);

        script.call("downloadFile", "[{\"url\":\"" + base + "/get\",\"filename\":\"saved.json\"}, \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("filePath"));
        // The answer is a JSON array; its first object is serialised again so that the regex can
        // pull filePath out of it.
        String filePath = JSONObject.parseArray(answer).getJSONObject(0).toJSONString();
        // filePath is passed through FileUtils2.resolveUri with the page before the file is read.
        String uri = filePath.replaceAll(".*\"filePath\":\"([^\"]*)\".*", "$1");
        // The saved file must hold the server's reply exactly.
        assertEquals("{\"note\":\"saved\"}",
            new String(Files.readAllBytes(new File(FileUtils2.resolveUri(script.page, uri)).toPath()),
                StandardCharsets.UTF_8));

        // An ftp URL is refused with the message about the required url parameter.
        script.call("downloadFile", "[{\"url\":\"ftp://127.0.0.1/get\"}, \"cb2\"]");
        String refused = script.answer("cb2");
        assertTrue(refused, refused != null && refused.contains("url request parameters are required"));

        // A file name that climbs out of the download directory with ../ must be refused with 202.
        script.call("downloadFile",
            "[{\"url\":\"" + base + "/get\",\"filename\":\"../../shared_prefs/a.xml\"}, \"cb3\"]");
        String outside = script.answer("cb3");
        assertTrue(outside, outside != null && outside.contains("Invalid fileName param") && outside.contains("202"));
    }
}
