/*
 * Tab bar operations are exposed to JavaScript under the module name "system.tabbar". Each call's
 * JSON params are bound into one of the nested beans, and each bean's @Param flags mark its
 * required fields. For the built-in tab bar, calls resolve the current page, require it to be a
 * TabPage, act on its TabBar or on the item at the given index, and then report success through
 * the callback. When the app config marks a custom tab page, show and hide forward a request with
 * a compId to the page's webview, and the badge, red-dot, item and style calls are refused with
 * their own custom error codes.
 */
package com.huawei.ascf.api.tabbar;

import android.text.TextUtils;
import android.view.View;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.TabPage;
import com.huawei.ascf.framework.app.page.view.TabBar;

import org.json.JSONObject;

/**
 * Implementation of APIs related to TabBar
 */
@Module(name = "system.tabbar")
public class TabBarModule extends BaseModule {
    /**
     * Bean for js params: {"index": 0}
     */
    public static class TabBarIndexBean {
        /**
         * index
         */
        @Param(required = true)
        Integer index;
    }

    /**
     * Bean for js params: {"text": "badge", "xxx" : xx}
     */
    public static class TabBarBadgeBean {
        /**
         * index
         */
        @Param(required = true)
        Integer index;

        /**
         * Badge text, support four characters at most.
         */
        @Param(required = true)
        String text;
    }

    /**
     * Bean for js params: {"index": 0, "text": "Button1", "iconPath": "/Common/xxx.png",
     *     "selectedIconPath": "/Common/yyy.png", "xxx" : xx}
     */
    public static class TabBarItemBean {
        /**
         * index
         */
        @Param(required = true)
        Integer index;

        /**
         * TabBar item text
         */
        @Param(required = false)
        String text = "";

        /**
         * TabBar item icon path in the normal state.
         */
        @Param(required = false)
        String iconPath = "";

        /**
         * TabBar item icon path in the pressed state.
         */
        @Param(required = false)
        String selectedIconPath = "";
    }

    /**
     * Bean for js params: {"color": "#323232", "selectedColor": "#0003fc",
     *     "backgroundColor": "#d0cac5", "borderStyle": "black", "xxx" : xx}
     */
    public static class TabBarStyleBean {
        /**
         * Font color.
         */
        @Param(required = false)
        String color = null;

        /**
         * Font color when a specific tab is clicked.
         */
        @Param(required = false)
        String selectedColor = null;

        /**
         * TabBar background color.
         */
        @Param(required = false)
        String backgroundColor = null;

        /**
         * TabBar border style.
         */
        @Param(required = false)
        String borderStyle = null;
    }

    /**
     * Bean for js params: {"compId": "compid_value"}
     */
    public static class TabBarCompBean {

        /**
         * compid.
         */
        @Param(required = false)
        String compId = null;
    }

    /**
     * constructor
     */
    public TabBarModule(String name) {
        // The module name is passed straight to the base class.
        super(name);
    }

    /**
     * notify js layer to do tabbar interface with params compId
     *
     * @param tabBarMethod which tabbar interface will do, hideTabBar or showTabBar.
     * @param compId custom tabbar compid that will do tabBarMethod interface.
     */
    private void callCustomTabBar(Page page, String tabBarMethod, String compId) {
        // The request JSON is built as {"method": tabBarMethod, "params": {"compId": compId}}. For
        // example, hiding "bar1" sends {"method":"hideTabBar","params":{"compId":"bar1"}} to the
        // page's webview as an "invokeMethod" event.
        JSONObject reqWrapperObj = new JSONObject();
        JsonUtil.set(reqWrapperObj, "method", tabBarMethod);

        JSONObject reqObj = new JSONObject();
        JsonUtil.set(reqObj, "compId", compId);
        JsonUtil.set(reqWrapperObj, "params", reqObj);
        String data = JsonUtil.toJsonStr(reqWrapperObj);
        page.subscribeHandler2("invokeMethod", data, page.getWebViewId(), null);
    }

    /**
     * This guard runs first in every native-only method, so on a custom tab page those calls throw
     * before any page lookup.
     */
    private void forbidCallCustomTabBar(ErrorCode errorCode) {
        if (mAppInstance.getAppConfig().isCustomTabPage()) {
            throw errorCode.createException("custom tabBar forbidden to call");
        }
    }

    /**
     * A current page that is not a TabPage is rejected here, and so is a null page, because
     * instanceof is false for null. The returned TabBar itself may still be null.
     */
    private TabBar getCurrentTabBar(ErrorCode errorCode) {
        Page currentPage = getCurrentPage(errorCode);
        if (!(currentPage instanceof TabPage)) {
            throw errorCode.createException("not TabBar page");
        }
        return ((TabPage) currentPage).getTabBar();
    }

    /**
     * hideTabBar
     */
    @JSMethod(uiThread = true)
    public void hideTabBar(TabBarCompBean tabBarCompBean, ICallback callback) {
        // On the built-in tab bar, the bar is hidden only when it is currently VISIBLE; an already
        // gone or invisible bar is left alone. Success is reported in every case, including when
        // the bar is null.
        if (!(mAppInstance.getAppConfig().isCustomTabPage())) {
            View tabBar = getCurrentTabBar(ErrorCode.TAB_BAR_HIDE_ERROR);
            if (null != tabBar && tabBar.getVisibility() == View.VISIBLE) {
                tabBar.setVisibility(View.GONE);
            }
            callback.onSuccess();
            return;
        }

        // custom tabbar
        String compId = tabBarCompBean.compId;
        // A null or empty compId is rejected here, before any request is sent to the page.
        if (TextUtils.isEmpty(compId)) {
            throw ErrorCode.TAB_BAR_HIDE_ERROR.createException("custom tabBar compId is invalid!");
        }

        // The page is looked up again here because the custom path never calls getCurrentTabBar,
        // so it does not require a TabPage.
        callCustomTabBar(getCurrentPage(ErrorCode.TAB_BAR_HIDE_ERROR), "hideTabBar", compId);

        callback.onSuccess();
    }

    /**
     * hideTabBarRedDot
     */
    @JSMethod(uiThread = true)
    public void hideTabBarRedDot(TabBarIndexBean tabBarIndexBean, ICallback callback) {
        // Red-dot, badge, item and style calls all follow the same order: custom-page guard, tab
        // bar lookup, null check, item or bar update, then success.
        forbidCallCustomTabBar(ErrorCode.TAB_BAR_HIDE_RED_DOT_CUSTOM_ERROR);

        ErrorCode errorCode = ErrorCode.TAB_BAR_HIDE_RED_DOT_ERROR;
        TabBar tabBar = getCurrentTabBar(errorCode);
        // The null check catches a TabPage whose tab bar is missing, which getCurrentTabBar does
        // not reject.
        if (tabBar == null) {
            throw errorCode.createException("hideTabBarRedDot:fail, not TabBar page");
        }

        // The item lookup is given PARAMETER_ERROR, so index problems are reported with that code
        // rather than the method's own.
        tabBar.getItem(tabBarIndexBean.index, ErrorCode.PARAMETER_ERROR)
                .hideRedDot();
        callback.onSuccess();
    }

    /**
     * removeTabBarBadge
     */
    @JSMethod(uiThread = true)
    public void removeTabBarBadge(TabBarIndexBean tabBarIndexBean, ICallback callback) {
        forbidCallCustomTabBar(ErrorCode.TAB_BAR_REMOVE_BADGE_CUSTOM_ERROR);

        ErrorCode errorCode = ErrorCode.TAB_BAR_REMOVE_BADGE_ERROR;
        TabBar tabBar = getCurrentTabBar(errorCode);
        if (tabBar == null) {
            throw errorCode.createException("removeTabBarBadge:fail, not TabBar page");
        }

        // Item lookup uses the same PARAMETER_ERROR reporting as the other item calls.
        tabBar.getItem(tabBarIndexBean.index, ErrorCode.PARAMETER_ERROR)
                .removeBadge();
        callback.onSuccess(null);
    }

    /**
     * setTabBarBadge
     */
    @JSMethod(uiThread = true)
    public void setTabBarBadge(TabBarBadgeBean tabBarBadgeBean, ICallback callback) {
        forbidCallCustomTabBar(ErrorCode.TAB_BAR_SET_BADGE_CUSTOM_ERROR);

        ErrorCode errorCode = ErrorCode.TAB_BAR_SET_BADGE_ERROR;
        TabBar tabBar = getCurrentTabBar(errorCode);
        if (tabBar == null) {
            throw errorCode.createException("setTabBarBadge:fail, not TabBar page");
        }

        // The badge text is passed to the item unchanged; the required flag on the bean is the
        // only check made in this method.
        tabBar.getItem(tabBarBadgeBean.index, ErrorCode.PARAMETER_ERROR)
                .setBadge(tabBarBadgeBean.text);
        callback.onSuccess();
    }

    /**
     * setTabBarItem
     */
    @JSMethod(uiThread = true)
    public void setTabBarItem(TabBarItemBean tabBarItemBean, ICallback callback) {
        forbidCallCustomTabBar(ErrorCode.TAB_BAR_SET_ITEM_CUSTOM_ERROR);

        ErrorCode errorCode = ErrorCode.TAB_BAR_SET_ITEM_ERROR;
        TabBar tabBar = getCurrentTabBar(errorCode);
        if (tabBar == null) {
            throw errorCode.createException("setTabBarItem:fail, not TabBar page");
        }

        // Omitted text or icon paths arrive as empty strings from the bean defaults, not as null.
        tabBar.getItem(tabBarItemBean.index, ErrorCode.PARAMETER_ERROR)
                .setContent(tabBarItemBean.text, tabBarItemBean.iconPath, tabBarItemBean.selectedIconPath, true);
        callback.onSuccess();
    }

    /**
     * setTabBarStyle
     */
    @JSMethod(uiThread = true)
    public void setTabBarStyle(TabBarStyleBean tabBarStyleBean, ICallback callback) {
        forbidCallCustomTabBar(ErrorCode.TAB_BAR_SET_STYLE_CUSTOM_ERROR);

        ErrorCode errorCode = ErrorCode.TAB_BAR_SET_STYLE_ERROR;
        TabBar tabBar = getCurrentTabBar(errorCode);
        if (tabBar == null) {
            throw errorCode.createException("setTabBarStyle:fail, not TabBar page");
        }

        // Each colour is converted before any validation runs. Omitted colours stay null in the
        // bean and are handed to the converter as null.
        String textColor = ColorUtil.toHexColor(tabBarStyleBean.color);
        String selectedColor = ColorUtil.toHexColor(tabBarStyleBean.selectedColor);
        String backgroundColor = ColorUtil.toHexColor(tabBarStyleBean.backgroundColor);

        // check param
        if (!TextUtils.isEmpty(tabBarStyleBean.color) && TextUtils.isEmpty(textColor)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("color is invalid"));
            return;
        }
        if (!TextUtils.isEmpty(tabBarStyleBean.selectedColor) && TextUtils.isEmpty(selectedColor)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("selectedColor is invalid"));
            return;
        }
        if (!TextUtils.isEmpty(tabBarStyleBean.backgroundColor) && TextUtils.isEmpty(backgroundColor)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("backgroundColor is invalid"));
            return;
        }
        // borderStyle must be one of the keys in TabBar.BORDER_STYLES and is passed on
        // unconverted; an empty or omitted value is not checked.
        if (!TextUtils.isEmpty(tabBarStyleBean.borderStyle)
                && !TabBar.BORDER_STYLES.containsKey(tabBarStyleBean.borderStyle)) {
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("borderStyle is invalid"));
            return;
        }

        // Every check finishes before this call, so any invalid value fails through onFail and
        // leaves the style unchanged.
        tabBar.setStyle(textColor, selectedColor, backgroundColor, tabBarStyleBean.borderStyle);
        callback.onSuccess();
    }

    /**
     * showTabBar
     */
    @JSMethod(uiThread = true)
    public void showTabBar(TabBarCompBean tabBarCompBean, ICallback callback) {
        // This is the mirror of hideTabBar: only a GONE bar is made visible, and success is
        // reported even when nothing changes.
        if (!(mAppInstance.getAppConfig().isCustomTabPage())) {
            View tabBar = getCurrentTabBar(ErrorCode.TAB_BAR_SHOW_ERROR);
            if (null != tabBar && tabBar.getVisibility() == View.GONE) {
                tabBar.setVisibility(View.VISIBLE);
            }
            callback.onSuccess();
            return;
        }

        // custom tabbar
        String compId = tabBarCompBean.compId;
        // A null or empty compId is rejected here, as in hideTabBar.
        if (TextUtils.isEmpty(compId)) {
            throw ErrorCode.TAB_BAR_SHOW_ERROR.createException("custom tabBar compId is invalid!");
        }

        callCustomTabBar(getCurrentPage(ErrorCode.TAB_BAR_SHOW_ERROR), "showTabBar", compId);

        callback.onSuccess();
    }

    /**
     * showTabBarRedDot
     *
     * @param tabBarIndexBean bean of index params
     */
    @JSMethod(uiThread = true)
    public void showTabBarRedDot(TabBarIndexBean tabBarIndexBean, ICallback callback) {
        // On a custom tab page, this guard throws before the red dot is touched.
        forbidCallCustomTabBar(ErrorCode.TAB_BAR_SHOW_RED_DOT_CUSTOM_ERROR);
        ErrorCode errorCode = ErrorCode.TAB_BAR_SHOW_RED_DOT_ERROR;
        TabBar tabBar = getCurrentTabBar(errorCode);
        if (tabBar == null) {
            throw errorCode.createException("showTabBarRedDot:fail, not TabBar page");
        }

        // The red dot is shown on the item at the given index, which is looked up with
        // PARAMETER_ERROR like the other item calls.
        tabBar.getItem(tabBarIndexBean.index, ErrorCode.PARAMETER_ERROR)
                .showRedDot();
        callback.onSuccess();
    }
}
