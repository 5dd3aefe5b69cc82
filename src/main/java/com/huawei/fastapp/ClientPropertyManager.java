/*
 * Fetches client configuration properties from a server and stores them locally.
 * requestClientProperties builds a GESClientPropertyRequest for the given context and hands it a
 * callback. On success the JSON body is parsed into a ClientPropertyResponse, and when its status
 * is OK and it carries config items, those items are written through
 * ClientPropertyDbManager.insertOrUpdateClientProperty. Every other path (empty body, null parse
 * result, non-OK code, empty items, an exception, request failure or HTTP error) passes a message
 * to FastLogUtils.eF and ends, so the caller gets no result or signal back.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.property.GESClientPropertyRequest;
import com.huawei.quickgame.property.bean.ClientPropertyResponse;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDbManager;

import java.util.ArrayList;

public class ClientPropertyManager {
    public static final String TAG = "ClientPropertyManager";
    /**
     * Eagerly created shared instance that getInstance returns; the manager keeps no state of its
     * own.
     */
    public static final ClientPropertyManager INSTANCE = new ClientPropertyManager();

    public static ClientPropertyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is captured by the callback and used again for the database write, so it must
     * stay usable until the request answers.
     */
    public void requestClientProperties(final Context context) {
        GESClientPropertyRequest clientPropertyRequest = new GESClientPropertyRequest(context);
        clientPropertyRequest.request(new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    FastLogUtils.eF(TAG, "get client property emtpy.");
                    return;
                }
                try {
                    // A malformed body makes fastjson throw, which the catch below turns into a
                    // message instead of a crash.
                    ClientPropertyResponse response = JSON.parseObject(result, ClientPropertyResponse.class);
                    if (response == null) {
                        FastLogUtils.eF(TAG, "get client property failed. transfer result is null");
                        return;
                    } else if (!(response.isOK())) {
                        FastLogUtils.eF(TAG, "get client property failed. rthCode: " + response.getRtnCode());
                    } else {
                        if (CollectionUtils.isEmpty(response.getConfigItems())) {
                            FastLogUtils.eF(TAG, "empty config items.");
                            return;
                        }
                        // The items are copied into a raw ArrayList, the form passed to
                        // insertOrUpdateClientProperty.
                        ArrayList configItems = new ArrayList<>(response.getConfigItems());
                        ClientPropertyDbManager.insertOrUpdateClientProperty(context, configItems);
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "get client property failed: " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String reason) {
                FastLogUtils.eF(TAG, "onFail code: " + code + ", reason: " + reason);
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable throwable) {
                // A null throwable is reported with empty text in place of a message.
                FastLogUtils.eF(TAG, "onHttpError code: " + code + ", throwable: " + (throwable != null ? throwable.getMessage() : ""));
            }
        });
    }
}
