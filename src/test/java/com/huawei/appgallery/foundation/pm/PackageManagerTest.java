/*
 * Checks that PackageManager builds an install intent that hands the package file to the
 * installer. The intent carries a content URI with read permission granted, and resolving that URI
 * through the content resolver yields the file's bytes.
 */
package com.huawei.appgallery.foundation.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the file provider keeps the roots of the first app folder it served
@Config(instrumentedPackages = "sandbox.packagemanagertest")
public class PackageManagerTest {
    @Test
    public void installIntentHandsThePackageToTheInstallerAsAGrantedContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "update.apk");
        // Three bytes are written so the later read can prove the URI resolves to this exact file.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});

        // The intent comes from a plain file path, so the content URI must be made by the app's
        // file provider.
        Intent install = PackageManager.getNomalInstallIntent(app, apk.getPath());
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI goes through the provider, so a wrong path mapping fails here rather
        // than at install time.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(3, in.readAllBytes().length);
        }
    }
}
