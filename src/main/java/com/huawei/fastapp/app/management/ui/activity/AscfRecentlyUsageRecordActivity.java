/*
 * Shows the user's usage history in a grid with two sections: apps used within the last week, and
 * older apps. Entries with no package name and the package named in the launching intent are
 * excluded. Data loads on a background executor: up to QUERY_LIMIT rows are queried, and if the
 * limit is hit the full history is requested instead. populateLists then splits the entries, sorts
 * them newest first and counts pages, and the first page is built on the main executor. flatList
 * mirrors the adapter's items in display order. Scrolling to the last item appends one more page
 * after a delay, starting with the recent section and moving to the older one. A context-menu
 * delete removes an app by ID from both source lists and from the display.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.AppIconLoader;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.CardReporter;
import com.huawei.fastapp.ContextMenuDelegate;
import com.huawei.fastapp.ContextMenuHelper;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.ContextMenuUtils;
import com.huawei.fastapp.DetailIdBuilder;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.HistoryItem;
import com.huawei.fastapp.IntentLauncher;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.management.ui.adapter.AscfHistoryAdapter;
import com.huawei.fastapp.app.management.view.AutoFitGridLayoutManager;
import com.huawei.fastapp.app.ui.ContextMenuRecyclerView;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AscfRecentlyUsageRecordActivity extends BaseFastAppActivity {
    private static final String TAG = "AscfRecentlyUsageRecordActivity";

    /**
     * Intent extra naming the package to leave out of both sections. When it is absent the value
     * is null, and equals(null) never matches, so nothing extra is excluded.
     */
    public static final String EXTRA_SOURCE_PACKAGE_NAME = "source_packageName";

    private static final int QUERY_LIMIT = 50;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. Entries used more recently than this go to the
     * recent section.
     */
    private static final long ONE_WEEK_MS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * The number of items each section adds per page.
     */
    private static final int PAGE_SIZE = 36;

    /**
     * Delay before a page is appended. isLoadingMore stays true for the whole wait.
     */
    private static final long LOAD_DELAY_MS = 800;

    private String sourcePackageName;

    private AscfHistoryAdapter historyAdapter;

    private ContentObserver contentObserver;

    private ContextMenuRecyclerView recyclerView;

    private ContextMenuDelegate contextMenuHelper;

    /**
     * The adapter position and isSelected state of the last long-pressed or context-menu item.
     */
    private int selectedPosition;

    private boolean selectedFlag = true;

    /**
     * Blocks shouldLoadMore while a delayed page load is pending, so repeated scroll events cannot
     * schedule duplicate pages.
     */
    private boolean isLoadingMore = false;

    /**
     * Number of pages shown per section, counting from 1. loadMore increments these before the
     * delayed append reads them.
     */
    private int recentPage = 1;

    private int allPage = 1;

    private int recentTotalPages;

    private int allTotalPages;

    /**
     * Set by fillFirstPage when the older section is held back. loadNextRecentPage adds that
     * section once the last recent page is shown.
     */
    private boolean hasMoreAllData = false;

    /**
     * Both source lists are filled on a background thread in populateLists and read on the main
     * thread afterwards.
     */
    private List<AppInfo2> recentlyDataList = new ArrayList<>();

    private List<AppInfo2> allDataList = new ArrayList<>();

    /**
     * Headers (types 0 and 1) and app items (types 2 for recent, 3 for older) in the exact order
     * the adapter shows them. Appends go to both the adapter and this list so the two stay
     * aligned.
     */
    private List<HistoryItem> flatList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(1896218812);
        StatusBarColorUtil.changeStatusBarColor(this, 1896218785, 1896218785);
        setContentView(1896742957);
        initTitle(1897007385);

        // Order matters here. initView creates the adapter that setupListeners and the async load
        // use, and initData sets sourcePackageName before populateLists filters on it.
        initView();
        initData();
        setupListeners();
        loadInitialData();
    }

    private void loadInitialData() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<AppInfo2> sourceList = FastAppDBManager.getInstance(getApplicationContext())
                        .queryHistory(QUERY_LIMIT);
                // Exactly QUERY_LIMIT rows means more history may exist, so the full history is
                // loaded instead of the first result.
                if (sourceList.size() == QUERY_LIMIT) {
                    // The full query runs as a separate background task, which clears the lists
                    // before filling them.
                    reloadAllRecords();
                } else {
                    populateLists(sourceList);
                }
            }
        };
        ExecutorManager.getBackgroundExecutor().execute(task);
    }

    private void reloadAllRecords() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The lists are cleared first because populateLists only appends to them.
                recentlyDataList.clear();
                allDataList.clear();
                flatList.clear();

                List<AppInfo2> sourceList = FastAppDBManager
                        .getInstance(getApplicationContext()).queryAllHistory();

                populateLists(sourceList);
            }
        };
        ExecutorManager.getBackgroundExecutor().execute(task);
    }

    /**
     * Runs on the background thread. It filters the source through AppIconLoader, drops excluded
     * packages, splits the rest by age, sorts, counts pages, and hands off to the main executor to
     * build the first page.
     */
    private void populateLists(List<AppInfo2> sourceList) {
        List<AppInfo2> filtered = AppIconLoader.getInstance()
                .filterRecords(getApplicationContext(), sourceList);

        for (AppInfo2 appInfo : filtered) {
            if (TextUtils.isEmpty(appInfo.getPackageName())
                    || appInfo.getPackageName().equals(sourcePackageName)) {
                continue;
            }
            // Example: an app used three days ago lands in recentlyDataList, and one used eight
            // days ago lands in allDataList.
            if (System.currentTimeMillis() - appInfo.getLastUseTime() < ONE_WEEK_MS) {
                recentlyDataList.add(appInfo);
            } else {
                allDataList.add(appInfo);
            }
        }

        // Both sections are ordered by last use time, newest first.
        Collections.sort(recentlyDataList, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 left, AppInfo2 right) {
                return Long.compare(right.getLastUseTime(), left.getLastUseTime());
            }
        });

        Collections.sort(allDataList, new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 left, AppInfo2 right) {
                return Long.compare(right.getLastUseTime(), left.getLastUseTime());
            }
        });

        // Ceiling division. With 37 items, (37 + 35) / 36 = 2 pages; 36 items give 1 page and 0
        // items give 0 pages.
        recentTotalPages = (recentlyDataList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        allTotalPages = (allDataList.size() + PAGE_SIZE - 1) / PAGE_SIZE;

        // Building flatList and updating the adapter happen on the main executor, after the lists
        // are complete.
        ExecutorManager.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fillFirstPage();
                HistoryItem[] array = flatList.toArray(new HistoryItem[0]);
                historyAdapter.setItems(array);
            }
        });
    }

    /**
     * Rebuilds flatList from the page counters. The older section appears when the recent list
     * holds fewer than PAGE_SIZE entries or more than one recent page is shown. The adapter
     * receives the whole array.
     */
    private void rebuildDisplayItems() {
        flatList.clear();
        if (!recentlyDataList.isEmpty()) {
            HistoryItem recentHeader = HistoryItem.createHeader(
                    0,
                    getString(1897005880));
            flatList.add(recentHeader);

            int toDisplay = Math.min(recentPage * PAGE_SIZE, recentlyDataList.size());
            for (int i = 0; i < toDisplay; i++) {
                if (i < recentlyDataList.size()) {
                    flatList.add(HistoryItem.createItem(
                            2,
                            recentlyDataList.get(i)));
                }
            }
        }
        if (!allDataList.isEmpty() && (recentlyDataList.size() < PAGE_SIZE
                || recentPage > 1)) {
            HistoryItem allHeader = HistoryItem.createHeader(
                    1,
                    getString(1897005855));
            flatList.add(allHeader);

            int toDisplay = Math.min(allPage * PAGE_SIZE, allDataList.size());
            for (int i = 0; i < toDisplay; i++) {
                if (i < allDataList.size()) {
                    flatList.add(HistoryItem.createItem(
                            3,
                            allDataList.get(i)));
                }
            }
        }
        historyAdapter.setItems(flatList.toArray(new HistoryItem[0]));
    }

    /**
     * Returns the index of the older-section header, or flatList.size() when there is none.
     * Callers read any result of at least size() as "no header yet".
     */
    private int indexOfAllHeader() {
        for (int i = 0; i < flatList.size(); i++) {
            if (flatList.get(i).getType()
                    == 1) {
                return i;
            }
        }
        return flatList.size();
    }

    /**
     * Clears the reference after unregistering, so a second call does nothing.
     */
    public void unregisterObserver() {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    private void initData() {
        SafeIntent intent = new SafeIntent(getIntent());
        sourcePackageName = intent.getStringExtra(EXTRA_SOURCE_PACKAGE_NAME);
    }

    private void initView() {
        recyclerView = (ContextMenuRecyclerView) findViewById(1896548891);
        historyAdapter = new AscfHistoryAdapter(this);

        // Converts 80 dp to pixels for the grid's item size; at a density of 3.0 that is 240 px.
        float density = getResources().getDisplayMetrics().density;
        int itemDp = (int) (80 * density);
        final AutoFitGridLayoutManager layoutManager =
                new AutoFitGridLayoutManager(this, itemDp);
        // Headers span the full row and app items take one column each, so every section starts on
        // a new row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                HistoryItem type = historyAdapter
                        .getItem(position);
                if (type != null && type.isHeader()) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);
        // The load-more check runs only when the scroll state changes, not on every scrolled
        // pixel.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (shouldLoadMore(layoutManager)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Returns true only when no load is pending and the last item is completely visible. It then
     * prefers more recent pages. After those, it allows more older pages only when lastVisible is
     * at least countSelected() minus one.
     */
    private boolean shouldLoadMore(GridLayoutManager layoutManager) {
        if (isLoadingMore) {
            return false;
        }
        int lastVisible = layoutManager
                .findLastCompletelyVisibleItemPosition();
        int totalCount = layoutManager.getItemCount();
        if (lastVisible != totalCount - 1) {
            return false;
        }
        if (recentPage < recentTotalPages) {
            return true;
        }
        return allPage < allTotalPages
                && lastVisible >= countSelected() - 1;
    }

    /**
     * Reports the click with a detail ID built from the package and app ID, then launches the app
     * through IntentLauncher with its ID, hash, package and detail fields as extras. A null
     * appInfo does nothing.
     */
    private void openApp(AppInfo2 appInfo) {
        if (appInfo == null) {
            return;
        }

        BaseCardBean cardBean = new BaseCardBean();
        String detailId = DetailIdBuilder.build(
                "package|" + appInfo.getPackageName(),
                "quickapp.recentalltab",
                "quickapp.recentlyusedlist",
                appInfo.getAppId());
        cardBean.setDetailId_(detailId);
        cardBean.setAppid_(appInfo.getAppId());
        cardBean.setPackage_(appInfo.getPackageName());
        cardBean.detailType_ = appInfo.getDetailType();
        CardReportData cardReportData = new CardReportData.Builder(cardBean).build();
        CardReporter.getInstance().reportClick(this, cardReportData, "quickapp.recentlyusedlist");

        Intent launchIntent = new Intent();
        launchIntent.putExtra("rpk_load_app_id", appInfo.getAppId());
        launchIntent.putExtra("rpk_load_hash", appInfo.getHash());
        launchIntent.putExtra("rpk_load_package", appInfo.getPackageName());
        launchIntent.putExtra("rpk_load_source", "historyList");
        launchIntent.putExtra("rpk_detail_type", appInfo.getDetailType());
        launchIntent.putExtra("rpk_show_detail_url", appInfo.getShowDetailUrl());
        launchIntent.putExtra("rpk_exemption_type", appInfo.getExemptionType());
        IntentLauncher.launch(this, launchIntent, null);
    }

    private void setupListeners() {
        // The converter maps a context-menu event to the AppInfo2 at that adapter position and
        // records its position and selection state. Headers have no app info, so they yield null.
        contextMenuHelper = new ContextMenuDelegate(this,
                2,
                new ContextMenuConverter<AppInfo2>() {
                    @Override
                    public AppInfo2 getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                        selectedPosition = ContextMenuUtils.getPosition(menuInfo);
                        HistoryItem item = historyAdapter
                                .getItem(selectedPosition);
                        if (item != null && item.getAppInfo() != null) {
                            selectedFlag = item.isSelected();
                            return item.getAppInfo();
                        }
                        return null;
                    }
                });

        contextMenuHelper.setDeleteCallback(new ContextMenuHelper.DeleteCallback() {
            @Override
            public boolean onDeleteDataSuccess(String packageName, String appId) {
                // Posting to the main looper keeps the list edits and setItems on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    removeAllByAppId(appId);
                });
                return false;
            }

            // Removes every entry with this app ID from both source lists and then from the
            // displayed items. Page counts are left unchanged.
            private void removeAllByAppId(String appId) {
                removeByAppId(allDataList, appId);
                removeByAppId(recentlyDataList, appId);
                removeDisplayItemsByAppId(appId);
            }
        });

        recyclerView.setOnCreateContextMenuListener(
                new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu,
                                                    View view,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        contextMenuHelper
                                .onCreateContextMenu(menu, view, menuInfo);
                    }
                });

        historyAdapter.setOnItemClickListener(
                new AscfHistoryAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, HistoryItem type) {
                        // Header rows carry no app info, so tapping one does nothing.
                        if (type != null && type.getAppInfo() != null) {
                            openApp(type.getAppInfo());
                        }
                    }
                });
        historyAdapter.setOnItemLongClickListener(
                new AscfHistoryAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int position,
                                                HistoryItem type) {
                        if (type != null && type.getAppInfo() != null) {
                            // Records the same selection state that the context-menu converter
                            // records, so both paths leave matching values.
                            selectedFlag = type.isSelected();
                            selectedPosition = position;
                        }
                    }
                });
    }

    /**
     * The "all" section joins the first page only when recent has at most PAGE_SIZE items.
     * Otherwise hasMoreAllData is set, and the header is added after the last recent page loads.
     */
    private void fillFirstPage() {
        // Always builds from an empty list, so a repeated call cannot duplicate rows.
        flatList.clear();

        if (!recentlyDataList.isEmpty()) {
            HistoryItem titleRecently = HistoryItem.createHeader(
                    0,
                    getString(1897005880));
            flatList.add(titleRecently);

            int toShowRecently = Math.min(PAGE_SIZE, recentlyDataList.size());
            for (int i = 0; i < toShowRecently; i++) {
                flatList.add(HistoryItem.createItem(
                        2,
                        recentlyDataList.get(i)));
            }
            recentPage = 1;
        }

        if (!allDataList.isEmpty()) {
            int recentDisplayed = recentlyDataList.size();
            // Example: 30 recent and 50 older entries produce the recent header, 30 items, the
            // older header and 36 items. With 40 recent entries, only the recent header and 36
            // items appear, and hasMoreAllData is set.
            if (recentDisplayed <= PAGE_SIZE) {
                HistoryItem titleAll = HistoryItem.createHeader(
                        1,
                        getString(1897005855));
                flatList.add(titleAll);

                int toShowAll = Math.min(PAGE_SIZE, allDataList.size());
                for (int i = 0; i < toShowAll; i++) {
                    flatList.add(HistoryItem.createItem(
                            3,
                            allDataList.get(i)));
                }
                allPage = 1;
            } else {
                hasMoreAllData = true;
            }
        }
    }

    /**
     * The page counter is raised before scheduling, and the delayed task reads the new value to
     * work out which slice to append.
     */
    private void loadMore() {
        if (recentPage < recentTotalPages) {
            recentPage += 1;
            scheduleRecentPage();
        } else if (recentPage >= recentTotalPages) {
            if (allPage < allTotalPages) {
                allPage += 1;
                scheduleAllPage();
            }
        }
    }

    private void scheduleRecentPage() {
        // Set immediately, so any scroll events during the delay fail shouldLoadMore.
        isLoadingMore = true;
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadNextRecentPage();
                    }
                }, LOAD_DELAY_MS);
    }

    private void loadNextRecentPage() {
        // Slices the current page. With recentPage 2 and 40 entries, to = min(72, 40) = 40 and
        // from = min(36, 40) = 36, which appends items 36 to 39. Capping from at to keeps subList
        // valid if entries were deleted.
        int to = Math.min(recentPage * PAGE_SIZE, recentlyDataList.size());
        int from = Math.min((recentPage - 1) * PAGE_SIZE, to);
        List<AppInfo2> pageData = recentlyDataList.subList(from, to);
        appendRecentItems(pageData);
        // After the last recent page, the held-back older section is added with its header and
        // first page, and the adapter is reset from the full flatList. The header check stops it
        // from being added twice.
        if (recentPage == recentTotalPages && hasMoreAllData) {
            int headerIdx = indexOfAllHeader();
            if (headerIdx >= flatList.size()) {
                flatList.add(HistoryItem.createHeader(
                        1,
                        getString(1897005855)));
                int toShow = Math.min(PAGE_SIZE, allDataList.size());
                for (int i = 0; i < toShow; i++) {
                    flatList.add(HistoryItem.createItem(
                            3,
                            allDataList.get(i)));
                }
                HistoryItem[] array = flatList
                        .toArray(new HistoryItem[0]);
                historyAdapter.setItems(array);
            }
        }
        isLoadingMore = false;
    }

    /**
     * Skips apps already shown, matched by app ID. The new items go to the adapter and to flatList
     * in the same order, so the mirror stays aligned without a full reset.
     */
    private void appendRecentItems(List<AppInfo2> data) {
        List<HistoryItem> newItems = new ArrayList<>();
        for (AppInfo2 appInfo : data) {
            if (!isDisplayed(appInfo)) {
                HistoryItem item = HistoryItem.createItem(
                        2,
                        appInfo);
                newItems.add(item);
            }
        }
        if (!newItems.isEmpty()) {
            historyAdapter.appendItems(newItems);
            for (HistoryItem item : newItems) {
                flatList.add(item);
            }
        }
    }

    private void scheduleAllPage() {
        isLoadingMore = true;
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadNextAllPage();
                    }
                }, LOAD_DELAY_MS);
    }

    private void loadNextAllPage() {
        // With allPage 2 and 50 older entries, this appends items 36 to 49.
        int to = Math.min(allPage * PAGE_SIZE, allDataList.size());
        int from = Math.min((allPage - 1) * PAGE_SIZE, to);
        List<AppInfo2> pageData = allDataList.subList(from, to);
        appendAllItems(pageData);
        isLoadingMore = false;
    }

    /**
     * Works like appendRecentItems but creates type-3 items for the older section.
     */
    private void appendAllItems(List<AppInfo2> data) {
        List<HistoryItem> newItems = new ArrayList<>();
        for (AppInfo2 appInfo : data) {
            if (!isDisplayed(appInfo)) {
                HistoryItem item = HistoryItem.createItem(
                        3,
                        appInfo);
                newItems.add(item);
            }
        }
        if (!newItems.isEmpty()) {
            historyAdapter.appendItems(newItems);
            for (HistoryItem item : newItems) {
                flatList.add(item);
            }
        }
    }

    /**
     * Matches by app ID. An entry with a null app or null ID always counts as not displayed, so it
     * is always appended.
     */
    private boolean isDisplayed(AppInfo2 appInfo) {
        if (appInfo == null || appInfo.getAppId() == null) {
            return false;
        }
        for (HistoryItem item : flatList) {
            if (item.getAppInfo() != null && item.getAppInfo().getAppId() != null) {
                if (item.getAppInfo().getAppId().equals(appInfo.getAppId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the type-2 items currently in flatList.
     */
    private int countRecentItems() {
        int count = 0;
        for (HistoryItem item : flatList) {
            if (item.getType() == 2) {
                count++;
            }
        }
        return count;
    }

    private int countAllItems() {
        int count = 0;
        for (HistoryItem item : flatList) {
            if (item.getType() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the flatList entries whose isSelected is true. shouldLoadMore compares this count
     * against the last visible position.
     */
    private int countSelected() {
        int count = 0;
        for (HistoryItem item : flatList) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Collects the matches first and removes them afterwards, so the list is never changed while
     * it is being iterated. A null list or ID does nothing.
     */
    private void removeByAppId(List<AppInfo2> list, String appId) {
        if (list == null || appId == null) {
            return;
        }
        List<AppInfo2> toRemove = new ArrayList<>();
        for (AppInfo2 appInfo : list) {
            if (appId.equals(appInfo.getAppId())) {
                toRemove.add(appInfo);
            }
        }
        list.removeAll(toRemove);
    }

    /**
     * Removes every displayed entry with the app ID, then resets the adapter from flatList so the
     * two stay identical.
     */
    private void removeDisplayItemsByAppId(String appId) {
        if (appId == null) {
            return;
        }
        List<HistoryItem> toRemove = new ArrayList<>();
        for (HistoryItem item : flatList) {
            if (item.getAppInfo() != null
                    && appId.equals(item.getAppInfo().getAppId())) {
                toRemove.add(item);
            }
        }
        flatList.removeAll(toRemove);
        HistoryItem[] array = flatList.toArray(new HistoryItem[0]);
        historyAdapter.setItems(array);
    }

    /**
     * Returns the index of the last type-2 item, or 0 when there is none.
     */
    private int lastRecentIndex() {
        int last = 0;
        for (int i = 0; i < flatList.size(); i++) {
            if (flatList.get(i).getType() == 2) {
                last = i;
            }
        }
        return last;
    }

    private boolean hasRecent() {
        return !recentlyDataList.isEmpty();
    }

    /**
     * True only when the older section was held back and still has entries.
     */
    private boolean hasMoreAll() {
        return hasMoreAllData && !allDataList.isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the content observer when the activity is destroyed.
        unregisterObserver();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-binds every row after a configuration change. It is guarded because the adapter is
        // only created in initView.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }
}
