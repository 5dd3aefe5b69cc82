/*
 * Builds CardDataProviders from JSON stored in raw resources by reusing the response path: the
 * resource is read into a string, parsed into a BaseDetailResponse and handed with an empty
 * BaseDetailRequest to a LocalDataProviderCreator. getCardDataProvider returns the provider at
 * once and fills it on a background executor, while getCardDataProviderSync fills it before
 * returning. getInstance hands out one shared instance.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.fastapp.AsyncTasks;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LocalCardManager {
    private static final Object LOCK = new Object();
    private static final String TAG = "LocalCardManager";
    private static LocalCardManager localCardManager;

    /**
     * The provider is cleared before parsing, so when the JSON is missing or malformed, the
     * JSONObject constructor throws, the error is logged and the provider stays empty.
     */
    private void createProviderSync(Context context, CardDataProvider cardDataProvider, int i) {
        if (cardDataProvider == null) {
            AppLogger.c(TAG, "CardDataProvider cannot be null");
            return;
        }
        cardDataProvider.clear();
        BaseDetailResponse baseDetailResponse = new BaseDetailResponse();
        String loadJSON = loadJSON(context, i);
        try {
            baseDetailResponse.fromJson(new JSONObject(loadJSON));
            BaseDetailRequest baseDetailRequest = new BaseDetailRequest();
            // notifyChanged is true, so listeners hear about the new data; the creator moves that
            // notification to the main thread when this runs on the executor.
            createDataProviderCreator().createProvider(cardDataProvider, baseDetailRequest, baseDetailResponse, true);
        } catch (Exception unused) {
            AppLogger.c(TAG, "getCardDataProvider error!");
        }
    }

    public static LocalCardManager getInstance() {
        LocalCardManager localCardManager2;
        // Creation happens under LOCK, so threads racing on first use all get the same instance.
        synchronized (LOCK) {
            if (localCardManager == null) {
                localCardManager = new LocalCardManager();
            }
            localCardManager2 = localCardManager;
        }
        return localCardManager2;
    }

    private String loadJSON(Context context, int i) {
        // Lines are appended without their breaks, which JSON text does not depend on. On a read
        // error the text read so far, possibly empty, is returned.
        StringBuilder sb = new StringBuilder(256);
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                inputStream = context.getResources().openRawResource(i);
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(bufferedReader);
            }
        } catch (IOException unused) {
            AppLogger.c(TAG, "loadJSON error!");
        }
        return sb.toString();
    }

    public DataProviderCreator createDataProviderCreator() {
        return new LocalDataProviderCreator();
    }

    /**
     * The caller's provider is filled later on AsyncTasks.executor, so it must not be assumed
     * populated when this returns.
     */
    public void createProviderAsync(Context context, CardDataProvider cardDataProvider, int i) {
        AsyncTasks.executor.execute(() -> createProviderSync(context, cardDataProvider, i));
    }

    public CardDataProvider getCardDataProvider(Context context, int i) {
        CardDataProvider cardDataProvider = new CardDataProvider(context);
        createProviderAsync(context, cardDataProvider, i);
        return cardDataProvider;
    }

    public CardDataProvider getCardDataProviderSync(Context context, int i) {
        CardDataProvider cardDataProvider = new CardDataProvider(context);
        createProviderSync(context, cardDataProvider, i);
        return cardDataProvider;
    }
}
