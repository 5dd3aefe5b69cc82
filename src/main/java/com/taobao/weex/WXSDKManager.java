/*
 * Keeps one shared instance whose instance methods each pass straight through to QASDKManager's
 * singleton, and whose static method calls QASDKManager's static one; it holds no state of its
 * own, so calls made through it and through QASDKManager reach the same manager.
 */
package com.taobao.weex;

import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.dom.FastDomManager;

/**
 * The weex name of QASDKManager: the same manager, reached through the members the weex-named code calls.
 */
public class WXSDKManager {
    /**
     * Built when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public static int getInstanceViewPortWidth(String instanceId) {
        return QASDKManager.getInstanceViewPortWidth(instanceId);
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return QASDKManager.getInstance().getSDKInstance(instanceId);
    }

    public void postOnUiThread(Runnable runnable, long delay) {
        QASDKManager.getInstance().postOnUiThread(runnable, delay);
    }

    public String generateInstanceId() {
        return QASDKManager.getInstance().generateInstanceId();
    }

    public FastDomManager getFastDomManager() {
        return QASDKManager.getInstance().getFastDomManager();
    }
}
