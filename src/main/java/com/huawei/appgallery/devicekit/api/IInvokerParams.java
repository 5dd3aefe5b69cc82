/*
 * Inputs for one store call: the URL, method, body, API name and timestamp, which are never null.
 * The country, locale, MCC/MNC and version may be null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IInvokerParams {
    @Nullable
    String getDeliverCountry();

    @Nullable
    String getLocale();

    @Nullable
    String getMcc();

    @NonNull
    String getMethod();

    @Nullable
    String getMnc();

    @NonNull
    String getRequestBody();

    @NonNull
    String getRequestUrl();

    @NonNull
    String getStoreApi();

    @NonNull
    String getStoreUrl();

    @NonNull
    String getTs();

    @Nullable
    String getVersion();

    /**
     * The only setter here, so the store URL is the one value that can be replaced after creation.
     */
    void setStoreUrl(@NonNull String storeUrl);
}
