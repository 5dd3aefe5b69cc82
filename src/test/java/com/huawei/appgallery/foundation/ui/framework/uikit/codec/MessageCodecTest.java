/*
 * Checks that MessageCodec carries a protocol through a Bundle. The request, held under its base
 * type, must come back as its own class with its nested title beans. Here an
 * AppListFragmentRequest inside a BaseListFragmentProtocol is encoded and then decoded into a
 * fresh protocol.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    /**
     * A protocol's request, a plain bean held under its base type, crosses a Bundle as its own class with its
     * nested beans: a list page's request is an AppListFragmentRequest in a BaseListFragmentProtocol.
     */
    @Test
    public void requestBeanCrossesAsItsOwnClassWithNestedBeans() {
        AppListFragmentRequest request = new AppListFragmentRequest();
        request.setUri("gss|fastapp_game");
        request.setFragmentID(1);
        BaseTitleBean titleBean = new BaseTitleBean();
        titleBean.setName_("Games");
        TitleInfo titleInfo = new TitleInfo();
        titleInfo.setTitleBean(titleBean);
        request.setTitleInfo(titleInfo);
        // The protocol's request type is generic, so the concrete request class has to travel with
        // the data to be rebuilt.
        BaseListFragmentProtocol<AppListFragmentRequest> protocol = new BaseListFragmentProtocol<>();
        protocol.setRequest(request);

        // Encode writes into the given Bundle; a fresh codec decodes, so nothing is shared through
        // codec state.
        Bundle bundle = new MessageCodec().encode(protocol, new Bundle());
        BaseListFragmentProtocol<?> decoded = (BaseListFragmentProtocol<?>) new MessageCodec().decode(bundle,
            new BaseListFragmentProtocol<>());

        // The message shows the decoded object, so a failure names the class that came back
        // instead.
        assertTrue(String.valueOf(decoded.getRequest()), decoded.getRequest() instanceof AppListFragmentRequest);
        assertEquals("gss|fastapp_game", decoded.getRequest().getUri());
        assertEquals(1, decoded.getRequest().getFragmentID());
        // Reaching the name through TitleInfo and BaseTitleBean proves two nested levels were
        // decoded.
        assertEquals("Games", decoded.getRequest().getTitleInfo().getTitleBean().getName_());
    }
}
