/*
 * Builds a real activity whose content is a GameRootView, with an InterfaceInteraction over that
 * view. The tests call the show methods with JSON option strings and check three things: the
 * root's child views, its intercepted flag, and the error message the callback receives.
 */
package com.huawei.quickgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cocos.game.GamePlugin;
import com.huawei.fastapp.GameLaunchInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * A game's toast, loading and action sheet (the engine's rt.showToast, rt.showLoading and
 * rt.showActionSheet) over its root view.
 */
@RunWith(RobolectricTestRunner.class)
public class InterfaceInteractionTest {
    private GameRootView rootView;
    private InterfaceInteraction interaction;
    /**
     * Answers every callback method with null and records nothing. A test that needs the error
     * message builds its own recording proxy.
     */
    private GamePlugin.DataCallback callback;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rootView = new GameRootView(activity, true);
        activity.setContentView(rootView);
        GameLaunchInfo info = new GameLaunchInfo();
        info.setPath(activity.getFilesDir().getPath());
        interaction = new InterfaceInteraction(activity, rootView, info);
        callback = (GamePlugin.DataCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {GamePlugin.DataCallback.class}, (proxy, method, args) -> null);
    }

    @Test
    public void loadingWithoutMaskShows() throws Exception {
        interaction.showLoading("{\"title\":\"Loading\"}", callback);

        // A loading without a mask adds exactly one view to the root.
        assertEquals(1, rootView.getChildCount());
    }

    @Test
    public void maskedToastOverMaskedLoadingKeepsTheMask() throws Exception {
        interaction.showLoading("{\"title\":\"Loading\",\"mask\":true}", callback);
        interaction.showToast("{\"title\":\"Saved\",\"duration\":1500,\"mask\":true}", callback);

        // The toast does not stack on the loading, so the root still holds one child. intercepted
        // stays true because both calls asked for a mask.
        assertEquals(1, rootView.getChildCount());
        assertTrue(rootView.intercepted);
    }

    @Test
    public void actionSheetWithoutItemColorShowsBlackItems() throws Exception {
        interaction.showActionSheet(callback, "{\"itemList\":[\"Share\",\"Report\"]}");

        // The sheet's item container is found by its fixed id. Its first child is the button for
        // the first itemList entry, drawn black when itemColor is absent.
        Button first = (Button) ((LinearLayout) rootView.findViewById(1896482529)).getChildAt(0);
        assertEquals("Share", first.getText().toString());
        assertEquals(Color.BLACK, first.getCurrentTextColor());
    }

    @Test
    public void actionSheetWithoutItemListReportsTheFailure() throws Exception {
        // A one-element array lets the lambda store the message that onErrorMessage receives.
        String[] error = {null};
        GamePlugin.DataCallback recording = (GamePlugin.DataCallback) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {GamePlugin.DataCallback.class}, (proxy, method, args) -> {
                if ("onErrorMessage".equals(method.getName())) {
                    error[0] = (String) args[0];
                }
                return null;
            });

        interaction.showActionSheet(recording, "{\"itemColor\":\"FF0000\"}");

        assertEquals("showActionSheet:fail parameter error: parameter.itemList should have at least 1 item;", error[0]);
        // The failure is reported without any view being added to the root.
        assertEquals(0, rootView.getChildCount());
    }
}
