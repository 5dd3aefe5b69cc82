package com.huawei.fastapp.app.management.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.homeofflinetest")
public class HomeOfflineTest {
    /** When the store server can't be reached, the home shows no tabs but the Mine page with its network bar. */
    @Test
    public void homeWithoutTheStoreShowsTheNetworkBarAndNoTabs() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(GrsProcessor.SETTING_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            Activity front = new StartCommand().run(Arrays.asList("--after-check", "--click", "button1", "--click", "agreement_cn_primary_button"));
            assertTrue(String.valueOf(front), front instanceof FastAppCenterActivity);
            assertEquals("", texts(front.findViewById(com.huawei.fastapp.R.id.bottom_nav)));
            View netBar = front.findViewById(com.huawei.fastapp.R.id.mine_fragment).findViewById(com.huawei.fastapp.R.id.netBar);
            assertTrue(netBar != null && netBar.isShown());
            // the server can't be reached on a working network: the network-error message, 200 ms after the failure
            // (which the background request may meet after the start's own wait)
            StartCommand.await(() -> {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                return texts(netBar).contains("Network error");
            });
            assertEquals("Network settings|Network error. Try again later.|", texts(netBar));
        } finally {
            System.clearProperty(GrsProcessor.SETTING_PROPERTY);
        }
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
