/*
 * Single entry point for agreement operations: a lazily created singleton whose methods delegate
 * to the IAgreementManager from AgreementManagerHolder, so the first call of any of them
 * initialises that manager. Dialog results pass through ResultHandler, which feeds the caller's
 * listener first and then AgreementResultDispatcher, so a global listener sees every result from
 * either dialog method. Service agreement status combines the local agreement flag with
 * ProtocolAgreeChecker.
 */
package com.huawei.appmarket.framework.startevents.agreement;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.api.bean.AgreementInfoBean;
import com.huawei.appmarket.framework.startevents.agreement.AgreementCallbacks.AgreementResultListener;
import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.service.externalapi.control.ProtocolAgreeChecker;

/**
 * 协议组件管理
 */

public class ProtocolManager {

    private static String TAG = "ProtocolComponent";

    // 单例对象
    private static ProtocolManager instance = null;

    // 构造锁
    private final static Object LOCK = new Object();

    /**
     * 获取协议实例
     */
    public static ProtocolManager getInstance() {
        // Locking on every call keeps creation to one instance across threads; the class holds no
        // instance state of its own.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolManager();
            }
            return instance;
        }
    }

    public boolean isAgreedWithService() {
        // The local flag is read first and handed to ProtocolAgreeChecker, which gives the final
        // answer.
        return ProtocolAgreeChecker.getInstance().isAgreed(
                isLocalProtocolAgreed());
    }

    public boolean isLocalProtocolAgreed() {
        return AgreementManagerHolder.getAgreementManager().isAgreeLoclProtocol();
    }

    /**
     * 显示协议弹窗
     */
    public void showProtocol(Activity activity, AgreementResultListener callback) {
        AppLogger.debug(TAG, "showProtocol:" + activity);
        // Uses showProtocolDialog2 of the manager and wraps the listener so that the global
        // dispatcher is also notified.
        AgreementManagerHolder.getAgreementManager().showProtocolDialog2(activity, new ResultHandler(callback));
    }

    /**
     * Same flow as showProtocol, but through showProtocolDialog, with the listener wrapped the
     * same way.
     */
    public void showProtocolLegacy(Activity activity, AgreementResultListener callback) {
        AppLogger.debug(TAG, "showProtocol2:" + activity);
        AgreementManagerHolder.getAgreementManager().showProtocolDialog(activity, new ResultHandler(callback));
    }

    /**
     * 关闭协议弹窗
     */
    public void dismissProtocol(Activity activity) {
        AppLogger.debug(TAG, "dismissProtocol:" + activity);
        AgreementManagerHolder.getAgreementManager().dismissProtocolDialog(activity);
    }

    public void clearOnlineSign2() {
        AgreementManagerHolder.getAgreementManager().clearOnlineSign();
    }

    /**
     * 清空所有签署协议的信息
     */
    public void clearAllSign2(IAgreementReportTaskCallback callback) {
        AgreementManagerHolder.getAgreementManager().clearAllSign(callback);
    }

    public void checkOnlineTerm(Activity activity,
                                IAgreementCheckCallback callBack,
                                IAgreementUserSignCallback signCallback) {
        // Passes the activity and both callbacks unchanged to the manager's checkOnLineTerm.
        AgreementManagerHolder.getAgreementManager().checkOnLineTerm(activity, callBack, signCallback);
    }

    public AgreementInfoBean getProtocolInfo2() {
        // Returns whatever the manager reports; the value is not cached here.
        return AgreementManagerHolder.getAgreementManager().getProtocolInfo();
    }

    public void closeDialogActivity2() {
        AgreementManagerHolder.getAgreementManager().closeDialogActivity();

    }

    public void agreeOnlineProtocol2(String aliasName) {
        AgreementManagerHolder.getAgreementManager().agreeOnlineProtocol(aliasName);
    }

    public void clearUpdateIds2() {
        AgreementManagerHolder.getAgreementManager().clearUpdateIds();
    }

    /**
     * 将协议结果转发给回调
     */
    private static class ResultHandler implements ProtocolHandler {

        /**
         * May be null; the dispatcher is still notified in that case.
         */
        private AgreementResultListener callback;

        /**
         * 构造函数
         *
         * @param callback 回调结果
         */
        public ResultHandler(AgreementResultListener callback) {
            this.callback = callback;
        }

        /**
         * Order matters: the caller-specific listener runs before the global dispatcher. A null
         * callback skips only the first step.
         */
        @Override
        public void agreeResult(boolean result) {
            if (callback != null) {
                this.callback.onResult(result);
            }
            AgreementResultDispatcher.dispatchResult(result);
        }
    }
}
