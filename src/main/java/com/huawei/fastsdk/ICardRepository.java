package com.huawei.fastsdk;

import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * The store of quick cards by uri: what is cached or on disk, preloading and downloading a card, and
 * removing cards; QuickCardRepositoryImpl implements it.
 */
public interface ICardRepository {
    boolean hasCache(String uri);

    boolean hasCard(String uri);

    void setCardThreshold(int threshold);

    int preloadCard(@NonNull String uri);

    void clearMemory();

    Pair<Integer, String> downloadCard(@NonNull String uri);

    void removeCard(String uri);

    void removeAllCard();

    void removeMemoryCard(String uri);
}
