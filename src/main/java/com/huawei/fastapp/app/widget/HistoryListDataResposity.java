/*
 * Builds a seven-slot widget grid from recently used apps and recommended apps, rotating through
 * the recommendations over time. refreshData sets the order: decide whether the rotation interval
 * has passed, clear the lists, load history from FastAppDBManager, load recommendations from
 * WidgetDbLogic at a stored offset, drop recommendations already shown as history, then fill
 * gridItems. State passes through instance fields and preferences. removeDuplicateRecommend fills
 * offsetArray, buildGridData stores offsetArray[used recommendations] under
 * OFFSET_RECOMMEND_SHOW_KEY, and the next rotating loadRecommendItems adds that to
 * OFFSET_RECOMMEND_KEY, so the next set starts after the items just shown.
 */
package com.huawei.fastapp.app.widget;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.WidgetDbLogic;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.PreferenceUtils;
import com.huawei.fastapp.EmptyItem;
import com.huawei.fastapp.AppFilter;
import com.huawei.fastapp.RecommendItem;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.PackageInfoBean;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于从数据库获取数据
 *
 */

public class HistoryListDataResposity {
    public final static String TAG = "HistoryListDataResposity";

    public final static String CHECK_TIME_KEY = "checktime_widget_data_loop";

    /**
     * Three hours, or 10,800,000 ms. Recommendations rotate only when more time than this has
     * passed since the stored check time.
     */
    public static final int CHECK_INTERVAL_MS = 1000 * 60 * 60 * 3;

    /**
     * Volatile, so that the double-checked locking in getInstance does not publish a partly
     * constructed instance.
     */
    public static volatile HistoryListDataResposity INSTANCE = null;

    // 获取智能推荐列表，偏移量
    public static final String OFFSET_RECOMMEND_KEY = "widget_offset_recommend";

    // 显示的推荐列表，起始位置
    public static final String OFFSET_RECOMMEND_SHOW_KEY = "widget_offset_recommend_show";

    // 获取使用历史列表大小
    public static final int HISTORY_LIMIT = 10;

    /**
     * Equals HISTORY_SLOT_COUNT plus RECOMMEND_SLOT_COUNT. buildGridData pads the grid to this
     * size with EmptyItem, and loadUseHistory caps history at it.
     */
    public static final int GRID_SIZE = 7;

    /**
     * Row count asked of the recommendation table on each query, and the target size of
     * recommendItems before deduplication.
     */
    public static final int RECOMMEND_SQL_COUNT_SIZE = 7;

    // 推荐列表所占数量
    public static final int RECOMMEND_SLOT_COUNT = 3;

    // history列表所占数量
    public static final int HISTORY_SLOT_COUNT = 4;

    public Context context;

    public List<PackageInfoBean> historyItems = new ArrayList<>();

    public List<RecommendItem> recommendItems = new ArrayList<>();

    public List<Object> gridItems = new ArrayList<>();

    // 缓存offset序号：使用k个推荐项时，对应的偏移量为offsetArray[k]
    public int[] offsetArray = new int[HISTORY_LIMIT];

    /**
     * Set by refreshData before loadRecommendItems reads it. It decides whether the stored
     * recommendation offset advances.
     */
    public boolean needChangeData = false;

    /**
     * offsetArray starts as the identity mapping, meaning k used recommendations consumed k
     * original items.
     */
    public HistoryListDataResposity(Context context) {
        this.context = context;
        for (int i = 0; i < offsetArray.length; i++) {
            offsetArray[i] = i;
        }
    }

    /**
     * The context from the first call is kept for the instance's lifetime, and later calls ignore
     * their argument.
     */
    public static HistoryListDataResposity getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HistoryListDataResposity.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HistoryListDataResposity(context);
                }
            }
        }
        return INSTANCE;
    }

    public void clearLists() {
        if (historyItems != null) {
            historyItems.clear();
        }

        if (recommendItems != null) {
            recommendItems.clear();
        }

        if (gridItems != null) {
            gridItems.clear();
        }
    }

    public void refreshData() {
        // In restricted mode nothing is reloaded, so the previous lists and grid stay as they
        // were.
        if (ContextUtils.isRestrictedMode(context)) {
            return;
        }

        // Captured before loading, so the saved check time marks the start of this refresh.
        long currentTime = System.currentTimeMillis();
        needChangeData = checkNeedChangeData();
        FastLogUtils.iF(TAG, "isNeedChangeData : " + needChangeData);
        clearLists();

        loadUseHistory();
        loadRecommendItems();
        // saveCheckTime runs before deduplication, so it sees the raw recommendation count. When
        // none are loaded the time is not saved, and the next refresh rotates again.
        if (needChangeData) {
            saveCheckTime(currentTime);
        }
        removeDuplicateRecommend();

        // buildGridData depends on gridItems having been emptied by clearLists, because it derives
        // the missing history count from gridItems.size().
        buildGridData();
    }

    public final boolean isInHistoryTop(String pkgName) {
        boolean isInHistoryTop = false;
        if (!ListUtils.isEmpty(historyItems)) {
            // Only the first four history entries take history slots. Later entries may fill
            // recommendation slots.
            for (int i = 0; i < historyItems.size() && i < HISTORY_SLOT_COUNT; i++) {
                if (TextUtils.equals(historyItems.get(i).getPackageName(), pkgName)) {
                    isInHistoryTop = true;
                    break;
                }
            }
        }
        return isInHistoryTop;
    }

    /**
     * Checks history indices 4 to 6, the entries buildGridData uses to fill recommendation slots
     * when recommendations run short.
     */
    public final boolean isInHistoryTail(String pkgName) {
        boolean isInHistoryTail = false;
        if (!ListUtils.isEmpty(historyItems)) {
            // HISTORY_SLOT_COUNT = 4, 判断INDEX时从4开始
            for (int i = HISTORY_SLOT_COUNT; i < HISTORY_SLOT_COUNT + RECOMMEND_SLOT_COUNT; i++) {
                if (i < historyItems.size()) {
                    if (TextUtils.equals(historyItems.get(i).getPackageName(), pkgName)) {
                        isInHistoryTail = true;
                        break;
                    }

                }
            }
        }
        return isInHistoryTail;
    }

    /**
     * Returns null instead of throwing when the position is outside the grid.
     */
    public Object getGridItem(int position) {
        if (position >= 0 && position < gridItems.size()) {
            return gridItems.get(position);
        }
        return null;
    }

    public final void buildGridData() {
        // 填充grid
        int hasUsed = 0;
        int recommendSize = !ListUtils.isEmpty(recommendItems) ? recommendItems
                .size() : 0;
        int historySize = !ListUtils.isEmpty(historyItems) ? historyItems.size() : 0;
        // Four cases, chosen by whether there are at least three recommendations and at least four
        // history entries. hasUsed counts the recommendation items placed.
        if (recommendSize >= RECOMMEND_SLOT_COUNT) {
            if (historySize >= HISTORY_SLOT_COUNT) {
                FastLogUtils.iF(TAG, "recommend and history all enough");
                for (int i = 0; i < HISTORY_SLOT_COUNT; i++) {
                    gridItems.add(historyItems.get(i));
                }
                for (int j = 0; j < RECOMMEND_SLOT_COUNT; j++) {
                    gridItems.add(recommendItems.get(j));
                    hasUsed = hasUsed + 1;
                }
            } else {
                FastLogUtils.iF(TAG, "recommend is enough, history is not enough");
                for (int i = 0; i < historySize; i++) {
                    gridItems.add(historyItems.get(i));
                }
                // Example: 2 history items give historyEmptySize 2, so the loop covers 5 slots.
                // With 3 recommendations that places 3 plus 2 EmptyItem, and with 7 it places 5
                // and hasUsed becomes 5.
                int historyEmptySize = HISTORY_SLOT_COUNT - gridItems.size();
                for (int j = 0; j < historyEmptySize
                        + RECOMMEND_SLOT_COUNT; j++) {
                    if (j < recommendSize) {
                        gridItems.add(recommendItems.get(j));
                        hasUsed = hasUsed + 1;
                    } else {
                        gridItems.add(new EmptyItem());
                    }
                }
            }
        } else {
            // The test is strictly more than four, so exactly four history entries with fewer than
            // three recommendations go to the last branch.
            if (historySize > HISTORY_SLOT_COUNT) {
                FastLogUtils.iF(TAG, "recommend is not enough, history is enough");
                // history 使用从头到尾1-4位置
                for (int i = 0; i < HISTORY_SLOT_COUNT; i++) {
                    gridItems.add(historyItems.get(i));
                }
                // recommend 空缺位置使用history第5位起的数据补充
                int recommendSlotCount = RECOMMEND_SLOT_COUNT - recommendSize;
                // Example: 7 history entries and 1 recommendation leave 2 open slots, filled by
                // history[4] and history[5]. history[6] is skipped, and the single recommendation
                // then completes 7 items with no padding.
                for (int i = HISTORY_SLOT_COUNT; i < historySize; i++) {
                    if (recommendSlotCount > 0) {
                        gridItems.add(historyItems.get(i));
                    }
                    recommendSlotCount--;
                }
                for (int j = 0; j < recommendSize; j++) {
                    gridItems.add(recommendItems.get(j));
                    hasUsed = hasUsed + 1;
                }
                int emptySize = GRID_SIZE - gridItems.size();
                for (int i = 0; i < emptySize; i++) {
                    gridItems.add(new EmptyItem());
                }
            } else {
                FastLogUtils.iF(TAG, "recommend and history is all not enough");
                for (int i = 0; i < historySize; i++) {
                    gridItems.add(historyItems.get(i));
                }
                for (int j = 0; j < recommendSize; j++) {
                    gridItems.add(recommendItems.get(j));
                    hasUsed = hasUsed + 1;
                }
                // At most 4 history entries and 2 recommendations reach this branch, so between 1
                // and 7 EmptyItem pad the grid.
                int emptySize = GRID_SIZE - gridItems.size();
                for (int i = 0; i < emptySize; i++) {
                    gridItems.add(new EmptyItem());
                }
            }
        }
        // hasUsed is at most 7 in every branch, within offsetArray's 10 entries. The stored value
        // is how many original recommendations the shown ones consumed.
        FastLogUtils.iF(TAG, "hasUsed: " + hasUsed + " offsetArray[]: " + offsetArray[hasUsed]);
        // 记录当次展示列表起始位置，用于下次刷新时，添加到SP的起始位置记录上
        PreferenceUtils.getInstance(context)
                .putInt(OFFSET_RECOMMEND_SHOW_KEY, offsetArray[hasUsed]);

        logGridSize();
    }

    public final void logGridSize() {
        int size = !ListUtils.isEmpty(gridItems) ? gridItems.size() : 0;
        FastLogUtils.iF(TAG, "grid data size : " + size);
    }

    // 有用户使用历史，去除推荐列表中和使用历史相同的
    // 并检查重复去除后推荐列表长度（不能超过RECOMMEND_SLOT_COUNT - history尾部数量RECOMMEND_SLOT_COUNT）
    public final void removeDuplicateRecommend() {
        // Reset to identity on every call, so an early return with no history or no
        // recommendations leaves k mapped to k.
        for (int k = 0; k < offsetArray.length; k++) {
            offsetArray[k] = k;
        }
        if (ListUtils.isEmpty(historyItems) || ListUtils.isEmpty(recommendItems)) {
            return;
        }

        int offset = 0;
        Iterator<RecommendItem> rit = recommendItems.iterator();
        // offsetArray[i]记录去重后第i个推荐项在原推荐列表中的序号（从1开始）
        int i = 1;
        // Example: original A, B, C, D with B among the top four history entries. A sets
        // offsetArray[1]=1, B is removed, C sets offsetArray[2]=3 and D sets offsetArray[3]=4, so
        // showing three items records an offset of 4.
        while (rit.hasNext()) {
            offset = offset + 1;
            if (isInHistoryTop(rit.next().getPackageName())) {
                rit.remove();
            } else {
                offsetArray[i] = offset;

                i = i + 1;
            }
        }
        // 清理RecommendItems时，保证两者之和不能超过GRID_SIZE
        int recommendSize = !ListUtils.isEmpty(recommendItems) ? recommendItems
                .size() : 0;
        int historySize = !ListUtils.isEmpty(historyItems) ? historyItems.size() : 0;
        // Only when history spills into recommendation slots (more than four entries) and one or
        // two recommendations remain are those checked against history indices 4 to 6, so an app
        // would otherwise appear twice.
        if (recommendSize > 0
                && recommendSize < RECOMMEND_SLOT_COUNT
                && historySize > HISTORY_SLOT_COUNT) {
            Iterator<RecommendItem> rit2 = recommendItems.iterator();
            int j = 1;
            while (rit2.hasNext()) {
                if (isInHistoryTail(rit2.next().getPackageName())) {
                    rit2.remove();
                    // Each removal copies the following entry one position down, starting at index
                    // 1. The bounds check keeps j + 1 inside the array.
                    if (offsetArray.length > j + 1) {
                        offsetArray[j] = offsetArray[j + 1];
                        j = j + 1;
                    }
                }
            }
        }
        FastLogUtils.iF(TAG,
                "after removeDuplicate recommend size : "
                        + (!ListUtils.isEmpty(recommendItems) ? recommendItems
                                .size() : 0));
    }

    // 获取DB使用历史
    public final void loadUseHistory() {
        // Up to HISTORY_LIMIT entries are queried before filtering, so filtering can still leave
        // enough to fill the grid.
        FastAppDBManager appDBManager = FastAppDBManager.getInstance(context);
        historyItems = appDBManager.queryUseHistory(HISTORY_LIMIT);
        List<String> whilteList = WhitelistUtils.getWhitelist(context);
        /* 过滤异常数据 */
        for (Iterator<PackageInfoBean> iterator = historyItems.iterator(); iterator
                .hasNext();) {
            PackageInfoBean temp = iterator.next();
            // Drops entries without an icon URL or app name, those found in the whitelist and
            // those AppFilter rejects.
            if (StringUtils.isEmpty(temp.getIconUrl())
                    || StringUtils.isEmpty(temp.getAppName())
                    || WhitelistUtils.isInWhitelist(temp.getPackageName(), whilteList)
                    || AppFilter.isFiltered(temp.getPackageName())) {
                iterator.remove();
            }
        }
        if (!ListUtils.isEmpty(historyItems) && historyItems.size() > GRID_SIZE) {
            // Cut to GRID_SIZE after filtering. subList gives a view backed by the queried list.
            historyItems = historyItems.subList(0, GRID_SIZE);
        }
        FastLogUtils.iF(TAG, "useHistory size : " + (!ListUtils.isEmpty(historyItems) ? historyItems
                .size() : 0));
    }

    // 加载智能推荐 offset 为起始位置，增加了获取内容后记录目前位置
    public final void loadRecommendItems() {
        // OFFSET_RECOMMEND_KEY holds the start offset of the recommendation query.
        // OFFSET_RECOMMEND_SHOW_KEY holds how many original items the last grid consumed.
        int offsetRecommend = PreferenceUtils.getInstance(context)
                .getInt(OFFSET_RECOMMEND_KEY, 0);

        int offset = PreferenceUtils.getInstance(context).getInt(
                OFFSET_RECOMMEND_SHOW_KEY, 0);

        WidgetDbLogic dbLogic = new WidgetDbLogic(context);
        int dbCount = dbLogic.getCount();
        FastLogUtils.iF(TAG,
                "requestRecommendItem start, SP offsetRecommend: "
                        + offsetRecommend + ",offset: " + offset
                        + ",dbCount:" + dbCount);
        if (dbCount > 0) {
            // 如果超过阈值，递增重置位置，否则以一样的位置从sql取出
            if (needChangeData) {
                // With seven or fewer rows the whole table fits in one query, so rotation restarts
                // at 0.
                if (dbCount > RECOMMEND_SQL_COUNT_SIZE) {
                    // 递增offset，超出总数时从头循环
                    offsetRecommend = offsetRecommend + offset;
                    // Example: dbCount 10, stored start 6 and shown offset 5 give 11, which wraps
                    // to 1. Repeated subtraction brings any non-negative sum into the range 0 to
                    // dbCount - 1.
                    while (offsetRecommend >= dbCount) {
                        offsetRecommend = offsetRecommend - dbCount;
                    }
                    PreferenceUtils.getInstance(context).putInt(
                            OFFSET_RECOMMEND_KEY, offsetRecommend);
                    FastLogUtils.iF(TAG, "recommend SP_OFFSET_RECOMMEND set "
                            + offsetRecommend);
                } else {
                    // 不够从头取
                    offsetRecommend = 0;
                    PreferenceUtils.getInstance(context).putInt(
                            OFFSET_RECOMMEND_KEY, offsetRecommend);
                    FastLogUtils.iF(TAG,
                            "recommend dbCount <= RECOMMEND_SQL_COUNT_SIZE needChangeData "
                                    + "SP_OFFSET_RECOMMEND set " + offsetRecommend);
                }
            }

            // 偏移量到位，查询
            recommendItems = dbLogic.queryRecommend(offsetRecommend,
                    RECOMMEND_SQL_COUNT_SIZE);
            int recommendSize = !ListUtils.isEmpty(recommendItems) ? recommendItems
                    .size() : 0;
            FastLogUtils.iF(TAG, "recommend size : " + recommendSize);

            // 取出数据量如果比预期要少，从0开始补足
            if (dbCount >= RECOMMEND_SQL_COUNT_SIZE
                    && recommendSize < RECOMMEND_SQL_COUNT_SIZE) {
                // 补足recommendCount
                List<RecommendItem> others = dbLogic.queryRecommend(0,
                        RECOMMEND_SQL_COUNT_SIZE - recommendSize);
                // Wraps around: if the query from a late offset returned fewer than seven rows,
                // the shortfall is read from the start of the table. For example, 2 rows from
                // offset 8 in a table of 10 add 5 from offset 0.
                recommendItems.addAll(others);
                FastLogUtils.iF(TAG, "after supply recommend size : "
                        + (!ListUtils.isEmpty(recommendItems) ? recommendItems
                                .size() : 0));
                FastLogUtils.iF(TAG, "after supply recommend : " + recommendItems);
            }
        } else {
            // With an empty table, recommendItems stays the list emptied by clearLists, and the
            // start offset resets to 0.
            FastLogUtils.iF(TAG, "recommend getCount 0");
            PreferenceUtils.getInstance(context)
                    .putInt(OFFSET_RECOMMEND_KEY, 0);

        }
    }

    public final boolean checkNeedChangeData() {
        long timeCache = PreferenceUtils.getInstance(context).getLong(
                CHECK_TIME_KEY, 0L);
        // With no stored time the default 0 makes this true, so the first refresh rotates.
        return (System.currentTimeMillis() - timeCache) > CHECK_INTERVAL_MS;
    }

    public final void saveCheckTime(long currentTime) {
        int size = !ListUtils.isEmpty(recommendItems) ? recommendItems
                .size() : 0;
        // Skips saving when nothing was loaded, so rotation is tried again on the next refresh.
        if (size > 0) {
            PreferenceUtils.getInstance(context)
                    .putLong(CHECK_TIME_KEY, currentTime);
        }
    }
}
