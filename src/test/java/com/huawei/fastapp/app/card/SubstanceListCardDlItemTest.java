package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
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
@Config(instrumentedPackages = "sandbox.substancelistcarddlitemtest")
public class SubstanceListCardDlItemTest {
    /**
     * A recycled banner item of the download style, first bound to one banner of a channel, then to another banner
     * with the same icon: the item shows the second banner's title and text.
     */
    @Test
    public void aReboundBannerWithTheSameIconShowsTheNewBanner() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity home = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button"));
            View view = LayoutInflater.from(home)
                .inflate(com.huawei.fastapp.R.layout.substance_list_item_dl, new LinearLayout(home), false);
            SubstanceListCardDlItem item = new SubstanceListCardDlItem(home);
            item.bindCard(view);
            item.setData(banner("https://store.example/banner/spring", "Spring picks", "Fresh apps"));
            item.setData(banner("https://store.example/banner/summer", "Summer picks", "Beach games"));
            assertEquals("Summer picks", item.titleText.getText().toString());
            assertEquals("Beach games", item.descText.getText().toString());
        } finally {
            start.stopStore();
        }
    }

    private static SubstanceListCardBean banner(String bannerUrl, String title, String subTitle) {
        SubstanceListCardBean bean = new SubstanceListCardBean();
        bean.setStyleType(SubstanceListCard.STYLE_DL);
        bean.setIcon_("https://store.example/icon/channel");
        bean.setBannerUrl(bannerUrl);
        bean.setTitle(title);
        bean.setSubTitle(subTitle);
        return bean;
    }
}
