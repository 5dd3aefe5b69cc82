package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad-template tag: an ad id that no loaded ad stands behind (no ad service here) tells the page error 300; the
 * template keeps its minimum size (650px by 590px) whatever smaller size the page gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class AdTemplateTest {
    @Test
    public void anAdIdWithoutALoadedAdIsAnErrorAndTheBoxKeepsItsMinimumSize() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 't', type: 'ad-template', attr: {adid: 'ad-1'},"
            + " style: {width: '300px', height: '100px'}, event: ['error']}]}");
        JSONObject error = page.nextEvent("t", "error");
        assertNotNull(error);
        assertEquals("300", error.getString("code"));
        assertEquals("nativeAd is null", error.getString("description"));

        android.view.View host = page.component("t").getHostView();
        assertEquals(Attributes.getInt(page.instance, "650px"), host.getWidth());
        assertEquals(Attributes.getInt(page.instance, "590px"), host.getHeight());
    }
}
