/*
 * Dispatches a bridge call onto a QANavigatorModule, the broadest of these invokers. The bound
 * method name is matched against fixed strings in sequence. The first equal name casts args
 * positionally to that method's parameters and calls it, so a name found late in the list costs
 * every earlier comparison. A null or mismatched target is logged and yields null. The getter
 * branches (window size, screen orientation, status bar height and the page route values) return
 * the module's result to the bridge; every setter, navigation and listener branch returns null, as
 * does an unmatched name.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.module.QANavigatorModule;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class QANavigatorModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QANavigatorModuleInvoker";

    /**
     * Hands QANavigatorModule.class and the member name to the base class, which holds the
     * methodInfo read in invoke.
     */
    public QANavigatorModuleInvoker(String name) {
        super(QANavigatorModule.class, name);
    }

    @Override
    public Object invoke(Object instance, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(instance instanceof QANavigatorModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        QANavigatorModule navigatorModule = (QANavigatorModule) instance;
        if (methodInfo != null) {
            String methodName = methodInfo.getName();
            if ("setNavBarRightItem".equals(methodName)) {
                navigatorModule.setNavBarRightItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getWindowWidth".equals(methodName)) {
                // Getter branches like this one ignore args and return the module's value; the
                // return type is whatever the module declares.
                return navigatorModule.getWindowWidth();
            }
            if ("scrollBy".equals(methodName)) {
                navigatorModule.scrollBy((String)args[0]);
                return null;
            }
            if ("setNavBarTitle".equals(methodName)) {
                navigatorModule.setNavBarTitle((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPageRouteQuery".equals(methodName)) {
                return navigatorModule.getPageRouteQuery();
            }
            if ("enableAlertBeforeUnload".equals(methodName)) {
                navigatorModule.enableAlertBeforeUnload((String)args[0]);
                return null;
            }
            if ("getPageRouterAction".equals(methodName)) {
                return navigatorModule.getPageRouterAction();
            }
            if ("getScreenOrientation".equals(methodName)) {
                return navigatorModule.getScreenOrientation();
            }
            if ("getWindowHeight".equals(methodName)) {
                return navigatorModule.getWindowHeight();
            }
            if ("disableAlertBeforeUnload".equals(methodName)) {
                navigatorModule.disableAlertBeforeUnload();
                // disableAlertBeforeUnload takes no argument, while enableAlertBeforeUnload above
                // reads one string from args[0].
                return null;
            }
            if ("pop".equals(methodName)) {
                navigatorModule.pop((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("clearNavBarMoreItem".equals(methodName)) {
                navigatorModule.clearNavBarMoreItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("setNavigationBar".equals(methodName)) {
                navigatorModule.setNavigationBar((String)args[0]);
                return null;
            }
            if ("finish".equals(methodName)) {
                navigatorModule.finish();
                return null;
            }
            if ("close".equals(methodName)) {
                // close and open below both expect a fastjson JSONObject followed by two separate
                // JSCallbacks, so args needs three elements.
                navigatorModule.close((JSONObject) args[0],(JSCallback) args[1],(JSCallback) args[2]);
                return null;
            }
            if ("clearNavBarRightItem".equals(methodName)) {
                navigatorModule.clearNavBarRightItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPagerRoutePath".equals(methodName)) {
                return navigatorModule.getPagerRoutePath();
            }
            if ("setNavBarHidden".equals(methodName)) {
                // Both arguments are strings here, with no callback.
                navigatorModule.setNavBarHidden((String)args[0],(String)args[1]);
                return null;
            }
            if ("setStatusBarColor".equals(methodName)) {
                navigatorModule.setStatusBarColor((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPageRouterUri".equals(methodName)) {
                return navigatorModule.getPageRouterUri();
            }
            if ("getPagerRouteComponent".equals(methodName)) {
                return navigatorModule.getPagerRouteComponent();
            }
            if ("setNavBarLeftItem".equals(methodName)) {
                navigatorModule.setNavBarLeftItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getStatusBarHeight".equals(methodName)) {
                // Another no-argument getter whose result is returned rather than discarded.
                return navigatorModule.getStatusBarHeight();
            }
            if ("setMenubarData".equals(methodName)) {
                navigatorModule.setMenubarData((String)args[0]);
                return null;
            }
            if ("push".equals(methodName)) {
                navigatorModule.push((String)args[0],(JSCallback) args[1]);
                // push and pop each take a string and one callback.
                return null;
            }
            if ("scrollTo".equals(methodName)) {
                navigatorModule.scrollTo((String)args[0]);
                return null;
            }
            if ("hideSkeleton".equals(methodName)) {
                navigatorModule.hideSkeleton();
                return null;
            }
            if ("exitFullscreen".equals(methodName)) {
                navigatorModule.exitFullscreen((JSCallback) args[0]);
                return null;
            }
            if ("setNavBarMoreItem".equals(methodName)) {
                navigatorModule.setNavBarMoreItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                navigatorModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("clearNavBarLeftItem".equals(methodName)) {
                navigatorModule.clearNavBarLeftItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPagerRouteName".equals(methodName)) {
                return navigatorModule.getPagerRouteName();
            }
            if ("open".equals(methodName)) {
                // Same argument layout as close: a JSONObject first, then two JSCallbacks.
                navigatorModule.open((JSONObject) args[0],(JSCallback) args[1],(JSCallback) args[2]);
                return null;
            }
            if ("setSecure".equals(methodName)) {
                navigatorModule.setSecure((String)args[0]);
                return null;
            }
            if ("setPageMeta".equals(methodName)) {
                navigatorModule.setPageMeta((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // The module form of listener registration: two strings and a Map, three elements
                // in all.
                navigatorModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        // Reached when no method is bound or its name matches none of the strings above.
        return null;
    }
}
