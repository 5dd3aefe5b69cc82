package com.huawei.fastsdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A quick card or page instance as the host sees it: render a template, trade messages with the card and
 * hear its render events.
 */
public interface IFastSDKInstance {
    void render(String pageName, String jsonTemplate, Map<String, Object> options, String jsonInitData);

    void sendMessageToCard(String data);

    void registerFastCardMessageToCard(IFastCardMessage listener);

    void registerFastCardMessageToHost(IFastCardMessage listener);

    void registerFastRenderListener(IFastRenderListener listener);

    void setAccessType(@NonNull String accessType);

    void setPackageInfo(Bundle bundle);

    void onViewAppear();

    void onViewDisappear();

    void clearResource();
}
