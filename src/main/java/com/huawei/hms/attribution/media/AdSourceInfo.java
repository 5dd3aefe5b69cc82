/*
 * Wraps an AdSourceBean and adds the values that only the running app can supply. Each call to
 * getAdSourceBean stamps the kit SDK version and, when an application context is found, the app's
 * package name and version name onto the bean. Callers either pass a ready bean to the public
 * constructor or fill a fresh one through Builder, whose setters cover only the caller-supplied
 * fields.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 此类定义广告源注册参数信息，包含参数获取、赋值等相关处理方法。
 *
 */
public class AdSourceInfo {
    private AdSourceBean adSourceBean;

    public AdSourceInfo(AdSourceBean adSourceBean) {
        this.adSourceBean = adSourceBean;
    }

    /**
     * build() hands over the Builder's bean itself, not a copy, so several AdSourceInfo objects
     * built from one Builder share one bean.
     */
    private AdSourceInfo(Builder builder) {
        this.adSourceBean = builder.adSourceBean;
    }

    /**
     * 设置当前应用的包名和版本信息
     *
     */
    private void setPkgName() {
        // With no context the package fields keep their earlier values, which are null on a bean
        // from Builder.
        Context appContext = ContextHelper.getAppContext();
        if (appContext == null) {
            return;
        }

        PackageManager packageManager = appContext.getPackageManager();
        try {
            // Flags 0 asks only for basic package info, which is enough for packageName and
            // versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            adSourceBean.setPackageName(packageInfo.packageName);
            adSourceBean.setCpAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Log.w("AttributionKit-Sour",
                    "Register source and obtain package info error. pkgName = " + appContext.getPackageName());
        }
    }

    /**
     * Mutates and returns the held bean on every call, so each call repeats the package lookup; a
     * null bean makes this throw NullPointerException, which RegisterSourceTask catches and logs.
     */
    public AdSourceBean getAdSourceBean() {
        adSourceBean.setKitSdkVersion("14.2.1.300");

        setPkgName();

        return adSourceBean;
    }

    public static final class Builder {
        public AdSourceBean adSourceBean = new AdSourceBean();

        public AdSourceInfo build() {
            return new AdSourceInfo(this);
        }

        public Builder setAdTechId(String adTechId) {
            adSourceBean.setAdTechId(adTechId);
            return this;
        }

        public Builder setCampaignId(String campaignId) {
            adSourceBean.setCampaignId(campaignId);
            return this;
        }

        public Builder setDestinationId(String destinationId) {
            adSourceBean.setDestinationId(destinationId);
            return this;
        }

        public Builder setExpiry(int expiry) {
            adSourceBean.setExpiry(expiry);
            return this;
        }

        public Builder setMmpIds(String[] mmpIds) {
            adSourceBean.setMmpIds(mmpIds);
            return this;
        }

        public Builder setNonce(String nonce) {
            adSourceBean.setNonce(nonce);
            return this;
        }

        public Builder setServiceTag(String serviceTag) {
            adSourceBean.setServiceTag(serviceTag);
            return this;
        }

        public Builder setSignature(String signature) {
            adSourceBean.setSignature(signature);
            return this;
        }

        public Builder setSourceType(int sourceType) {
            adSourceBean.setSourceType(sourceType);
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            adSourceBean.setTimestamp(timestamp);
            return this;
        }
    }
}
