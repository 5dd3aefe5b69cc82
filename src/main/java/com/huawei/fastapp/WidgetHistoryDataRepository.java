/*
 * Builds the seven-slot grid a widget shows from recently used apps and recommended apps.
 * reloadData drives the sequence. It decides whether the recommendation window is due to advance,
 * loads up to seven filtered history entries, and loads up to seven recommendations from a
 * rotating database offset. It then drops recommendations that duplicate history the grid will
 * show and fills gridItems, padding with placeholders. The finished grid is copied into
 * cachedGridItems for getCachedItem. The advance for the next rotation comes from how many
 * recommendations were placed, and it is kept in the settings store along with the offset and the
 * last refresh time.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.WidgetDbLogic;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WidgetHistoryDataRepository {
    public static final String CHECK_TIME_KEY = "checktime_widget_data_loop";
    public static final String OFFSET_RECOMMEND_KEY = "widget_offset_recommend";
    public static final String OFFSET_RECOMMEND_SHOW_KEY = "widget_offset_recommend_show";
    public static final String TAG = "HistoryListDataResposity";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile WidgetHistoryDataRepository instance = null;
    public List<InstalledAppItem> historyItems = new ArrayList();
    /**
     * Set at the start of each reload and read by loadRecommend to decide whether the offset
     * moves.
     */
    public boolean needChangeData = false;
    public List<WidgetRecommendItem> recommendItems = new ArrayList();
    public List<Object> gridItems = new ArrayList();

    /**
     * Snapshot of the last non-empty grid, replaced as a whole and not edited in place, so
     * getCachedItem never reads gridItems while it is cleared and refilled.
     */
    public volatile List<Object> cachedGridItems = new ArrayList();
    /**
     * Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms, well within int range.
     */
    public static final int RECOMMEND_EXPIRE_MS = 3* 60 * 60 * 1000;
    public static final int HISTORY_QUERY_LIMIT = 10;
    public static final int MAX_RECOMMEND_COUNT = 7;
    public static final int GRID_SIZE = 7;
    public static final int MIN_RECOMMEND_COUNT = 3;
    public static final int MIN_HISTORY_COUNT = 4;
     /**
      * Starts as 0..9; removeDuplicateRecommend rewrites it so index k holds how far the
      * recommendation offset moves when k recommendations were shown.
      */
     public int[] offsetArray = new int[HISTORY_QUERY_LIMIT];


    public WidgetHistoryDataRepository() {
        for (int i = 0; i < offsetArray.length; i++) {
            offsetArray[i] = i;
        }
    }


    public static WidgetHistoryDataRepository getInstance() {
        if (instance == null) {
            synchronized (WidgetHistoryDataRepository.class) {
                if (instance == null) {
                    instance = new WidgetHistoryDataRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Leaves cachedGridItems alone, so getCachedItem keeps serving the previous grid during a
     * reload.
     */
    public void clearData() {
        FastLogUtils.iF(TAG, "clearData");
        List<InstalledAppItem> list = this.historyItems;
        if (list != null) {
            list.clear();
        }
        List<WidgetRecommendItem> list2 = this.recommendItems;
        if (list2 != null) {
            list2.clear();
        }

        List<Object> list4 = this.gridItems;
        if (list4 != null) {
            list4.clear();
        }
    }

    public synchronized void reloadData(Context context) {
        if (AgreementUtils.isNotAgreed(context)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Must be computed before loadRecommend, which reads it; the time captured above is saved
        // only afterwards, and only if recommendations loaded.
        needChangeData = isRefreshDue(context);
        FastLogUtils.iF(TAG, "isNeedChangeData : " + needChangeData);

        // Needed because buildGridData appends to gridItems rather than replacing it.
        clearData();

        loadHistory(context);
        loadRecommend(context);

        if (needChangeData) {
            saveCheckTime(context, currentTime);
        }

        // Runs after saveCheckTime, which therefore counts recommendations before duplicates are
        // removed, and before buildGridData so the offsets match the shown items.
        removeDuplicateRecommend();

        buildGridData(context);
    }


    public Object getCachedItem(int position) {
        // Positions outside the cached grid return null instead of throwing.
        if (position >= 0 && position < cachedGridItems.size()) {
            return cachedGridItems.get(position);
        }
        return null;
    }

    public final void buildGridData(Context context) {
        // 推荐个数
        int recommendSize = 0;
        if (!ListUtils3.isNullOrEmpty(recommendItems)) {
            recommendSize = recommendItems.size();
        }

        // 历史记录个数
        int historySize = 0;
        if (!ListUtils3.isNullOrEmpty(historyItems)) {
            historySize = historyItems.size();
        }

        // 前4个使用的分类，后三个
        int hasUsed = 0;
        // The target is four history slots followed by three recommendation slots, and each branch
        // handles which side is short. Example: 5 recommendations and 6 history entries give
        // history 0-3, then recommendations 0-2.
        if (recommendSize >= 3) {
            if (historySize >= 4) {
                FastLogUtils.iF(TAG, "recommend and history all enough");
                for (int i = 0; i < 4; i++) {
                    gridItems.add(historyItems.get(i));
                }

                for (int i = 0; i < 3; i++) {
                    gridItems.add(recommendItems.get(i));
                    hasUsed = hasUsed + 1;
                }
            } else {
                FastLogUtils.iF(TAG, "recommend is enough, history is not enough");
                for (int i = 0; i < historySize; i++) {
                    gridItems.add(historyItems.get(i));
                }

                // Example: 2 history entries and 3 recommendations give 5 loop passes after the
                // history, placing 3 recommendations and 2 placeholders.
                int gridItemNow = gridItems.size();
                for (int i = 0; i < 7 - gridItemNow; i++) {
                    if (i < recommendSize) {
                        gridItems.add(recommendItems.get(i));
                        hasUsed = hasUsed + 1;
                    } else {
                        gridItems.add(new PlaceHolderBean());
                    }
                }
            }
        } else {
            // Exactly four history entries fall to the last branch, which lays them out the same
            // way.
            if (historySize > 4) {
                FastLogUtils.iF(TAG, "recommend is not enough, history is enough");
                for (int i = 0; i < 4; i++) {
                    gridItems.add(historyItems.get(i));
                }

                // Extra history beyond the first four takes the slots recommendations cannot fill,
                // at most 3 - recommendSize of them. E.g. 1 recommendation and 7 history give
                // history 0-5, then the recommendation, and no placeholders.
                int add = 3 - recommendSize;
                for (int i = 4; i < historySize; i++) {
                    if (add > 0) {
                        gridItems.add(historyItems.get(i));
                    }
                    add = add - 1;
                }

                for (int i = 0; i < recommendSize; i++) {
                    gridItems.add(recommendItems.get(i));
                    hasUsed = hasUsed + 1;
                }

                // The size is read once so the placeholder count stays fixed at 7 minus the filled
                // slots while the list grows.
                int gridSize = gridItems.size();
                for (int i = 0; i < 7 - gridSize; i++) {
                    gridItems.add(new PlaceHolderBean());
                }
            } else {
                // With at most four history entries and fewer than three recommendations
                // everything is shown, e.g. 3 history and 1 recommendation, then 3 placeholders.
                FastLogUtils.iF(TAG, "recommend and history is all not enough");
                for (int i = 0; i < historySize; i++) {
                    gridItems.add(historyItems.get(i));
                }

                for (int i = 0; i < recommendSize; i++) {
                    gridItems.add(recommendItems.get(i));
                    hasUsed = hasUsed + 1;
                }

                int gridSize = gridItems.size();
                for (int i = 0; i < 7 - gridSize; i++) {
                    gridItems.add(new PlaceHolderBean());
                }
            }
        }

        FastLogUtils.iF(TAG, "hasUsed: " + hasUsed + " offsetArray[]: " + offsetArray[hasUsed]);
        // hasUsed counts the recommendations placed. offsetArray, as filled by
        // removeDuplicateRecommend, turns that count into how many loaded recommendations,
        // duplicates included, lie up to the last one shown. With r2 removed as a duplicate and
        // r1, r3, r4 shown, offsetArray[3] is 4; with none shown, index 0 gives 0.
        SettingsStore.getInstance(context).putInt2(OFFSET_RECOMMEND_SHOW_KEY, offsetArray[hasUsed]);


        logGridData();

        // An empty grid leaves the previous cachedGridItems in place; otherwise a new copy is
        // published through the volatile field.
        if (!ListUtils3.isNullOrEmpty(gridItems)) {
            FastLogUtils.iF(TAG, "update cachedData");
            cachedGridItems = new ArrayList<>(gridItems);
        } else {
            FastLogUtils.iF(TAG, "cachedData is empty");
        }
    }

    /**
     * 检查是否在列表前4位
     */
    public final boolean isInTopHistory(String packageName) {
        if (!ListUtils3.isNullOrEmpty(historyItems)) {
            // Only the first four history entries are checked, because every grid branch shows
            // them whenever they exist.
            for (int i = 0; i < historyItems.size() && i < 4; i++) {
                if (TextUtils.equals(historyItems.get(i).getPackageName(), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查是否在额外历史区间（4-6）
     */
    public final boolean isInExtraHistory(String packageName) {
        if (!ListUtils3.isNullOrEmpty(historyItems)) {
            // Indices 4 to 6 are the extra history slots the grid fills only when fewer than three
            // recommendations remain; indices past the list's end are skipped.
            for (int i = 4; i < MAX_RECOMMEND_COUNT; i++) {
                if (i < historyItems.size() && TextUtils.equals(historyItems.get(i).getPackageName(), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isRefreshDue(Context context) {
        long lastRefreshTime = SettingsStore.getInstance(context).getLong(CHECK_TIME_KEY, 0L);
        // With no stored time, the default 0 makes the refresh due on the first reload.
        return System.currentTimeMillis() - lastRefreshTime > RECOMMEND_EXPIRE_MS;
    }

    public final void logGridData() {
        int length = 0;
        if (!ListUtils3.isNullOrEmpty(gridItems)) {
            length = gridItems.size();
        }
        FastLogUtils.iF(TAG, "grid data size : " + length);
    }

    public final void removeDuplicateRecommend() {
        if (!ListUtils3.isNullOrEmpty(historyItems) && !ListUtils3.isNullOrEmpty(recommendItems)) {
            // i is the 1-based position in the loaded list and also counts removed items; j counts
            // kept items, so offsetArray[j] records where the j-th kept recommendation stood.
            int i = 1;
            int shiftIndex = 1;
            Iterator<WidgetRecommendItem> iterator = recommendItems.iterator();
            int j = 1;
            while (iterator.hasNext()) {
                if (isInTopHistory(iterator.next().getPackageName())){
                    // 移除重复项
                    iterator.remove();
                }else{
                    offsetArray[j] = i;
                    j = j + 1;
                }

                i = i + 1;
            }

            // 获取实际推荐个数
            int recommendNow = 0;
            if (!ListUtils3.isNullOrEmpty(recommendItems)) {
                recommendNow = recommendItems.size();
            }

            // 获取历史记录个数
            int historyTotal = 0;
            if (!ListUtils3.isNullOrEmpty(historyItems)) {
                historyTotal = historyItems.size();
            }

            // Runs only when one or two recommendations survive and there are more than four
            // history entries, which is when the grid shows extra history, so recommendations
            // repeating history 4-6 are removed.
            if (recommendNow > 0 && recommendNow < MIN_RECOMMEND_COUNT) {
                if (historyTotal > MIN_HISTORY_COUNT) {
                    Iterator<WidgetRecommendItem> iterator2 = recommendItems.iterator();
                    while (iterator2.hasNext()) {
                        if (isInExtraHistory(iterator2.next().getPackageName())) {
                            // 移除重复项
                            iterator2.remove();
                            // 用后面的偏移量覆盖当前位置
                            if (offsetArray.length > shiftIndex + 1) {
                                offsetArray[shiftIndex] = offsetArray[shiftIndex + 1];
                                shiftIndex = shiftIndex + 1;
                            }
                        }
                    }
                }
            }

            int length = 0;
            if (!ListUtils3.isNullOrEmpty(recommendItems)) {
                length = recommendItems.size();
            }
            FastLogUtils.iF(TAG, "after removeDuplicate recommend size : " + length);
        }
    }

    public final void loadHistory(Context context) {
        // Ten rows are queried although at most seven are kept, leaving room for the entries
        // filtered out below.
        historyItems = FastAppDBManager.getInstance(context).queryRecentVisibleApps(HISTORY_QUERY_LIMIT);
        List<String> noRecordList = WhitelistUtils.getNoRecordRpkList(context);

        Iterator<InstalledAppItem> historyItem = historyItems.iterator();
        while (historyItem.hasNext()) {
            InstalledAppItem item = historyItem.next();
            // Entries with an expression as icon or name, on the no-record list, or reported by
            // isPwaPackage are dropped before the list is counted.
            if (ExpressionUtils.isExpression(item.getIconString())
                    || ExpressionUtils.isExpression(item.getName())
                    || WhitelistUtils.isNoRecordRpk(item.getPackageName(), noRecordList)
                    || PackageNameUtil.isPwaPackage(item.getPackageName())) {
                historyItem.remove();
            }
        }
        if (!ListUtils3.isNullOrEmpty(historyItems) && historyItems.size() > MAX_RECOMMEND_COUNT) {
            // subList keeps the first seven remaining entries as a view of the queried list.
            historyItems = historyItems.subList(0, MAX_RECOMMEND_COUNT);
        }

        int length = 0;
        if (!ListUtils3.isNullOrEmpty(historyItems)) {
            length = historyItems.size();
        }
        FastLogUtils.iF(TAG, "useHistory size : " + length);
    }

    public final void loadRecommend(Context context) {
        // offset is the window start saved by the last due refresh; offsetShow is the advance
        // buildGridData saved from the last grid.
        int offset = SettingsStore.getInstance(context).getInt(OFFSET_RECOMMEND_KEY, 0);
        int offsetShow = SettingsStore.getInstance(context).getInt(OFFSET_RECOMMEND_SHOW_KEY, 0);
        int offsetRecommend = offset;

        WidgetDbLogic dbLogic = new WidgetDbLogic(context);
        int getRecommendDbCount = dbLogic.getRecommendAppCount();
        FastLogUtils.iF(TAG, "requestRecommendItem start, SP offsetRecommend: "
                + offsetRecommend + ",offset: " + offsetShow + ",dbCount:" + getRecommendDbCount);

        if (getRecommendDbCount > 0) {
            if (needChangeData) {
                // With more than seven rows the window advances and wraps by repeated subtraction;
                // e.g. offset 5, advance 4 and 8 rows give 9, which becomes 1.
                if (getRecommendDbCount > MAX_RECOMMEND_COUNT) {
                    offsetRecommend = offsetRecommend + offsetShow;
                    while (offsetRecommend >= getRecommendDbCount) {
                        offsetRecommend = offsetRecommend - getRecommendDbCount;
                    }
                    SettingsStore.getInstance(context).putInt2(OFFSET_RECOMMEND_KEY, offsetRecommend);
                    FastLogUtils.iF(TAG, "recommend SP_OFFSET_RECOMMEND set " + offsetRecommend);
                } else {
                    // Seven or fewer rows fit in one window, so the offset goes back to 0.
                    SettingsStore.getInstance(context).putInt2(OFFSET_RECOMMEND_KEY, 0);
                    offsetRecommend = 0;
                    FastLogUtils.iF(TAG, "recommend dbCount <= RECOMMEND_SQL_COUNT_SIZE needChangeData SP_OFFSET_RECOMMEND set 0");
                }
            }

            int recommendSize = 0;
            recommendItems = dbLogic.getRecommendApps(offsetRecommend, MAX_RECOMMEND_COUNT);
            if (!ListUtils3.isNullOrEmpty(recommendItems)) {
                recommendSize = recommendItems.size();
            }
            FastLogUtils.iF(TAG, "recommend size : " + recommendSize);

            // 如果推荐不足，再从0补充查询
            if (getRecommendDbCount >= MAX_RECOMMEND_COUNT && recommendSize < MAX_RECOMMEND_COUNT) {
                int supply = MAX_RECOMMEND_COUNT - recommendSize;
                List<WidgetRecommendItem> supplyList = dbLogic.getRecommendApps(0, supply);
                recommendItems.addAll(supplyList);

                int afterSupply = 0;
                if (!ListUtils3.isNullOrEmpty(recommendItems)) {
                    afterSupply = recommendItems.size();
                }
                FastLogUtils.iF(TAG, "after supply recommend size : " + afterSupply);
                FastLogUtils.iF(TAG, "after supply recommend : " + recommendItems);
            }
        } else {
            FastLogUtils.iF(TAG, "recommend getCount 0");
            // With no rows, recommendItems stays as clearData left it, so saveCheckTime will not
            // record a time.
            SettingsStore.getInstance(context).putInt2(OFFSET_RECOMMEND_KEY, 0);
        }
    }

    public final void saveCheckTime(Context context, long checkTime) {
        int totalSize = 0;
        if (!ListUtils3.isNullOrEmpty(recommendItems)) {
            totalSize = recommendItems.size();
        }
        // Only a load that produced recommendations records the refresh time, so after an empty
        // load the next reload is due again.
        if (totalSize > 0) {
            SettingsStore.getInstance(context).putLong3(CHECK_TIME_KEY, checkTime);
        }
    }
}
