package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.homenextpagefailuretest")
public class HomeNextPageFailureTest {
    /**
     * The store stops answering while the home shows its first page: the list's next page (asked for as the list
     * asks at its end; the store's home has one page only) fails with a network error, so the home toasts that there
     * is no network and the list's footer offers a retry.
     */
    @Test
    public void aNextPageThatFailsOnTheNetworkToastsItAndOffersARetry() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity front = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button"));
            StartCommand.await(() -> find(front.findViewById(com.huawei.fastapp.R.id.card_view), "Weather Now"));
            Field store = StartCommand.class.getDeclaredField("store");
            store.setAccessible(true);
            ((StoreServer) store.get(start)).close();
            home(((FragmentActivity) front).getSupportFragmentManager().getFragments()).onLoadingMore();
            for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("No network connection. Check your network settings and try again.",
                ShadowToast.getTextOfLatestToast());
            assertTrue(find(front.findViewById(com.huawei.fastapp.R.id.card_view), "Loading failed. Tap to try again."));
        } finally {
            start.stopStore();
        }
    }

    private static FragFastapp home(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            FragFastapp found = fragment instanceof FragFastapp ? (FragFastapp) fragment
                : home(fragment.getChildFragmentManager().getFragments());
            if (found != null && found.isVisible()) {
                return found;
            }
        }
        return null;
    }

    private static boolean find(View view, String text) {
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
