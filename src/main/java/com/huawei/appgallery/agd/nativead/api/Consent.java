/*
 * Wraps the SDK consent singleton so callers can request a user's personalized-ad consent state
 * and set the app info, consent status and under-age flag. The wrapped instance is fetched once in
 * the constructor. When the context is null it stays null, and each public instance method then
 * logs a warning and returns without acting. A consent update is answered through an SDK listener.
 * Its success path goes through dispatchConsentUpdate to handleConsentUpdate, which copies each
 * SDK AdProvider into an AdProviderInfo and passes the status to the caller's
 * ConsentUpdateListener as an int.
 */
package com.huawei.appgallery.agd.nativead.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.appgallery.agd.core.api.AppInfo;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;
import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.bean.App;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告授权组件
 */
public class Consent {
    private static final String TAG = "Consent";
    /**
     * Null when constructed with a null context; each instance method checks it before use.
     */
    private com.huawei.hms.ads.consent.inter.Consent consent;

    public Consent(Context context) {
        if (context == null) {
            NativeAdLogger.LOG.w(TAG, "context is null");
            return;
        }
        this.consent = com.huawei.hms.ads.consent.inter.Consent.getInstance(context);
    }

    /**
     * Static bridge that lets the anonymous SDK listener reach the private handleConsentUpdate on
     * the given instance; consent must be non-null.
     */
    public static void dispatchConsentUpdate(Consent consent, ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> list, ConsentUpdateListener listener) {
        consent.handleConsentUpdate(consentStatus, isNeedConsent, list, listener);
    }

    /**
     * 向授权服务器请求最新的用户对个性化广告的授权结果。
     *
     * @param listener 请求授权的结果监听器
     */
    public void requestConsentUpdate(ConsentUpdateListener listener) {
        // The listener is checked here because both callbacks below call it without checking it
        // again.
        if (this.consent == null || listener == null) {
            NativeAdLogger.LOG.w(TAG, "consent or listener is null, requestConsentUpdate fail");
            return;
        }
        this.consent.requestConsentUpdate(new com.huawei.hms.ads.consent.inter.ConsentUpdateListener() {
            /**
             * 请求授权失败的回调方法。
             *
             * @param failureMsg 授权服务器返回的错误信息。
             */
            @Override
            public void onFail(String failureMsg) {
                // The failure message is logged and passed on unchanged.
                NativeAdLogger.LOG.w(Consent.getTag(), "requestConsentUpdate fail : " + failureMsg);
                listener.onFail(failureMsg);
            }

            /**
             * 请求授权成功的回调方法。
             *
             * @param consentStatus 表示用户是否同意授权广告。参考{@link ConsentStatus}。
             * @param isNeedConsent 是否需要用户授权。
             * @param list  广告提供商列表 AdProvider。
             */
            @Override
            public void onSuccess(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> list) {
                dispatchConsentUpdate(Consent.this, consentStatus, isNeedConsent, list, listener);
            }
        });
    }

    /**
     * 设置应用信息。
     *
     * @param appInfo 应用信息
     */
    public void setAppInfo(AppInfo appInfo) {
        if (this.consent == null || appInfo == null) {
            NativeAdLogger.LOG.w(TAG, "consent or appInfo is null, setAppInfo fail");
            return;
        }
        NativeAdLogger.LOG.i(TAG, "setAppInfo : " + appInfo.toString());
        // Only the package name, name and version are forwarded to the SDK's App bean.
        this.consent.setAppInfo(new App(appInfo.getPkgName(), appInfo.getName(), appInfo.getVersion()));
    }


    /**
     * 设置用户对个性化广告的授权状态。
     *
     * @param consentStatus 表示用户是否同意授权广告的状态值。
     */
    public void setConsentStatus(int consentStatus) {
        if (this.consent == null) {
            NativeAdLogger.LOG.w(TAG, "consent is null, setConsentStatus fail");
            return;
        }
        NativeAdLogger.LOG.i(TAG, "setConsentStatus : " + consentStatus);
        // The int is turned back into the SDK enum with ConsentStatus.forValue, matching the int
        // produced by getValue in handleConsentUpdate.
        this.consent.setConsentStatus(ConsentStatus.forValue(consentStatus));
    }

    /**
     * 设置选择同意授权的用户是否是未成年人。
     *
     * @param isUnderAgeOfPromise 表示选择同意授权的用户是否是未成年人。 TRUE：是未成年人；FALSE：不是未成年人。
     */
    public void setUnderAgeOfPromise(boolean isUnderAgeOfPromise) {
        if (this.consent == null) {
            NativeAdLogger.LOG.w(TAG, "consent is null, setUnderAgeOfPromise fail");
            return;
        }
        NativeAdLogger.LOG.i(TAG, "setUnderAgeOfPromise : " + isUnderAgeOfPromise);
        this.consent.setUnderAgeOfPromise(isUnderAgeOfPromise);
    }

    public static String getTag() {
        return TAG;
    }

    private void handleConsentUpdate(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> list, @NonNull ConsentUpdateListener listener) {
        // Created before the branch so both paths hand the listener a non-null list.
        final List<AdProviderInfo> providerInfos = new ArrayList<>();
        // When CollectionUtils.isEmpty reports no providers, the update still counts as success:
        // the listener gets the status, the flag and an empty list.
        if (CollectionUtils.isEmpty(list)) {
            NativeAdLogger.LOG.w(TAG, "requestConsentUpdate success and list is null");
            listener.onSuccess(consentStatus.getValue(), isNeedConsent, providerInfos);
        } else {
            // Copies each provider field by field and keeps the SDK order; for example, two
            // providers yield a two-element list in the same order.
            for (AdProvider p : list) {
                AdProviderInfo providerInfo = new AdProviderInfo();
                providerInfo.setId(p.getId());
                providerInfo.setName(p.getName());
                providerInfo.setPrivacyPolicyUrl(p.getPrivacyPolicyUrl());
                providerInfo.setServiceArea(p.getServiceArea());
                providerInfos.add(providerInfo);
            }
            // Only the status, the flag and the list size are logged, not provider details.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("consentStatus == ").append(consentStatus.getValue()).append(", isNeedConsent == ")
                    .append(isNeedConsent).append(", list size == ").append(list.size());
            NativeAdLogger.LOG.i(TAG, stringBuffer.toString());
            listener.onSuccess(consentStatus.getValue(), isNeedConsent, providerInfos);
        }
    }
}
