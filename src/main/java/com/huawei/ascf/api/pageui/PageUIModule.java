/*
 * Lets page script drive the current page's scrolling and pull-down refresh. pageScrollTo turns a
 * PageScrollBean into a JSON body and sends it to the page's web view through invokeJs, while the
 * refresh methods act on the current page's PageLayout. Each method reports success through its
 * callback as soon as the request is dispatched. A failed refresh precondition is thrown to the
 * caller rather than reported through the callback.
 */
package com.huawei.ascf.api.pageui;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.view.PageLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * a module for page
 */
@Module(name = "system.pageui")
public class PageUIModule extends BaseModule {
    /**
     * Scroll duration used when the caller gives none; see PageScrollBean.duration.
     */
    private static final int DEFAULT_DURATION = 300;
    private static final String TAG = "PageModule";

    public PageUIModule(String moduleName) {
        super(moduleName);
    }

    @JSMethod(uiThread = true)
    public void pageScrollTo(PageScrollBean pageScrollBean, ICallback callback) {

        // Body sent to the page is the method name plus the scroll parameters, e.g.
        // {"method":"pageScrollTo","params":{"scrollTop":100,"duration":300}}.
        Map<String, Object> body = new HashMap<>();
        body.put("method", "pageScrollTo");
        body.put("params", pageScrollBean.toJsonObject());

        JSONObject bodyObject = new JSONObject(body);

        Page page = getCurrentPage(ErrorCode.PAGE_SCROLL_TO_ERROR);
        page.invokeJs("invokeMethod", bodyObject.toString(), page.getWebViewId());

        // Success is reported after the call is handed to the page, not after the scroll finishes.
        callback.onSuccess(null);
    }

    @JSMethod(uiThread = true)
    public void startPullDownRefresh(ICallback callback) {
        PageLayout layout = getCurrentPageLayout(ErrorCode.START_PULL_DOWN_REFRESH_ERROR);
        // Refuses a second start while a refresh is running, and refuses when the page has
        // pull-down refresh turned off.
        if (layout.isRefreshing()) {
            throw ErrorCode.START_PULL_DOWN_REFRESH_ERROR.toException("is already startPullDownRefresh");
        }

        if (!layout.getEnablePullDownRefresh()) {
            throw ErrorCode.START_PULL_DOWN_REFRESH_ERROR.toException("config not enable pullDownRefresh");
        }

        getCurrentPageLayout(ErrorCode.START_PULL_DOWN_REFRESH_ERROR).startRefresh();
        callback.onSuccess(null);
    }

    @JSMethod(uiThread = true)
    public void stopPullDownRefresh(ICallback callback) {
        getCurrentPageLayout(ErrorCode.STOP_PULL_DOWN_REFRESH_ERROR).stopRefresh();
        callback.onSuccess(null);
    }

    /**
     * Optional scroll arguments; toJsonObject drops any that are null, so only values that are set
     * reach the page.
     */
    public static class PageScrollBean {
        @Param(required = false)
        Number scrollTop = null;

        /**
         * Defaults to 300, so it is sent even when the caller omits it, unless it is explicitly
         * set to null.
         */
        @Param(required = false)
        Number duration = DEFAULT_DURATION;

        @Param(required = false)
        String selector = null;

        @Param(required = false)
        Number offsetTop = null;

        JSONObject toJsonObject() {
            Map<String, Object> body = new HashMap<>();
            if (scrollTop != null) {
                body.put("scrollTop", scrollTop);
            }
            if (duration != null) {
                body.put("duration", duration);
            }
            if (selector != null) {
                body.put("selector", selector);
            }
            if (offsetTop != null) {
                body.put("offsetTop", offsetTop);
            }
            return new JSONObject(body);
        }
    }

}
