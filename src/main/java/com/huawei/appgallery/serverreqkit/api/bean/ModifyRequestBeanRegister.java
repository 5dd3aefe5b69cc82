/*
 * Keeps a static registry that maps a method string to a RequestBean subclass, plus one optional
 * common RequestBean class, and builds new instances of these by reflection. Callers first
 * register classes through registerAddRequestBean or setCommonRequestBean. The create methods then
 * return a new instance, or null when nothing is registered or instantiation fails.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;

import java.util.HashMap;
import java.util.Map;

public class ModifyRequestBeanRegister {

    /**
     * A second registration for the same method replaces the earlier class.
     */
    private static final Map<String, Class<? extends RequestBean>> ADD_REQUEST_MAP
            = new HashMap<>();

    private static Class<? extends RequestBean> commonRequestBean;

    public static RequestBean createAddRequestBean(String method) {
        Class<? extends RequestBean> clz = ADD_REQUEST_MAP.get(method);
        if (clz == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; reflection failures are logged and fall
            // through to the null return below.
            return clz.newInstance();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.w("BaseRequestBean", "createAddRequestBean error: " + e.toString());
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w("BaseRequestBean", "createAddRequestBean error: " + e.toString());
        }
        return null;
    }

    public static RequestBean createCommonRequestBean() {
        if (commonRequestBean == null) {
            return null;
        }
        try {
            return commonRequestBean.newInstance();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.w("BaseRequestBean", "createAddRequestBean error: " + e.toString());
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w("BaseRequestBean", "createAddRequestBean error: " + e.toString());
        }
        return null;
    }

    public static Class<? extends RequestBean> getAddRequestBean(String method) {
        return ADD_REQUEST_MAP.get(method);
    }

    public static Class<? extends RequestBean> getCommonRequestBean() {
        return commonRequestBean;
    }

    public static void registerAddRequestBean(String method, Class<? extends RequestBean> clz) {
        ADD_REQUEST_MAP.put(method, clz);
    }

    /**
     * Passing null clears it, so createCommonRequestBean returns null again.
     */
    public static void setCommonRequestBean(
            Class<? extends RequestBean> clz) {
        commonRequestBean = clz;
    }
}
