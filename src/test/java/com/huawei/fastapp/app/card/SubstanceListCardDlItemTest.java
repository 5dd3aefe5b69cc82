package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.huawei.fastapp.app.card.bean.SubstanceListCardBean;
import com.huawei.fastapp.app.card.node.SubstanceListNode;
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
     * A substance list card as its node makes it, first bound to one download-style banner of a channel, then to
     * another banner with the same icon: its item shows the second banner's title and text.
     */
    @Test
    public void aReboundBannerWithTheSameIconShowsTheNewBanner() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity home = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button"));
            LinearLayout list = new LinearLayout(home);
            SubstanceListNode node = new SubstanceListNode(home);
            node.createChildNode(list, list);
            SubstanceListCard card = (SubstanceListCard) node.getCard(0);
            card.setData(banner("https://store.example/banner/spring", "Spring picks", "Fresh apps"));
            card.setData(banner("https://store.example/banner/summer", "Summer picks", "Beach games"));
            SubstanceListCardDlItem item = (SubstanceListCardDlItem) card.itemCards.get(SubstanceListCard.STYLE_DL);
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
