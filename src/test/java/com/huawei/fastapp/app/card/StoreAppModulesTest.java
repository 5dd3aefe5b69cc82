package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.start.ShadowDefaultNetworkReport;
import com.huawei.fastapp.start.StartCommand;
import com.huawei.quickapp.framework.ui.view.YogaLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.storeappmodulestest", shadows = ShadowDefaultNetworkReport.class)
public class StoreAppModulesTest {
    private static final String PACKAGE = "com.example.quick.notes";

    @After
    public void backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * In a store app: Notes Lite, opened with its home card's Open, calls a module of each group through the
     * framework script and shows each answer on its page; tapped through the start, it copies its note (the app's
     * permission prompt, then the clipboard's, each saying in words what it asks for), finds the device (the location
     * prompt, then the system's permission dialog) and asks the network's type (the device reports its default
     * network); its button hears a finger's tap; the store's operation config, which the app's load asks for, lets it
     * notify: its reminder is posted (the system's permission dialog allows notifications).
     */
    @Test
    public void theModulesAnswerTheOpenedStoreApp() throws Exception {
        YogaLibrary.loadInThisSandbox();
        Application app = RuntimeEnvironment.getApplication();
        // the device: its battery's state (the start's device has the brightness and the fix)
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        StartCommand start = new StartCommand();
        try {
            Activity page = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button", "--click", "Notes Lite", "--click", "oppo_open_btn", "--click",
                "Copy note", "--click", "button1", "--click", "button1", "--click", "Where am I", "--click",
                "rpk_button_positive_allow", "--click", "Network", "--click", "Press me", "--click", "Remind me"));
            String texts = texts(page);
            for (String line : new String[] {"app.getInfo: Notes Lite com.example.quick.notes 1.0",
                "storage.get: buy milk", "file.readText: {\"text\":\"buy milk\"}",
                "battery.getStatus: {\"level\":0.8,\"charging\":true}", "brightness.getValue: {\"value\":102}",
                "volume.getMediaValue: {\"value\":0}"}) {
                assertTrue(texts, texts.contains(line + "\n"));
            }
            // the package's own icon
            assertTrue(texts, texts.matches("(?s).*image\\.getImageInfo: \\{[^\n]*\"width\":48[^\n]*\n.*"));

            // the prompts that the taps answered, in words
            List<String> prompts = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                prompts.add(message == null ? null : String.valueOf(message.getText()));
            }
            assertTrue(prompts.toString(), prompts.contains("Write clipboard"));
            assertTrue(prompts.toString(), prompts.contains("Notes Lite asks to use your location"));
            assertTrue(ShadowToast.showedToast("clipboard.get: {\"text\":\"buy milk\"}"));
            assertTrue(DeviceServicesTest.showedToast("geolocation.getLocation: {", "\"latitude\":54.3233"));
            assertTrue(ShadowToast.showedToast("network.getType: {\"metered\":true,\"type\":\"2g\"}"));
            assertTrue(ShadowToast.showedToast("Press me: pressed"));

            // the store's operation config, which the app's load asked for, lists the app
            assertTrue(NotificationConfig.getInstance().isPackageAllowed(PACKAGE));
            // so its reminder posts (system.notification.show answers nothing)
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertTrue(StartCommand.await(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "buy milk".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));
        } finally {
            start.stopStore();
        }
    }

    private static String texts(Activity page) {
        StringBuilder texts = new StringBuilder();
        collect(page.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof com.huawei.fastapp.api.view.text.TextLayoutView
            && ((com.huawei.fastapp.api.view.text.TextLayoutView) view).layout != null) {
            texts.append(((com.huawei.fastapp.api.view.text.TextLayoutView) view).layout.getText()).append('\n');
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** A finger's tap on the text or button (the page's views hear touches, as its platform version gives them). */
    static void tap(Activity page, String text) {
        View view = CardOpenButtonTest.findText(page.getWindow().getDecorView(), text);
        if (view == null) {
            view = CardOpenButtonTest.find(page.getWindow().getDecorView(), text);
        }
        assertNotNull(text, view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = page.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
