package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import com.huawei.fastapp.api.module.ad.BaseAdNativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad-native-view tag: the ad shows on an opaque ground (white unless the page gives one); the page can make it
 * see-through neither by its opacity nor by its colour's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class AdNativeViewTest {
    @Test
    public void theAdStaysOpaque() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'n', type: 'ad-native-view',"
            + " attr: {adunitid: 'unit-1'}, style: {width: '600px', height: '400px', opacity: 0.2,"
            + " backgroundColor: 'rgba(255, 0, 0, 0.5)'}, children: [{ref: 'i', type: 'image'}]},"
            + " {ref: 'm', type: 'ad-native-view', attr: {adunitid: 'unit-2'}}]}");
        BaseAdNativeView<?> ad = (BaseAdNativeView<?>) page.component("n");
        assertEquals(1f, ad.getHostView().getAlpha(), 0f);
        assertEquals(0xffff0000, ((ColorDrawable) ad.getRealView().getBackground()).getColor());
        BaseAdNativeView<?> plain = (BaseAdNativeView<?>) page.component("m");
        assertEquals(0xffffffff, ((ColorDrawable) plain.getRealView().getBackground()).getColor());
    }
}
