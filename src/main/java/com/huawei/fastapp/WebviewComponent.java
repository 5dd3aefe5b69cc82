/*
 * Hosts a WebviewWrapper as a page component. createView builds the wrapper, captures the
 * activity's content view and status bar height, and registers a keyboard listener that shrinks
 * that view while the keyboard shows and restores it on hide. Load results arrive through
 * onSuccess and onFailure and become "load" and "error" component events, and an acceptable page
 * title is copied to the navigation bar. The src attribute drives loading, file-chooser and
 * permission results are routed to the wrapper, and JSON results go out through the host's JS
 * bridge.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.webapp.BaseComponent;
import com.huawei.fastapp.webapp.DirtyTracker;
import com.huawei.fastapp.webapp.component.webview.WebviewWrapper;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Webview Component.
 */
public class WebviewComponent extends BaseComponent<WebviewWrapper> implements ResponseListener2 {
    public static final String COMPONENT_NAME = "WebviewComponent";

    public static final String ATTR_SRC = "src";

    /**
     * Matches a dotted quad whose first octet is 1 to 255 and whose other octets are 0 to 255,
     * without leading zeros. isNavigableUrl uses find(), so a match anywhere in the string counts.
     */
    public static final Pattern IPV4_PATTERN = Pattern
            .compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

    /**
     * Layout params of the activity's first content child; adjustContentHeight reuses them and
     * changes only their height.
     */
    public ViewGroup.LayoutParams contentLayoutParams;

    public int statusBarHeight;

    public WebviewWrapper webview;

    public View contentView;

    public KeyboardCallback keyboardListener;

    public static WebviewWrapper getWebview(WebviewComponent component) {
        return component.webview;
    }

    @Override
    public void initialize() {
        // Relies on createView having run, since contentView, webview and keyboardListener are
        // assigned only there. It restores full height, destroys the wrapped web view 500 ms later
        // through a posted runnable, and stops keyboard callbacks.
        adjustContentHeight(false, 0);
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebviewComponent.getWebview(WebviewComponent.this).destroy();
            }
        }, 500);
        pageHost.getActivityHelper().removeKeyboardListener(keyboardListener);
    }

    /**
    *设置显示的高度
     */
    public void adjustContentHeight(boolean displayState,int statusBarHeight){
        // Fetched lazily in case createView did not capture them.
        if (contentLayoutParams == null){
            contentLayoutParams = contentView.getLayoutParams();
        }
        if (displayState){
            // The statusBarHeight parameter shadows the field and receives the keyboard height
            // from the listener. Example: root height 2400, keyboard 900 and navigation offset 120
            // give a height of 1380.
            int navigationBarHeight = getNavigationBarOffset();
            int contentHeight = contentView.getRootView().getHeight();
            contentLayoutParams.height = contentHeight - statusBarHeight - navigationBarHeight;
        }else {
            contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Without requestLayout the changed height would not be applied to the view.
        contentView.requestLayout();
    }

    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            try {
                // Only a non-null URI accepted by FileUtils2.isValidExternalUri is delivered;
                // otherwise null is delivered, so each result for this request code gets an
                // answer.
                if (null != data && null != data.getData() && FileUtils2.isValidExternalUri(data.getData())) {
                    getView().deliverFileChooserResult(data.getData());
                } else {
                    getView().deliverFileChooserResult(null);
                }
            } catch (Exception e) {
                new StringBuilder().append("onActivityResult exception:").append(e.toString());
            }
        }
    }

    @Override
    public void onSuccess(String src) {
        JSONObject detailParmas = new JSONObject();
        detailParmas.put(ATTR_SRC, src);
        // 设置event对象
        JSONObject event = new JSONObject();
        event.put("detail", detailParmas);
        String title = webview.webView.getTitle();
        // The page title, not the URL, becomes the navigation bar title, and only when
        // isNavigableUrl accepts it, which keeps empty, about:blank and IP-address titles out.
        if (isNavigableUrl(title)) {
            pageHost.getLifecycleListener().getCurrentPage().setNavigationBarTitle(title);
        }
        sendComponentEvent("load", event);

    }

    @Override
    public void onFailure(String errorCode) {
        JSONObject detailParmas = new JSONObject();
        // The error code goes under the src key, so error events have the same
        // {"detail":{"src":...}} shape as load events.
        detailParmas.put(ATTR_SRC, errorCode);
        // 设置event对象
        JSONObject event = new JSONObject();
        event.put("detail", detailParmas);
        sendComponentEvent("error", event);

    }

    @Override
    public boolean applyNativeAttribute(String field, String value, DirtyTracker dirtyTracker) {
        if (super.applyNativeAttribute(field, value, dirtyTracker)) {
            return true;
        } else if (field.equals(ATTR_SRC)) {
            // A missing value becomes null and is still passed to setSrc.
            String url = Attributes.getString(value, null);
            webview.setSrc(url);
            return true;
        }

        return false;
    }

    @Override
    public WebviewWrapper createView() {
        index = 3;


        webview = new WebviewWrapper(pageHost, this);
        Activity activity = (Activity) pageHost.getContext();

        FrameLayout content = activity.findViewById(android.R.id.content);

        // The first child of android.R.id.content is the view whose height the keyboard listener
        // adjusts.
        contentView = content.getChildAt(0);

        contentLayoutParams = contentView.getLayoutParams();

        statusBarHeight = StatusBarUtils2.getStatusBarHeight(activity);

        // Size changes are ignored; only keyboard show and hide change the layout, and hide always
        // restores MATCH_PARENT.
        keyboardListener = new KeyboardCallback() {
            @Override
            public void onSizeChange(int newWidth, int newHeight) {
                // 不在此处理布局变化，统一在onKeyboardHide和onKeyboardShow处理
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                adjustContentHeight(false, keyboardHeight);
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                adjustContentHeight(true, keyboardHeight);
            }
        };
        // Registered here and removed in initialize.
        pageHost.getActivityHelper().addKeyboardListener(keyboardListener);

        return webview;
    }

    public final int getNavigationBarOffset() {
        Display defaultDisplay = ((WindowManager) pageHost.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowMetricsHelper.ScreenMetrics fullMetrics = WindowMetricsHelper.getScreenMetrics(pageHost.getContext());
        DisplayMetrics minusNavMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(minusNavMetrics);
    
        int fullHeight = fullMetrics.getHeight();
        // Example: full height 2400, display height 2200 and status bar 80 give a visible height
        // of 2280, so the offset is 2400 - 2200 - 80 = 120.
        int visibleHeight = minusNavMetrics.heightPixels + statusBarHeight;
    
        // navigation bar height, or 0 when the full screen is visible
        return fullHeight > visibleHeight ? (fullHeight - minusNavMetrics.heightPixels - statusBarHeight) : 0;
    }
    /**
     * 判断该地址是不是可以接收的可读地址
     *
     * @param url webview上的参数
     * @return boolean true可以导航地址 false不可以导航地址
     */
    public static boolean isNavigableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if ("about:blank".equals(url)) {
            return false;
        }

        Matcher ipMatcher = IPV4_PATTERN.matcher(url);
        return !ipMatcher.find();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (getView() != null) {
            getView().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final void postMessageToJsBridge(JSONObject jsonObject) {
        String param = jsonObject.toString();
        // The result is tagged with the host's web view id and sent under the event name
        // webPostMessage.
        String webViewId = webViewHost.getWebViewId();
        webViewHost.getJsBridgeListener().sendResult("webPostMessage", param, webViewId);
    }

    @Override
    public void onJsonResult(JSONObject jsonObject) {
        postMessageToJsBridge(jsonObject);
    }
}
