package com.huawei.fastapp;

/**
 * Told by I18nProvider when the device locale has changed.
 */
public interface LocaleChangeCallback {
    void onLocaleChanged();
}
