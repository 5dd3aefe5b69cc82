package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.ui.module.QANavigatorModule;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * Maps bridge method names onto a QANavigatorModule. The getter branches return the module's value
 * directly; all other branches return null.
 */
public class QANavigatorModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "QANavigatorModuleInvoker";

    public QANavigatorModuleInvoker(String name) {
        super(QANavigatorModule.class, name);
    }

    @Override
    public Object invoke(Object obj, Object... args) throws InvocationTargetException, IllegalAccessException,ClassCastException {
        if (obj == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(obj instanceof QANavigatorModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + obj.getClass());
            return null;
        }
        QANavigatorModule qANavigatorModule = (QANavigatorModule) obj;
        if (methodInfo != null) {
            // Each name is compared with equals in turn. Names are distinct, so reordering the
            // branches changes no result, only how many comparisons a late name costs.
            String methodName = methodInfo.getName();
            if ("setNavBarRightItem".equals(methodName)) {
                qANavigatorModule.setNavBarRightItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getWindowWidth".equals(methodName)) {
                // Getters like this read no arguments, so a null or empty args array is accepted.
                return qANavigatorModule.getWindowWidth();
            }
            if ("scrollBy".equals(methodName)) {
                qANavigatorModule.scrollBy((String)args[0]);
                return null;
            }
            if ("setNavBarTitle".equals(methodName)) {
                qANavigatorModule.setNavBarTitle((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPageRouteQuery".equals(methodName)) {
                return qANavigatorModule.getPageRouteQuery();
            }
            if ("enableAlertBeforeUnload".equals(methodName)) {
                qANavigatorModule.enableAlertBeforeUnload((String)args[0]);
                return null;
            }
            if ("getPageRouterAction".equals(methodName)) {
                return qANavigatorModule.getPageRouterAction();
            }
            if ("getScreenOrientation".equals(methodName)) {
                return qANavigatorModule.getScreenOrientation();
            }
            if ("getWindowHeight".equals(methodName)) {
                return qANavigatorModule.getWindowHeight();
            }
            if ("disableAlertBeforeUnload".equals(methodName)) {
                // Reads no arguments, so it runs with a null args array.
                qANavigatorModule.disableAlertBeforeUnload();
                return null;
            }
            if ("pop".equals(methodName)) {
                qANavigatorModule.pop((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("clearNavBarMoreItem".equals(methodName)) {
                qANavigatorModule.clearNavBarMoreItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("setNavigationBar".equals(methodName)) {
                qANavigatorModule.setNavigationBar((String)args[0]);
                return null;
            }
            if ("finish".equals(methodName)) {
                qANavigatorModule.finish();
                return null;
            }
            if ("close".equals(methodName)) {
                // close and open take a JSONObject plus two callbacks. All three positions must be
                // present, even if null, or an index error is thrown.
                qANavigatorModule.close((JSONObject) args[0],(JSCallback) args[1],(JSCallback) args[2]);
                return null;
            }
            if ("clearNavBarRightItem".equals(methodName)) {
                qANavigatorModule.clearNavBarRightItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPagerRoutePath".equals(methodName)) {
                return qANavigatorModule.getPagerRoutePath();
            }
            if ("setNavBarHidden".equals(methodName)) {
                // Both arguments are strings here, not a string and a callback as in the other
                // navigation-bar setters.
                qANavigatorModule.setNavBarHidden((String)args[0],(String)args[1]);
                return null;
            }
            if ("setStatusBarColor".equals(methodName)) {
                qANavigatorModule.setStatusBarColor((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPageRouterUri".equals(methodName)) {
                return qANavigatorModule.getPageRouterUri();
            }
            if ("getPagerRouteComponent".equals(methodName)) {
                return qANavigatorModule.getPagerRouteComponent();
            }
            if ("setNavBarLeftItem".equals(methodName)) {
                qANavigatorModule.setNavBarLeftItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getStatusBarHeight".equals(methodName)) {
                return qANavigatorModule.getStatusBarHeight();
            }
            if ("setMenubarData".equals(methodName)) {
                // Takes a single string argument; a second element, if sent, is ignored.
                qANavigatorModule.setMenubarData((String)args[0]);
                return null;
            }
            if ("push".equals(methodName)) {
                qANavigatorModule.push((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("scrollTo".equals(methodName)) {
                qANavigatorModule.scrollTo((String)args[0]);
                return null;
            }
            if ("hideSkeleton".equals(methodName)) {
                qANavigatorModule.hideSkeleton();
                return null;
            }
            if ("exitFullscreen".equals(methodName)) {
                qANavigatorModule.exitFullscreen((JSCallback) args[0]);
                return null;
            }
            if ("setNavBarMoreItem".equals(methodName)) {
                qANavigatorModule.setNavBarMoreItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(methodName)) {
                qANavigatorModule.removeAllEventListeners((String)args[0]);
                return null;
            }
            if ("clearNavBarLeftItem".equals(methodName)) {
                qANavigatorModule.clearNavBarLeftItem((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("getPagerRouteName".equals(methodName)) {
                return qANavigatorModule.getPagerRouteName();
            }
            if ("open".equals(methodName)) {
                // Same three-argument shape as close.
                qANavigatorModule.open((JSONObject) args[0],(JSCallback) args[1],(JSCallback) args[2]);
                return null;
            }
            if ("setSecure".equals(methodName)) {
                qANavigatorModule.setSecure((String)args[0]);
                return null;
            }
            if ("setPageMeta".equals(methodName)) {
                qANavigatorModule.setPageMeta((String)args[0],(JSCallback) args[1]);
                return null;
            }
            if ("addEventListener".equals(methodName)) {
                // Three arguments are required: two strings and a raw Map. A non-Map third
                // argument throws ClassCastException.
                qANavigatorModule.addEventListener((String)args[0],(String)args[1],(Map) args[2]);
                return null;
            }
        }
        // Unknown names or a missing methodInfo return null without logging, unlike a wrong
        // instance type.
        return null;
    }
}
