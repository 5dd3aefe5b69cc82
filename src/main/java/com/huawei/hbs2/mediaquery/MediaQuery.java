/*
 * Exposes to script the host's access type and the instance's media status, and keeps one script
 * listener that size-change maps are pushed to; addListener must run before onSizeChanged can
 * deliver anything.
 */
package com.huawei.hbs2.mediaquery;

import com.huawei.fastapp.AccessTypeManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class MediaQuery extends WXSDKEngine.DestroyableModule {
    /**
     * Only the latest listener is kept: a second addListener replaces the first, and destroy
     * clears it.
     */
    private JSCallback jsCallback;

    @JSMethod(uiThread = false)
    public void addListener(JSCallback callback) {
        this.jsCallback = callback;
    }

    @Override
    public void destroy() {
        jsCallback = null;
    }

    @JSMethod(uiThread = false)
    public String getAccessType() {
        return AccessTypeManager.getInstance().getAccessType();
    }

    @JSMethod(uiThread = false)
    public Map<String, Object> getMediaStatus() {
        if (mWXSDKInstance == null) {
           // With no bound instance an empty map is returned rather than null.
           return new HashMap<>(0);
        }
        return MediaStatusHelper.getMediaStatus(mWXSDKInstance.getWeexWidth(), mWXSDKInstance.getWeexHeight(), mWXSDKInstance);
    }

    @JSMethod(uiThread = false)
    public void onSizeChanged(Map<String, Object> changeMap) {
        if (jsCallback == null || changeMap == null || changeMap.size() == 0) {
            WXLogUtils.e(MediaQuery.class.getSimpleName(), "onSizeChanged fail");
            return;
        }
        // invokeAndKeepAlive lets the same callback fire again on each later size change.
        jsCallback.invokeAndKeepAlive(changeMap);
    }
}
