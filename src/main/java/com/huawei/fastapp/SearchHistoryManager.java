/*
 * Keeps recent search keywords as one colon-separated string under a single settings key.
 * getHistory splits and reads it, and addHistory reads the list, moves the keyword to the front
 * without a duplicate, caps the list at 20 entries and writes it back. clearHistory stores an
 * empty string.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager extends BaseSharedPref {
    public static final String SEARCH_HISTORY_TAG = "SearchHistorySharedPreference";
    public static final int MAX_HISTORY_SIZE = 20;
    public static volatile SearchHistoryManager instance;
    public static final Object LOCK = new Object();

    /**
     * Creates the single instance on first call. The class monitor and LOCK are both held, so only
     * one instance is ever built.
     */
    public static synchronized SearchHistoryManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SearchHistoryManager();
            }
            return instance;
        }
    }

    public void clearHistory(Activity activity) {
        SettingsStore.getInstance(activity).putString3("key_fastapp_search_history", "");
    }

    @NonNull
    public List<KeywordInfo> getHistory(Activity activity) {
        List<KeywordInfo> result = new ArrayList<>();
        // The stored form looks like "new:a:b:". The trailing empty token is dropped by split.
        String[] keys = SettingsStore.getInstance(activity).getString("key_fastapp_search_history","").split(":");
        int index = 0;
        for (String key : keys) {
            // Counts every token, empty ones included, so empty slots also use up the 20-entry
            // cap.
            if (index >= 20) {
                break;
            }
            index++;
            if (!TextUtils.isEmpty(key)) {
                KeywordInfo keywordInfo = new KeywordInfo();
                keywordInfo.setKeyword_(key);
                result.add(keywordInfo);
            }
        }
        return result;
    }

    public void addHistory(Activity activity, String raw) {
        if (null != raw) {
            raw = raw.trim();
        }
        if (activity == null || TextUtils.isEmpty(raw)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<KeywordInfo> result = getHistory(activity);
        // Searches from the end and removes only the first match found, leaving at most one older
        // copy removed per call.
        for (int i = result.size() - 1; i >= 0; i--) {
            if (raw.equals(result.get(i).getKeyword_())) {
                result.remove(i);
                break;
            }
        }
        KeywordInfo keywordInfo = new KeywordInfo();
        keywordInfo.setKeyword_(raw);
        // The newest keyword always goes first.
        result.add(0, keywordInfo);
        // With 20 saved entries plus the new one, the list holds 21, and only the first 20 are
        // written, so the oldest is dropped.
        for (int i = 0; i < result.size() && i < 20; i++) {
            sb.append(result.get(i).getKeyword_());
            sb.append(":");
        }
        SettingsStore.getInstance(activity).putString3("key_fastapp_search_history", sb.toString());
    }
}
