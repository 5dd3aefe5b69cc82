/*
 * Module that gives JavaScript media-query data: the access type and a size and device status map
 * for the bound instance. It also holds one JS callback, registered through addListener, to which
 * onSizeChanged forwards each non-empty parameter map. After destroy clears the callback,
 * onSizeChanged only logs an error.
 */
package com.huawei.quickapp.framework.mediaquery;

import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.mediaquery.accesstype.AccessTypeManager;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class MediaQuery extends QASDKEngine.DestroyableModule {
  private JSCallback jsCallback;

  @JSMethod(uiThread = false)
  public void addListener(JSCallback jsCallback) {
    // Only the latest callback is kept. A second registration replaces the first.
    this.jsCallback = jsCallback;
  }

  @Override
  public void destroy() {
    this.jsCallback = null;
  }

  @JSMethod(uiThread = false)
  public String getAccessType() {
    return AccessTypeManager.getAccessTypeManager().getAccessType();
  }

  @JSMethod(uiThread = false)
  public Map<String, Object> getMediaStatus() {
    if (mQASDKInstance == null) {
      // With no instance bound there is nothing to measure, so the caller gets an empty map
      // instead of null.
      return new HashMap<>(0);
    }
    // Reports the instance's current view width and height, enriched with orientation, theme,
    // density, device size and access type.
    return MediaQueryUtils.getStringObjectMap(
        mQASDKInstance.getWeexWidth(), mQASDKInstance.getWeexHeight(), mQASDKInstance);
  }

  @JSMethod(uiThread = false)
  public void onSizeChanged(Map<String, Object> params) {
    if (jsCallback == null || params == null || params.size() == 0) {
      QALogUtils.e(getClass().getSimpleName(), "onSizeChanged fail");
      return;
    }
    // The keep-alive form lets the same callback fire again on later size changes.
    jsCallback.invokeAndKeepAlive(params);
  }
}
