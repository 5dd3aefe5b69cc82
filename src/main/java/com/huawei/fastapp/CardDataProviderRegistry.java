/*
 * Keeps CardDataProvider objects in a HashMap keyed by T. putProvider replaces any provider
 * already stored for that key and returns the replaced one, or null.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片数据提供者注册表
 */
public class CardDataProviderRegistry<T> {
    public Map<T, CardDataProvider> providers = new HashMap<>();

    public CardDataProvider putProvider(T type, CardDataProvider cardDataProvider) {
        return providers.put(type, cardDataProvider);
    }

    public Map<T, CardDataProvider> getProviders() {
        return providers;
    }

    public CardDataProvider getProvider(T type) {
        // An unknown key gives null, and so does a key mapped to null.
        return providers.containsKey(type) ? providers.get(type) : null;
    }
}
