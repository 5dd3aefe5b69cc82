/*
 * Checks that a NormalCard reused for a second bean clears the watch icon the first bean set. The
 * card is built from the launcher icon layout inside a home started with the store option, bound
 * to a bean whose exIcons carry a watch icon, then to one with no icons, and its watchIcon view
 * must end up GONE.
 */
package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.bean.WatchVRInfoBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.fastapp.app.card.node.NormalNode;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox, like NormalCardTest: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.normalcardrebindtest")
public class NormalCardRebindTest {
    /**
     * A recycled card first bound to an app with a watch icon, then to an app without extra icons: the watch icon goes.
     */
    @Test
    public void aReboundCardWithoutExtraIconsHidesTheWatchIcon() throws Exception {
        // stopStore in the finally block shuts the store this run started, even when the assertion
        // fails.
        StartCommand start = new StartCommand();
        try {
            Activity home = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button"));
            // Inflated with a parent for its layout params but without attaching, so view is the
            // card's own root and holds the watchIcon view read at the end.
            View view = LayoutInflater.from(home)
                .inflate(com.huawei.fastapp.R.layout.launcher_icon_card, new LinearLayout(home), false);
            NormalCard card = new NormalNode(home).createCard(view);
            NormalCardBean watchApp = new NormalCardBean();
            watchApp.setName_("Watch Faces");
            WatchVRInfoBean icons = new WatchVRInfoBean();
            icons.setWatchIcon_("https://store.example/icon/watch");
            watchApp.setExIcons_(icons);
            card.setData(watchApp);
            NormalCardBean plainApp = new NormalCardBean();
            plainApp.setName_("Weather Now");
            // This bean has no exIcons, so the card must hide the icon the previous bind showed
            // rather than keep it.
            card.setData(plainApp);
            assertEquals(View.GONE, view.findViewById(com.huawei.fastapp.R.id.watchIcon).getVisibility());
        } finally {
            start.stopStore();
        }
    }
}
