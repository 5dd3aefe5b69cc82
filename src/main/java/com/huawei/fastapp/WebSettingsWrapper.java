/*
 * Holds one WebSettingsBoundaryInterface and no other state, so getters read its current value and
 * setters act on it with no checking or caching between. Three boolean getters rename the
 * boundary's getX to isX, while getWillSuppressErrorPage keeps the get form.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.Set;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

/**
 * 对WebView支持库WebSettings边界接口的封装，各方法直接转发给该接口
 */
public class WebSettingsWrapper {
    public final WebSettingsBoundaryInterface webSettings;

    public WebSettingsWrapper(@NonNull WebSettingsBoundaryInterface webSettings){
        this.webSettings = webSettings;
    }

    public int getDisabledActionModeMenuItems() {
        return this.webSettings.getDisabledActionModeMenuItems();
    }

    public boolean isEnterpriseAuthenticationAppLinkPolicyEnabled() {
        return this.webSettings.getEnterpriseAuthenticationAppLinkPolicyEnabled();
    }

    public int getForceDark() {
        // The int is whatever the boundary holds; this class defines no constants for it.
        return this.webSettings.getForceDark();
    }

    public int getForceDarkBehavior() {
        return this.webSettings.getForceDarkBehavior();
    }

    public boolean isOffscreenPreRaster() {
        return this.webSettings.getOffscreenPreRaster();
    }

    @NonNull
    public Set<String> getRequestedWithHeaderOriginAllowList() {
        // Returned as the boundary gives it, with no copy made here.
        return this.webSettings.getRequestedWithHeaderOriginAllowList();
    }

    public boolean isSafeBrowsingEnabled() {
        return this.webSettings.getSafeBrowsingEnabled();
    }

    public boolean isAlgorithmicDarkeningAllowed() {
        return this.webSettings.isAlgorithmicDarkeningAllowed();
    }

    public void setAlgorithmicDarkeningAllowed(boolean allow) {
        this.webSettings.setAlgorithmicDarkeningAllowed(allow);
    }

    public void setDisabledActionModeMenuItems(int menuItems) {
        this.webSettings.setDisabledActionModeMenuItems(menuItems);
    }

    public void setEnterpriseAuthenticationAppLinkPolicyEnabled(boolean enabled) {
        this.webSettings.setEnterpriseAuthenticationAppLinkPolicyEnabled(enabled);
    }

    public void setForceDark(int forceDark) {
        // Values go through with no range check here.
        this.webSettings.setForceDark(forceDark);
    }

    public void setForceDarkBehavior(int forceDarkBehavior) {
        this.webSettings.setForceDarkBehavior(forceDarkBehavior);
    }

    public void setOffscreenPreRaster(boolean enabled) {
        this.webSettings.setOffscreenPreRaster(enabled);
    }

    public void setRequestedWithHeaderOriginAllowList(@NonNull Set<String> allowList) {
        // The caller's set is handed over without a copy here, so how later changes to it are seen
        // depends on the boundary.
        this.webSettings.setRequestedWithHeaderOriginAllowList(allowList);
    }

    public void setSafeBrowsingEnabled(boolean enabled) {
        this.webSettings.setSafeBrowsingEnabled(enabled);
    }

    public void setWillSuppressErrorPage(boolean suppressed) {
        this.webSettings.setWillSuppressErrorPage(suppressed);
    }

    public boolean getWillSuppressErrorPage() {
        return this.webSettings.getWillSuppressErrorPage();
    }
}
