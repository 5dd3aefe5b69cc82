/*
 * Adapts a platform LocaleList (API 24) to LocaleListContract, forwarding every query to the
 * wrapped list and handing it back through unwrap.
 */
package com.huawei.fastapp;

import android.os.LocaleList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Locale;

/**
 * 封装器实现，用于 Android N API 中的语言环境列表。
 */
@RequiresApi(24)
public final class LocaleListWrapper implements LocaleListContract {

    @NonNull
    public final LocaleList localeList;

    public LocaleListWrapper(@NonNull Object localeList) {
        // The argument must be a LocaleList; anything else throws ClassCastException here.
        this.localeList = (LocaleList) localeList;
    }

    @Override
    @Nullable
    public Locale getFirstMatch(@NonNull String[] languageTags) {
        return localeList.getFirstMatch(languageTags);
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public boolean isEmpty() {
        return localeList.isEmpty();
    }

    @Override
    public int size() {
        return localeList.size();
    }

    @Override
    public int indexOf(Locale locale) {
        return localeList.indexOf(locale);
    }

    @Override
    public String getLanguageTags() {
        // Returns the language tags joined by commas, as LocaleList.toLanguageTags does.
        return localeList.toLanguageTags();
    }

    @Override
    public Object unwrap() {
        return localeList;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality goes through unwrap, so two wrappers over equal LocaleLists are equal, and
        // hashCode uses the same list to stay consistent with it.
        return obj instanceof LocaleListContract && localeList.equals(((LocaleListContract) obj).unwrap());
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
