package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.H5ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The H5 process's loader service: a "finish" message from the main process closes the running
 * screen of the named rpk, and leaves other rpks' screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class H5LoaderServiceTest {
    @Test
    public void finishMessageClosesOnlyTheNamedRpk() {
        Activity target = h5Screen("com.example.h5.first");
        Activity other = h5Screen("com.example.h5.second");

        Intent message = new Intent(RuntimeEnvironment.getApplication(), H5LoaderService.class);
        message.putExtra("main_to_h5_process_message_type", 12);
        message.putExtra("rpk_load_package", "com.example.h5.first");
        Robolectric.buildService(H5LoaderService.class, message).create().startCommand(0, 1);

        assertTrue(target.isFinishing());
        assertFalse(H5ActivityManager.getInstance().isActivityRunning("com.example.h5.first"));
        assertFalse(other.isFinishing());
        assertTrue(H5ActivityManager.getInstance().isActivityRunning("com.example.h5.second"));
    }

    /** An H5 rpk screen as it registers itself when created (RpkLoaderActivityEntryH5.onCreate). */
    private static Activity h5Screen(String rpkPackage) {
        Intent intent = new Intent().putExtra("rpk_load_package", rpkPackage);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        H5ActivityManager.getInstance().putActivity(activity);
        return activity;
    }
}
