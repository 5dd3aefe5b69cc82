package com.syvonix.lib.applet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.FinClipHelper;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.main.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A page reads a file through a finfile link: by its path (readFile), only in the applet's own folder; a zip entry whole. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class FinFileResourceUtilTest {
    private ActivityController<? extends FinAppHomeActivity> screen;
    private AppHost host;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        FinClipHelper.getInstance().startApplet2(app, "demo", new HashMap<>(), true);
        // startApplet2 only sends an Intent. The test takes it from the shadow application and
        // builds the activity class it names, hence the Class.forName and the unchecked cast.
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName()), started).setup();
        host = screen.get().getAppHost();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    @Test
    public void readFileServesOnlyTheAppletsFiles() throws Exception {
        File own = usrFile("notes.txt");
        Files.write(own.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The same name and content, but in the host app's own files folder, so only the location
        // tells the two reads apart.
        File hostFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(hostFile.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        assertEquals("hello", read(url(own)));
        // The host's file comes back as a resource whose data is null, not as a thrown exception.
        assertNull(FinFileResourceUtil.getFinFileResource(host, url(hostFile)).getData());
    }

    @Test
    public void readZipEntryGivesTheWholeEntry() throws Exception {
        File zip = usrFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            // One byte, so the whole entry is x. The readZipEntry URL carries no length.
            out.write('x');
        }
        byte[] data = FinFileResourceUtil.getFinFileResource(host,
            "https://usr/pack.zip?_type=finfile&event=readZipEntry&path=a.txt").getData().readAllBytes();
        assertEquals("x", new String(data, StandardCharsets.UTF_8));
    }

    private File usrFile(String name) {
        File file = new File(host.getAppConfig().getLocalFileAbsolutePath(screen.get(), "finfile://usr/" + name));
        // mkdirs creates the applet's folder chain before a test writes the file, and does nothing
        // when it already exists.
        file.getParentFile().mkdirs();
        return file;
    }

    private static String url(File file) {
        // Uri.encode escapes the slashes of the absolute path so it fits in one query value.
        // length=5 matches the five bytes of hello.
        return "https://notes.txt?_type=finfile&event=readFile&length=5&path=" + Uri.encode(file.getPath());
    }

    private String read(String url) throws Exception {
        byte[] data = FinFileResourceUtil.getFinFileResource(host, url).getData().readAllBytes();
        return new String(data, StandardCharsets.UTF_8);
    }
}
