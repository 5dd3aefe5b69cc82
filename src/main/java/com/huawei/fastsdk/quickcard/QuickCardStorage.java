/*
 * Keeps quick card beans in two tiers: a CardCache2 in memory in front of a QuickCardDatabase on
 * disk. Lookups by getValidCard try memory first, then disk, and copy a disk hit into memory.
 * Removal and eviction parse a card URI into a bean and delete a stored entry only when
 * QuickCardUtils.isCardMatch accepts it against that bean. Both caches are created once in the
 * constructor and shared by every method.
 */
package com.huawei.fastsdk.quickcard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.QuickCardDatabase;
import com.huawei.fastapp.CardCache2;
import com.huawei.fastapp.QuickCardUtils;
import com.huawei.fastapp.QuickCardBean;
import com.huawei.fastapp.ResourceCache;

public class QuickCardStorage implements ResourceCache {
    public static final String TAG = "QuickCardStorage";

    @NonNull
    public final CardCache2 memoryCache;

    @NonNull
    public final QuickCardDatabase diskCache;

    public QuickCardStorage(@NonNull Context context) {
        // The application context is used, so the database is not built from a short-lived caller
        // context such as an Activity.
        diskCache = QuickCardDatabase.getInstance(context.getApplicationContext());
        memoryCache = new CardCache2();
    }

    @Override
    public void evictFromMemory(String cardUri) {
        QuickCardBean quickCard = QuickCardUtils.parseUri(cardUri);
        // An entry stored under the same id that isCardMatch rejects stays in memory.
        if (QuickCardUtils.isCardMatch(quickCard, memoryCache.getCard(quickCard.getCardId()))) {
            memoryCache.removeCard(quickCard.getCardId());
        }
    }

    @Override
    public void saveToDisk(@NonNull QuickCardBean quickCard) {
        diskCache.saveCard(quickCard);
    }

    @Override
    @NonNull
    public QuickCardBean getValidCard(@NonNull QuickCardBean quickCard) {
        String cardId = quickCard.getCardId();
        final QuickCardBean memCache = getFromMemory(cardId);
        // Memory is checked before disk, so a matching in-memory card is returned without touching
        // the database.
        if (QuickCardUtils.isCardMatch(quickCard, memCache)) {
            return memCache;
        }
        final QuickCardBean diskCache = getFromDisk(cardId);
        if (QuickCardUtils.isCardMatch(quickCard, diskCache)) {
            // Promoting the disk hit means the next lookup for this id is served from memory.
            putToMemory(diskCache);
            return diskCache;
        }
        // With no match in either tier a fresh empty bean is returned instead of null, keeping the
        // @NonNull contract.
        return new QuickCardBean();
    }

    @Override
    public void clearMemory() {
        memoryCache.clearCards();
    }

    @Override
    public void putToMemory(@NonNull QuickCardBean quickCard) {
        // Cards with null or empty content are never cached in memory.
        if (TextUtils.isEmpty(quickCard.getContent())) {
            return;
        }
        try {
            // Content is parsed once on insert; on a JSONException the parsed content stays unset
            // but the card is still cached.
            quickCard.setParsedContent(JSON.parseObject(quickCard.getContent()));
        } catch (JSONException e) {
            // Invalid content is cached without parsed content.
        }
        memoryCache.putCard(quickCard);
    }

    @Override
    @NonNull
    public QuickCardBean getFromDisk(@NonNull String cardId) {
        return diskCache.getCard(cardId);
    }

    @Override
    @NonNull
    public QuickCardBean getFromMemory(@NonNull String cardId) {
        return memoryCache.getCard(cardId);
    }

    @Override
    public void clearAll() {
        memoryCache.clearCards();
        diskCache.deleteAllCards();
    }

    @Override
    public boolean hasCache(@NonNull String cardId) {
        // Only memory is consulted, so a card held only on disk reports false.
        return memoryCache.hasCard(cardId);
    }

    @Override
    public void remove(@NonNull String cardUri) {
        QuickCardBean quickCard = QuickCardUtils.parseUri(cardUri);
        final QuickCardBean memCard = memoryCache.getCard(quickCard.getCardId());
        if (QuickCardUtils.isCardMatch(quickCard, memCard)) {
            memoryCache.removeCard(quickCard.getCardId());
        }
        // The disk entry is checked on its own, whatever happened to the memory entry.
        final QuickCardBean diskCard = diskCache.getCard(quickCard.getCardId());
        if (QuickCardUtils.isCardMatch(quickCard, diskCard)) {
            diskCache.deleteCard(quickCard.getCardId());
        }
    }
}
