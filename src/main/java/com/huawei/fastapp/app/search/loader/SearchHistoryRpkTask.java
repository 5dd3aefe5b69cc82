/*
 * Searches the quick apps known on the device by name, on an AsyncTask background thread.
 * doInBackground upper-cases the keyword, turns it into colon-free pinyin when it contains
 * Chinese, and calls searchRecords. searchRecords loads records from MyAppDbLogic, sorted by the
 * user's saved order, merged with FastAppDBManager records by package name. It keeps at most limit
 * supported, recently visible entries whose name contains the keyword or whose pinyin or pinyin
 * initials contain the keyword's pinyin. The result holds the matches plus a colon-terminated
 * string of their package names. The Context is held weakly, and null is returned when it is gone
 * or the parameters are invalid.
 */
package com.huawei.fastapp.app.search.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.MyAppDbLogic;
import com.huawei.fastapp.PinyinConverter;
import com.huawei.fastapp.app.utils.RpkTypeUtil;
import com.huawei.fastapp.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SearchHistoryRpkTask extends AsyncTask<SearchHistoryRpkTask.SearchParams, Integer,
        SearchHistoryRpkTask.SearchResult2> {
    private static final String TAG = "SearchHistoryRpkTask";

    public static final int PAGE_SIZE = 4;

    public static final int MAX_RESULTS = 50;

    /**
     * Static, so the counter is shared by all task instances; the first nextSequence call returns
     * 1.
     */
    private static AtomicLong sequence = new AtomicLong();

    private long taskId;

    protected WeakReference<Context> contextRef;

    public SearchHistoryRpkTask(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @NonNull
    private InstalledAppItem toEntity(@NonNull MyAppItem record) {
        InstalledAppItem appDbRecord = new InstalledAppItem();
        appDbRecord.setAppId(record.getAppId());
        appDbRecord.setPackageName(record.getPkgName());
        appDbRecord.setIconUrl(record.getIconUrl());
        appDbRecord.setName(record.getAppName());
        appDbRecord.setVersionName(record.getVersionName());
        appDbRecord.setVersionCode(record.getVersionCode());
        appDbRecord.setRpkType(record.getRpkType());
        appDbRecord.setCreateTime(record.getCreateTime());
        appDbRecord.setSourceType(record.getFromType());
        appDbRecord.setAppType(record.getAppType());
        appDbRecord.setDetailType(record.getDetailType());
        appDbRecord.setExemptionType(record.getExemptionType());
        appDbRecord.setExtra(record.getExtraInfo());
        return appDbRecord;
    }

    private SearchResult2 searchRecords(@NonNull Context context,
                                        final int limit, @NonNull String keyWord, String keyWordPinYin) {
        // Records come back in sorted user order, followed by packages only present in
        // FastAppDBManager.
        Collection<InstalledAppItem> records = loadAllRecords(context);
        List<InstalledAppItem> results = new ArrayList<>();
        StringBuilder recordKey = new StringBuilder();
        if (records != null && records.size() > 0) {
            // Only entries whose name passes RpkTypeUtil.isSupportedApp are considered for
            // matching.
            List<InstalledAppItem> hwRecords = new ArrayList<>();
            for (InstalledAppItem entry : records) {
                if (RpkTypeUtil.isSupportedApp(entry.getName())) {
                    hwRecords.add(entry);
                }
            }
            for (int i = 0; i < hwRecords.size(); i++) {
                // The limit is checked before each entry, so limit 0 yields an empty result.
                if (results.size() >= limit) {
                    break;
                }
                InstalledAppItem entry = hwRecords.get(i);
                if (entry.getRecentlyVisible() == 0) {
                    continue;
                }
                String appName = entry.getName();

                if (TextUtils.isEmpty(appName)) {
                    continue;
                }

                // Upper-casing with Locale.US matches the keyword, which doInBackground
                // upper-cased the same way, making the match case-insensitive.
                appName = appName.toUpperCase(Locale.US);
                if (!appName.contains(keyWord)) {
                    String appNamePinYin = toPinyinIfChinese(appName);
                    if (TextUtils.isEmpty(appNamePinYin)) {
                        continue;
                    }

                    // If the pinyin equals the name, the name has no Chinese, so no pinyin match
                    // is possible. Otherwise both the full pinyin and the initials are tried, e.g.
                    // pinyin "BEI:JING" gives "BEIJING" and initials "BJ", so keyword "bj"
                    // matches.
                    if (!appName.equals(appNamePinYin)) {
                        // match the full pinyin or its initials
                        if (removeColons(appNamePinYin).contains(keyWordPinYin)
                                || (!TextUtils.isEmpty(getInitials(appNamePinYin))
                                && getInitials(appNamePinYin).contains(keyWordPinYin))) {
                            results.add(entry);
                            // Keys accumulate as "pkgA:pkgB:", each package followed by a colon.
                            recordKey.append(entry.getPackageName());
                            recordKey.append(":");
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                } else {
                    results.add(entry);
                    recordKey.append(entry.getPackageName());
                    recordKey.append(":");
                }
            }
        }
        SearchResult2 result = new SearchResult2();
        result.records = results;
        result.recordKeys = recordKey.toString();
        return result;
    }

    /**
     * Returns the input unchanged when it is empty or has no Chinese; otherwise syllables are
     * joined with ":" and upper-cased, which getInitials and removeColons rely on.
     */
    private String toPinyinIfChinese(String chineseInput) {
        String pinyinInput = chineseInput;
        if (TextUtils.isEmpty(chineseInput)) {
            return pinyinInput;
        }
        if (PinyinConverter.containsChinese(chineseInput)) {
            pinyinInput = PinyinConverter.getInstance().toPinyin(chineseInput, ":")
                    .toUpperCase(Locale.US);
            Logger2.debug(TAG, "getPinYin: " + pinyinInput);
        }
        return pinyinInput;
    }

    @NonNull
    private Collection<InstalledAppItem> loadAllRecords(@NonNull Context context) {
        // A LinkedHashMap keeps the first-insertion position, so a FastAppDBManager record
        // replaces a MyApp record of the same package but stays at its sorted place; new packages
        // go to the end.
        Map<String, InstalledAppItem> entries = new LinkedHashMap<>();

        List<MyAppItem> hwMyAppEntryList = new MyAppDbLogic(context).queryAllMyAppOrderByPosition();
        sortByUserOrder(context, hwMyAppEntryList);

        for (MyAppItem record : hwMyAppEntryList) {
            InstalledAppItem appDbRecord = toEntity(record);
            entries.put(appDbRecord.getPackageName(), appDbRecord);
        }
        FastAppDBManager appDB = new FastAppDBManager(context.getApplicationContext());
        for (InstalledAppItem record : appDB.queryAllApps()) {
            entries.put(record.getPackageName(), record);
        }
        return entries.values();
    }

    /**
     * Sorts in place: the saved JSON array of package names gives each package its index as rank.
     * Non-string entries are ignored, and a repeated name keeps its last index.
     */
    private void sortByUserOrder(@NonNull Context context,
                                 @NonNull List<MyAppItem> myAppEntryList) {
        // load user order
        JSONArray packageNames = JSON.parseArray(
                FastAppPreferenceManager.getInstance(context)
                        .getString("key_flag_my_app_sort", "[]"));

        // make map for sort
        Map<String, Integer> packageUserOrder = new HashMap<>();
        if (packageNames != null) {
            for (int i = 0; i < packageNames.size(); i++) {
                Object entry = packageNames.get(i);
                if (entry instanceof String) {
                    packageUserOrder.put((String) entry, i);
                }
            }
        }

        // sorting
        Collections.sort(myAppEntryList, (p1, p2) -> {
            Integer order1 = packageUserOrder.get(p1.getPkgName());
            Integer order2 = packageUserOrder.get(p2.getPkgName());
            // fall back to the default order
            if (order1 == null || order2 == null) {
                // A package with a saved rank comes before one without. When neither has a saved
                // rank, both are compared by their default sort order.
                if (order1 != null) {
                    return -1;
                }
                if (order2 != null) {
                    return 1;
                }
                // Example: saved order ["b","a"] with a (position 0), b (position 1) and c
                // (position 2) sorts to b, a, c.
                return Integer.compare(p1.getPosition(), p2.getPosition());
            }
            return Integer.compare(order1, order2);
        });
    }

    /**
     * Takes the first letter of each colon-separated syllable, skipping empty ones, e.g.
     * "BEI:JING" gives "BJ"; empty input returns null, which the caller checks.
     */
    private String getInitials(String pinYin) {
        if (TextUtils.isEmpty(pinYin)) {
            return null;
        }
        String[] pinYinStr = pinYin.split(":");
        StringBuilder initial = new StringBuilder();
        for (int i = 0; i < pinYinStr.length; i++) {
            if (!TextUtils.isEmpty(pinYinStr[i])) {
                initial.append(pinYinStr[i].charAt(0));
            }
        }
        return initial.toString();
    }

    @NonNull
    private String removeColons(@NonNull String appNamePinYin) {
        return appNamePinYin.replace(":", "");
    }

    /**
     * Returns null once the weakly held Context has been collected.
     */
    protected Context getContext2() {
        return this.contextRef != null ? this.contextRef.get() : null;
    }

    @Override
    protected SearchHistoryRpkTask.SearchResult2 doInBackground(
            SearchHistoryRpkTask.SearchParams... params) {
        Context context = getContext2();
        if (context == null) {
            return null; // context has been gc
        }
        long start = System.currentTimeMillis();
        // Exactly one SearchParams is required; any other count returns null.
        if (params == null || params.length != 1) {
            return null;
        }

        SearchHistoryRpkTask.SearchParams param = params[0];

        String keyWordCapital = param.keyword;
        int limit = param.limit;
        if (TextUtils.isEmpty(keyWordCapital)) {
            return null;
        }
        // A negative limit is rejected, while 0 passes and produces an empty result.
        if (limit < 0) {
            return null;  // invalid param,return null;
        }
        SearchResult2 result2;
        keyWordCapital = keyWordCapital.toUpperCase(Locale.US);
        // Colons are removed so the keyword compares against the colon-free name pinyin and the
        // initials.
        String keyWordPinYin = removeColons(toPinyinIfChinese(keyWordCapital));
        Logger2.debug(TAG, "doInBackground: keyWordPinYin=" + keyWordPinYin);

        result2 = searchRecords(context, limit, keyWordCapital, keyWordPinYin);
        long time = System.currentTimeMillis() - start;
        Logger2.info(TAG, "task time: " + String.valueOf(time));

        return result2;
    }


    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return this.taskId;
    }

    /**
     * Increments the shared static counter, so ids are unique across all instances in the process.
     */
    public long nextSequence() {
        return sequence.incrementAndGet();
    }

    public static class SearchParams {
        public String keyword;
        public int limit;
    }

    public static class SearchResult2 {
        public List<InstalledAppItem> records;
        public String recordKeys;
    }
}
