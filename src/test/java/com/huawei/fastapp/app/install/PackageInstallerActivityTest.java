/*
 * Follows an update package from PackageInstallHelper.startInstall through
 * PackageInstallerActivity to the install intent the activity sends, and checks the case where the
 * file named in the intent does not exist. The first test writes a three-byte file into the cache
 * folder, reads the started intent off the application shadow, creates the activity from it, and
 * inspects the intent it started for a result; delivering RESULT_OK back closes the screen.
 */
package com.huawei.fastapp.app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.PackageEntry;
import com.huawei.fastapp.PackageInstallHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The install step of an update: the downloaded package goes through the installer screen to the system
 * installer, and the screen closes when the installer returns.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the file provider keeps the roots of the first app folder it served
@Config(instrumentedPackages = "sandbox.packageinstalleractivitytest")
public class PackageInstallerActivityTest {
    @Test
    public void downloadedPackageReachesSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any content serves here; only its length of 3 is checked, after reading the file back
        // through the provider.
        File apk = new File(app.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }

        PackageInstallHelper.startInstall(app, new PackageEntry("com.example.update", apk.getPath()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());

        PackageInstallerActivity activity =
            Robolectric.buildActivity(PackageInstallerActivity.class, started).create().get();
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        // a content uri of the package's file provider, which the installer may read
        assertEquals(Uri.parse("content://" + app.getPackageName() + ".fastappfileprovider/cache/update.apk"),
            install.intent.getData());
        // Without the read grant the installer could not open the content uri.
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver checks that the provider maps the uri back to the
        // cache file.
        try (InputStream in = app.getContentResolver().openInputStream(install.intent.getData())) {
            assertEquals(3, in.readAllBytes().length);
        }

        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPackageFileClosesWithoutInstaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageInstallerActivity.class);
        // Only install_path is set, and it names a file that was never written.
        intent.putExtra("install_path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.apk").getPath());
        PackageInstallerActivity activity =
            Robolectric.buildActivity(PackageInstallerActivity.class, intent).create().get();
        // No installer intent is started when the file is missing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
    }
}
