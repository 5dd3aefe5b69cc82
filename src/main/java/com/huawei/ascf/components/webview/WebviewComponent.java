/*
 * Places a web page inside an app page as a stack component backed by a WebviewWrapper created in
 * createView. Only the src attribute is applied. Page events flow outward: postMessage data goes
 * to the view layer as "webPostMessage", and page loads and errors are raised as "load" and
 * "error" events carrying detail.src. Attaching adds the wrapper view to a frame at full size and
 * registers a layout listener on the parent layout, which keeps the view's height equal to the
 * parent's; detaching removes that listener. isValidUrl rejects empty, about:blank and
 * IPv4-bearing URLs.
 */
package com.huawei.ascf.components.webview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.ascf.components.webview.webviewinterface.WebviewEventHandlerInterface;
import com.huawei.ascf.framework.app.page.PageWebViewContainer;
import com.huawei.ascf.framework.app.page.view.IWebViewCallBackInterface;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A web page display component in a page.
 *
 */
public class WebviewComponent extends Component<WebviewWrapper>
        implements WebviewEventHandlerInterface, View.OnLayoutChangeListener {
    private static final Pattern ipv4Pattern = Pattern.compile(
            "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
    private WebviewWrapper webviewWrapper;

    @Override
    public WebviewWrapper createView() {
        nodeId = 3;
        webviewWrapper = new WebviewWrapper(appInstance, this, this.callback, componentName);
        return webviewWrapper;
    }

    @Override
    protected boolean handleAttribute(String attr, String value, AttributeAction action) {
        AscfTrace.d("WebviewComponent", "onParseAttribute");
        // Only a non-empty src is applied, so an empty value keeps the previous page; every
        // attribute is reported as handled by returning true.
        if ("src".equals(attr)) {
            if (!TextUtils.isEmpty(value)) {
                webviewWrapper.setSrc(value);
            }
        }
        return true;
    }

    /**
     * 收到来自javascript的postMessage消息
     *
     */
    @Override
    public void onEventData(JSONObject message) {
        AscfTrace.d("WebviewComponent", "bindMessageInner:" + message);
        dispatchPostMessage(message);
    }

    private void dispatchPostMessage(JSONObject message) {
        AscfTrace.d("WebviewComponent", "收到postMessage:" + message);
        // quote() turns the message into a JSON string literal, so {"data":"hi"} is sent as
        // "{\"data\":\"hi\"}" together with this webview's id.
        String data = JSONObject.quote(message.toString());
        callback.getJsCallback().callView("webPostMessage", data,
                String.valueOf(callback.getWebViewId()), null);
    }

    @Override
    public void onEvent(String event) {
        AscfTrace.d("WebviewComponent", "bindLoad:" + event);
        // The load event payload has the form {"detail":{"src":<value>}}; the error event below
        // uses the same shape.
        JSONObject msg = new JSONObject();
        JSONObject detail = new JSONObject();
        JsonUtil.set(msg, "src", event);
        JsonUtil.set(detail, "detail", msg);
        handleEvent("load", detail);

    }

    @Override
    public void onPageEvent(String url) {
        AscfTrace.d("WebviewComponent", "bindError:" + url);
        JSONObject msg = new JSONObject();
        JSONObject detail = new JSONObject();
        JsonUtil.set(msg, "src", url);
        JsonUtil.set(detail, "detail", msg);
        handleEvent("error", detail);
    }

    /**
     * 当返回键被点击时是否可以返回上网页
     */
    public boolean canGoBack() {
        // Going back requires both the wrapper's own history check and the WebView's canGoBack; it
        // is false before createView.
        if (webviewWrapper != null && webviewWrapper.canGoBackInHistory()) {
            return webviewWrapper.webView.canGoBack();
        }
        return false;
    }

    /**
     * Delegates to the wrapper's goBack and does nothing when no wrapper exists yet.
     */
    public void release() {
        if (webviewWrapper != null) {
            webviewWrapper.goBack();
        }
    }

    @Override
    protected boolean addToCutBox(int attachIndex, int domIndex) {
        return true;
    }

    /**
     * Checks whether the url is valid.
     * @param url url string
     * @return false if the url is empty, about:blank or contains an IPv4 address
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ("about:blank".equals(url)) {
            return false;
        }
        if (ipv4Pattern.matcher(url).find()) {
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        View comView = getView();
        if (comView == null) {
            return;
        }
        ViewGroup.LayoutParams webViewParam = comView.getLayoutParams();
        // Only the height follows the parent; for example, top 100 and bottom 900 give 800, and
        // the width is left unchanged.
        webViewParam.height = bottom - top;
        comView.setLayoutParams(webViewParam);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        View parentLayout = getParentLayout();
        if (parentLayout == null) {
            return;
        }
        // The listener is paired with its removal in onDetached, so a detached component stops
        // resizing with its former parent; both steps are skipped when there is no parent layout.
        parentLayout.addOnLayoutChangeListener(this);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        View parentLayout = getParentLayout();
        if (parentLayout == null) {
            return;
        }
        parentLayout.removeOnLayoutChangeListener(this);
    }

    @Override
    public void attachToLayout(@NonNull FrameLayout frame, @NonNull IWebViewCallBackInterface callback) {
        AscfTrace.d("WebviewComponent", "Add view view for webview wrapper");
        if (getView() == null) {
            return;
        }
        if (callback instanceof PageWebViewContainer) {
            PageWebViewContainer webViewContainer = (PageWebViewContainer) callback;
            // The bind page URL is set before the view is added, and only when the callback is a
            // PageWebViewContainer.
            getView().setBindPageUrl(webViewContainer.getPageWebView().getUrl());
        }
        // Both -1 values are MATCH_PARENT, so the view fills the frame; onAttached then registers
        // the layout listener.
        frame.addView(getView(), -1, -1);
        onAttached();
    }
}
