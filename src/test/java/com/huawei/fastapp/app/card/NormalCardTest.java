package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.bean.ServiceInfo;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.fastapp.app.card.node.NormalNode;
import com.huawei.fastapp.start.StartCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.normalcardtest")
public class NormalCardTest {
    /**
     * A home card of a service (an app the store lists with its service infos) with an icon: the card loads the
     * icon through the image loader and shows the service tag as its intro line.
     */
    @Test
    public void aServiceCardWithAnIconShowsTheServiceTag() throws Exception {
        StartCommand start = new StartCommand();
        try {
            Activity home = start.run(Arrays.asList("--after-check", "--store", "--click", "button1", "--click",
                "agreement_cn_primary_button"));
            NormalCard card = new NormalNode(home).createCard(LayoutInflater.from(home)
                .inflate(com.huawei.fastapp.R.layout.launcher_icon_card, new LinearLayout(home), false));
            NormalCardBean bean = new NormalCardBean();
            bean.setName_("Weather Now");
            bean.setIcon_("https://store.example/icon/C10001");
            bean.setServiceInfos(Collections.singletonList(new ServiceInfo()));
            card.setData(bean);
            assertEquals("Service", card.getInfo().getText().toString());
        } finally {
            start.stopStore();
        }
    }
}
