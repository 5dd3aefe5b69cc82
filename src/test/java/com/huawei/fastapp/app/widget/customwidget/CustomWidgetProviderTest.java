/*
 * Drives the custom widget's settings tap from end to end. The provider's onReceive, given the
 * click action and the JUMP_SETTING extra, starts a deep link; the test checks that the package
 * manager resolves that link to the exported router activity. It then builds the router with the
 * link and polls until the router forwards to the widget manager page, which must build with its
 * add button. Each hop feeds the next: the link taken from the application shadow becomes the
 * router's intent, and the router's forwarded intent becomes the page's intent.
 */
package com.huawei.fastapp.app.widget.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.app.ShellTests;
import com.huawei.fastapp.app.card.widget.customwidget.CustomWidgetManagerActivity;
import com.huawei.fastapp.app.management.ui.ExportedManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The custom widget's settings tap: its link goes through the launcher router to the widget manager page, which
 * offers to add the widget to the desktop.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.customwidgetprovidertest")
public class CustomWidgetProviderTest {
    @Test
    public void settingsTapOpensTheWidgetManagerPage() throws Exception {
        Application app = ShellTests.initApp();
        // Set before onReceive, so the tap is handled with the user agreement already accepted.
        ProtocolStorage.setAgreementState(true);
        new CustomWidgetProvider().onReceive(app, new Intent(CustomWidgetProvider.ITEM_CLICK_ACTION)
            .putExtra(CustomWidgetProvider.JUMP_TYPE, "JUMP_SETTING"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("hwfastcenter://center/jump?target=customWidgetManagerPage&channel=customWidget",
            link.getDataString());
        assertEquals(ExportedManagerActivity.class.getName(),
            app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Activity router = Robolectric.buildActivity(ExportedManagerActivity.class,
            new Intent(link).setClass(app, ExportedManagerActivity.class)).setup().get();
        Intent next = null;
        // The router forwards asynchronously, so each round sleeps 20 ms and drains the main
        // looper. The loop runs up to 1500 rounds, about 30 s, and stops at the first started
        // activity.
        for (int i = 0; i < 1500 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(router).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(CustomWidgetManagerActivity.class.getName(), next.getComponent().getClassName());
        CustomWidgetManagerActivity page = Robolectric.buildActivity(CustomWidgetManagerActivity.class, next)
            .setup().get();
        assertNotNull(page.addButton);
    }
}
