/*
 * Plays the main process's message into the H5 entry and checks what the entry starts. It
 * initialises the app, sends a type-11 request through MainToH5MessageSender, and takes the intent
 * that the app recorded as started. It then builds H5TransparentActivity from that intent. Finally
 * it replays the same intent with only its type changed to 12.
 */
package com.huawei.fastapp.app.processManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.MainToH5MessageSender;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The H5 process's message entry: the launch task's message (type 11) opens the H5 loader for the package; a kill
 * message (type 12) starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.h5transparentactivitytest")
public class H5TransparentActivityTest {
    @Test
    public void launchMessageOpensTheH5Loader() throws Exception {
        Application app = ShellTests.initApp();
        Intent request = new Intent().putExtra("rpk_load_package", "com.example.h5")
            .putExtra("rpk_load_source", "historyList");
        // The sender only starts an activity, so the message is caught from the application's
        // shadow rather than from another process.
        MainToH5MessageSender.sendToH5Process(app, request, 11);
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(H5TransparentActivity.class.getName(), message.getComponent().getClassName());

        // Only create() runs: the entry starts the loader and finishes itself within onCreate.
        H5TransparentActivity entry = Robolectric.buildActivity(H5TransparentActivity.class, message).create().get();
        Intent loader = shadowOf(entry).getNextStartedActivity();
        assertEquals(RpkLoaderActivityEntryH5.class.getName(), loader.getComponent().getClassName());
        assertEquals("com.example.h5", loader.getStringExtra("rpk_load_package"));
        // The source extra must survive the hop through the H5 entry unchanged.
        assertEquals("historyList", loader.getStringExtra("rpk_load_source"));
        assertTrue(entry.isFinishing());

        // Copying the message keeps its package and source, so the changed type is the only reason
        // nothing starts.
        Intent kill = new Intent(message).putExtra("main_to_h5_process_message_type", 12);
        H5TransparentActivity killEntry = Robolectric.buildActivity(H5TransparentActivity.class, kill).create().get();
        assertNull(shadowOf(killEntry).getNextStartedActivity());
        assertTrue(killEntry.isFinishing());
    }
}
