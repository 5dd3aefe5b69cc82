package com.huawei.fastapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.TabRegistry;
import com.huawei.appmarket.service.infoflow.view.fragment.InfoFlowFragment;
import com.huawei.fastapp.DefaultComponent;
import com.huawei.fastapp.TrialModeApi;
import com.huawei.fastapp.TrialModeApiDefaultImpl;
import com.huawei.fastapp.app.card.FragFastapp;
import com.huawei.fastapp.app.card.widget.customwidget.CustomWidgetManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The registries the store screens resolve through, as the app fills them when it is ready: tab ids
 * to fragments (a tab id's '|' and '?' parts fall away, an unknown tab gets the default list),
 * component names to screens, and API interfaces to the registered or @DefaultImpl implementation.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistriesTest {
    @Test
    public void appReadyFillsTheRegistries() throws Exception {
        ShellTests.initApp();

        CommonReqInfo request = new CommonReqInfo();
        assertTrue(Launcher.getLauncher().makeFragment(
                TabRegistry.getTabFragmentOffer("informationstream|12?page=1", request)) instanceof InfoFlowFragment);
        assertTrue(Launcher.getLauncher().makeFragment(
                TabRegistry.getTabFragmentOffer("no.such.tab", request)) instanceof FragFastapp);
        assertFalse(TabRegistry.isCustomTab("no.such.tab"));

        assertEquals(CustomWidgetManagerActivity.class, ComponentRegistry.getActivity("custom.widget.manager"));

        assertTrue(InterfaceBusManager.callMethod(IAppStatusManage.class) instanceof DefaultComponent);
        assertTrue(InterfaceBusManager.callMethod(TrialModeApi.class) instanceof TrialModeApiDefaultImpl);
        assertFalse(InterfaceBusManager.callMethod(TrialModeApi.class).isAvailable());
    }
}
