package com.huawei.appgallery.datastorage.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The store's file provider, as the manifest declares it: a file under a registered root with the root's
 * suffix gets a content URI of the provider, which names the file and opens it for reading; other files get none.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the provider's roots are process-wide
@Config(instrumentedPackages = "sandbox.commonfileprovidertest")
public class CommonFileProviderTest {
    @Test
    public void aRegisteredRootsPackagesAreServedByContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(CommonFileProvider.class).create(
            app.getPackageManager().resolveContentProvider("com.huawei.fastapp.storagedata.provider", PackageManager.GET_META_DATA));
        File root = new File(app.getCacheDir(), "downloads");
        RootConfig config = new RootConfig();
        config.rootFile = root;
        config.suffix = ".apk";
        CommonFileProvider.addPathStrategy("dl", config);
        File apk = new File(root, "store/app 1.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1, 2, 3, 4});

        Uri uri = CommonFileProvider.getUriForFile(app, apk);
        assertEquals("content://com.huawei.fastapp.storagedata.provider/dl/store/app%201.apk", uri.toString());
        ContentResolver resolver = app.getContentResolver();
        try (Cursor named = resolver.query(uri, null, null, null, null)) {
            assertTrue(named.moveToFirst());
            assertEquals("app 1.apk", named.getString(named.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(4, named.getLong(named.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertEquals(4, in.readAllBytes().length);
        }

        File text = new File(root, "notes.txt");
        Files.write(text.toPath(), new byte[] {1});
        assertNull(CommonFileProvider.getUriForFile(app, text));
        // a package in a sibling folder whose name starts with the root's name is outside the root
        File sibling = new File(app.getCacheDir(), "downloads2/app.apk");
        sibling.getParentFile().mkdirs();
        Files.write(sibling.toPath(), new byte[] {1});
        assertNull(CommonFileProvider.getUriForFile(app, sibling));
        assertNull(resolver.query(Uri.parse("content://com.huawei.fastapp.storagedata.provider/dl/../../files/x.apk"),
            null, null, null, null));
    }
}
