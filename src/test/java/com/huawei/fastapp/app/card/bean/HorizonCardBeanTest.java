package com.huawei.fastapp.app.card.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.NoOpAppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal app card of the store's lists drops the apps that the filter hides, from the front,
 * only until as many remain as one screen's length holds (the current card version's keep count).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HorizonCardBeanTest {
    @Before
    public void setUp() {
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        // The start's app status manager: no app counts as installed.
        InterfaceBusManager.registerMethod(IAppStatusManage.class, new NoOpAppManager());
    }

    @After
    public void tearDown() {
        InterfaceBusManager.unregisterMethodImpl(IAppStatusManage.class);
    }

    @Test
    public void uninstalledAppsAreDroppedUntilOneScreenfulIsLeft() {
        List<NormalCardBean> apps = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            NormalCardBean app = new NormalCardBean();
            app.setPackage_("com.example.app" + i);
            apps.add(app);
        }
        HorizonCardBean card = new HorizonCardBean();
        card.setList_(apps);

        // 16 = hide uninstalled apps.
        assertFalse(card.filter(16));

        // 640 px / (16 px base padding + 24 px layout padding) + 1 = 17 apps stay: the last 17.
        assertEquals(17, card.getList_().size());
        assertEquals("com.example.app23", card.getList_().get(0).getPackage_());
        assertEquals(40, card.getFirstPageNum());
    }
}
