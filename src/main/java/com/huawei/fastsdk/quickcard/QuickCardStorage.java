package com.huawei.fastsdk.quickcard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.QuickCardDatabase;
import com.huawei.fastapp.QuickCardMemoryCache;
import com.huawei.fastapp.QuickCardUriUtils;
import com.huawei.fastapp.QuickCardBean;
import com.huawei.fastapp.ResourceCache;

/**
 * Two-level cache: memory is checked before the database, and a valid disk hit is copied into
 * memory.
 */
public class QuickCardStorage implements ResourceCache {
    public static final String TAG = "QuickCardStorage";

    @NonNull
    public final QuickCardMemoryCache memoryCache;

    @NonNull
    public final QuickCardDatabase diskCache;

    public QuickCardStorage(@NonNull Context context) {
        diskCache = QuickCardDatabase.getInstance(context.getApplicationContext());
        memoryCache = new QuickCardMemoryCache();
    }

    @Override
    public void evictFromMemory(String cardUri) {
        QuickCardBean quickCard = QuickCardUriUtils.parseCardUri(cardUri);
        // The memory entry is dropped only when matchesCard accepts it against the card parsed
        // from the URI.
        if (QuickCardUriUtils.matchesCard(quickCard, memoryCache.get(quickCard.getCardId()))) {
            memoryCache.remove(quickCard.getCardId());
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
        if (QuickCardUriUtils.isCacheValid(quickCard, memCache)) {
            return memCache;
        }
        final QuickCardBean diskCache = getFromDisk(cardId);
        if (QuickCardUriUtils.isCacheValid(quickCard, diskCache)) {
            // Promotes the disk hit so the next lookup for this id is served from memory.
            putToMemory(diskCache);
            return diskCache;
        }
        // Neither level held a valid card, so an empty bean is returned rather than null.
        return new QuickCardBean();
    }

    @Override
    public void clearMemory() {
        memoryCache.clear();
    }

    @Override
    public void putToMemory(@NonNull QuickCardBean quickCard) {
        // Cards without content are never put in memory.
        if (TextUtils.isEmpty(quickCard.getContent())) {
            return;
        }
        try {
            // Parsed once on insert, so memory reads don't parse again.
            quickCard.setParsedContent(JSON.parseObject(quickCard.getContent()));
        } catch (JSONException e) {
            // Invalid content is cached without parsed content.
        }
        memoryCache.put(quickCard);
    }

    @Override
    @NonNull
    public QuickCardBean getFromDisk(@NonNull String cardId) {
        return diskCache.getCard(cardId);
    }

    @Override
    @NonNull
    public QuickCardBean getFromMemory(@NonNull String cardId) {
        return memoryCache.get(cardId);
    }

    @Override
    public void clearAll() {
        memoryCache.clear();
        diskCache.deleteAllCards();
    }

    @Override
    public boolean hasCache(@NonNull String cardId) {
        // Only the memory level is consulted; a card stored only on disk reports false.
        return memoryCache.contains(cardId);
    }

    @Override
    public void remove(@NonNull String cardUri) {
        QuickCardBean quickCard = QuickCardUriUtils.parseCardUri(cardUri);
        final QuickCardBean memCard = memoryCache.get(quickCard.getCardId());
        if (QuickCardUriUtils.matchesCard(quickCard, memCard)) {
            memoryCache.remove(quickCard.getCardId());
        }
        // Disk is checked on its own, so the database row can be deleted even when memory held no
        // match.
        final QuickCardBean diskCard = diskCache.getCard(quickCard.getCardId());
        if (QuickCardUriUtils.matchesCard(quickCard, diskCard)) {
            diskCache.deleteCard(quickCard.getCardId());
        }
    }
}
