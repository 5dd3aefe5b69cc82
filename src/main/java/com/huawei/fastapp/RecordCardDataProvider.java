/*
 * Builds the LocalCardBean rows for a local record card from two sources: recently used apps read
 * through FastAppDBManager and the user's apps fetched through MyAppManager. start registers
 * content observers on the installed-app and my-app URIs, sizes the card, and starts a my-apps
 * query. Observer changes pass through handlers that merge repeated notifications into one
 * refreshAll or requestMyApps. Each counted load raises pendingRequests, and refreshCards rebuilds
 * the rows only when updateContentVisibility brings that count back to zero. It then refreshes the
 * card node and releases the registered callbacks. stop clears the cards, observers, callbacks and
 * node.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.node.QuickSearchAppCombinedNode;
import com.huawei.fastapp.app.card.widget.localrecordcard.LocalCardBean;
import com.huawei.fastapp.app.card.widget.localrecordcard.LocalRecordCardNode;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * provide the record card model
 *
 */
public class RecordCardDataProvider {

    private static final String TAG = "RecordCardDataProvider";

    /**
     * Each handler removes its pending message before sending a new one, so a burst of changes
     * leads to a single reload.
     */
    private static final int MSG_HISTORY_UPDATE = 100;
    private static final int MSG_MYAPPS_UPDATE = 101;

    /**
     * Upper bound on the rows read by queryRecentVisibleApps.
     */
    private static final int MAX_RECORD_COUNT = 10;

    /**
     * Guards installedApps between the writes posted to the main thread and reads in getInstalledApps.
     */
    private static final Object lock = new Object();
    /**
     * Used for resources, string lookups, the content resolver and the database manager.
     */
    private Context context;

    /**
     * Defaults only; updateCardCount sets the installed cap to the card count and the my-apps cap
     * to twice that.
     */
    private int maxInstalledItems = 4;
    private int maxMyAppsItems = 8;

    /**
     * Number of loads still outstanding; requestMyApps and refreshAll add one,
     * updateContentVisibility removes one.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Rebuilt from scratch by refreshCards; setLocalCards replaces the list object itself.
     */
    private List<LocalCardBean> localCards = new ArrayList<>();

    private ContentObserver historyObserver;
    private ContentObserver myAppsObserver;

    private AbsNode cardNode;

    /**
     * Replaced in place on the main thread under lock by setInstalledItems, and read under lock by
     * getInstalledApps.
     */
    private List<InstalledAppItem> installedApps = new ArrayList<>();
    private List<MyAppItem> myApps = new ArrayList<>();

    /**
     * Replaced as a whole set by loadInstalledFromDb on the executor thread; isWhitelisted reads
     * whichever set is current.
     */
    private Set<String> whitelistedPackages = new HashSet<>();

    /**
     * Set by start and cleared by stop; isActive only reports it.
     */
    private boolean active = false;
    /**
     * Callbacks are held weakly, so a collected callback is skipped at release time.
     */
    private Map<String, WeakReference<Releasable>> callbackMap = new HashMap<>();

    public RecordCardDataProvider() {
        this.context = ApplicationWrapper.d().b();
    }

    public boolean isWhitelisted(String pkg) {
        // Null or empty package names are never whitelisted.
        return !TextUtils.isEmpty(pkg) && whitelistedPackages.contains(pkg);
    }

    public boolean isActive() {
        return active;
    }

    public void start() {
        // Observers are registered first so changes made during the first loads still trigger a
        // reload, and the card count is set before the asynchronous loads start.
        active = true;
        registerObservers();

        updateCardCount();

        refreshMyApps();

        loadInstalledFromDb();
    }

    public void stop() {
        active = false;
        // stop drops the built rows and all listeners, and detaches the card node so later
        // rebuilds notify nothing.
        localCards.clear();
        unregisterObservers();
        clearCallbacks();
        cardNode = null;
    }

    public void registerObservers() {
        // Earlier observers are removed first, so calling this twice does not leave duplicate
        // registrations.
        unregisterObservers();
        final MyAppsHandler myAppsHandler = new MyAppsHandler();
        myAppsObserver = new ContentObserver(myAppsHandler) {

            @Override
            public void onChange(boolean selfUpdate) {
                FastLogUtils.iF(TAG, "myAppsObserver onChange ---->  selfUpdate: " + selfUpdate);
                // A queued update that has not run yet is dropped and replaced by this one.
                myAppsHandler.removeMessages(MSG_MYAPPS_UPDATE);
                myAppsHandler.sendEmptyMessage(MSG_MYAPPS_UPDATE);
            }
        };

        final HistoryHandler historyUpdateHandler = new HistoryHandler();
        historyObserver = new ContentObserver(historyUpdateHandler) {
            @Override
            public void onChange(boolean selfUpdate) {
                FastLogUtils.iF(TAG, "historyObserver onChange ---->  selfUpdate: " + selfUpdate);
                historyUpdateHandler.removeMessages(MSG_HISTORY_UPDATE);
                historyUpdateHandler.sendEmptyMessage(MSG_HISTORY_UPDATE);
            }
        };

        // Changes to installed-app rows, including descendant URIs, trigger refreshAll through the
        // history handler.
        context.getContentResolver().registerContentObserver(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI,
                true, historyObserver);
        context.getContentResolver().registerContentObserver(DatabaseContract.MyAppInfoColumns.CONTENT_URI,
                true, myAppsObserver);
    }

    public void unregisterObservers() {
        // With no context there is no resolver to unregister from, and the observer fields are
        // left as they are.
        if (this.context == null) {
            return;
        }

        if (historyObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
        if (myAppsObserver != null) {
            this.context.getContentResolver().unregisterContentObserver(myAppsObserver);
            myAppsObserver = null;
        }
    }

    public void addCallback(String key, Releasable callback) {
        // The first callback registered under a key is kept; later ones with the same key are
        // ignored until removeCallback.
        if (!callbackMap.containsKey(key)) {
            callbackMap.put(key, new WeakReference<>(callback));
        }
    }

    public void clearCallbacks() {
        if (callbackMap.isEmpty()) {
            return;
        }
        callbackMap.clear();
    }

    public void removeCallback(String key) {
        callbackMap.remove(key);
    }

    /**
     * Not counted in pendingRequests, so it never holds back or triggers a card rebuild.
     */
    private void loadInstalledFromDb() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FastAppDBManager dbManager = FastAppDBManager.getInstance(context);
                whitelistedPackages = dbManager.queryRecentPkgNames();
            }
        });
    }

    public void refreshMyApps() {
        requestMyApps();
    }

    public void requestMyApps() {
        // Counted before the query; the success path decrements through loadInstalledApps and
        // setInstalledItems, and the failure path decrements directly.
        pendingRequests.getAndIncrement();
        MyAppManager.getInstance().queryApps(context, new CodeResultCallback<List<MyAppItem>>() {
            @Override
            public void onResult(int result, String errorCode, List<MyAppItem> module) {
                // Result 1 is success; apps with invalid names or PWA packages are filtered out,
                // and a null or empty result yields an empty list.
                if (result == 1) {
                    List<MyAppItem> filterData = new ArrayList<>();
                    if (!AppUtils.isEmptyList(module)) {
                        for (MyAppItem app : module) {
                            if (RpkUtils.isValidAppName(app.getAppName()) && !ProcessUtils.isPwaPackage(app.getPkgName())) {
                                filterData.add(app);
                            }
                        }
                    }

                    updateMyApps(filterData, false);
                    FastLogUtils.iF(TAG, "myappsData" + myApps.size());

                    // On success the single count from this request is released only after the
                    // installed apps have also been reloaded.
                    loadInstalledApps();
                } else {
                    updateContentVisibility("requestMyApps.fail");
                }
            }
        });
    }

    /**
     * Load install-package apps.
     */
    public void loadInstalledApps() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FastAppDBManager manager = FastAppDBManager.getInstance(context.getApplicationContext());
                // The query runs on the executor, and the result is posted to the main looper, so
                // installedApps and the rebuild are updated on the main thread.
                final List<InstalledAppItem> installedItems = manager.queryRecentVisibleApps(MAX_RECORD_COUNT);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            setInstalledItems(installedItems);
                        }
                    }
                });
            }
        });
    }

    public void refreshAll() {
        // One count covers loadInstalledApps, which releases it through setInstalledItems.
        pendingRequests.getAndIncrement();
        loadInstalledApps();
        loadInstalledFromDb();
    }

    /**
     * Rebuilds only on the last outstanding load. For example, with a my-apps query and a
     * refreshAll both pending (count 2), the first completion leaves 1 and returns, and the second
     * reaches 0 and calls refreshCards.
     */
    private synchronized void updateContentVisibility(String what) {
        pendingRequests.getAndDecrement();

        if (pendingRequests.get() > 0) {
            FastLogUtils.iF(TAG, "updateContentVisibility-->wait all request return. caller:" + what);
            return;
        }

        refreshCards();

        FastLogUtils.iF(TAG, "updateContentVisibility-->" + pendingRequests + ",isNeedUpdateRequestState:" + ","
                + "caller:" + what);
    }

    /**
     * Update data
     *
     * @param userChangedData data is change
     */
    public void updateMyApps(List<MyAppItem> userChangedData, boolean fromClone) {
        // With fromClone the current list is re-sorted instead of the argument.
        if (fromClone) {
            userChangedData = this.myApps;
        }

        if (userChangedData == null) {
            return;
        }

        // The sorted items get their icons cleared, then reuse an old icon only when an old item
        // with the same package has an equal, non-null icon process string and a non-null icon.
        List<MyAppItem> clonedMyApps = AppSortManager.sortAppList(userChangedData, context);
        List<MyAppItem> myAps = new ArrayList<>();

        //get icon from old my app data
        for (int removeLastNum = 0; removeLastNum < clonedMyApps.size(); removeLastNum++) {
            MyAppItem item = clonedMyApps.get(removeLastNum);
            item.setAppIcon(null);
            for (MyAppItem oldItem : myApps) {
                if (oldItem.getPkgName().equals(item.getPkgName())) {
                    if (oldItem.getIconProcessString() != null && oldItem.getIconProcessString().equals(item.getIconProcessString()) && oldItem.getAppIcon() != null) {
                        item.setAppIcon(oldItem.getAppIcon());
                    }
                }
            }
            myAps.add(item);
        }

        if (this.myApps != null) {
            // The list object is kept and refilled, so references to myApps held elsewhere see the
            // new contents.
            this.myApps.clear();
            if (!myAps.isEmpty()) {
                this.myApps.addAll(myAps);
            }
        }
    }

    /**
     * Copies the input and drops rows with invalid names or empty packages. Icons are reused from
     * old rows with the same package and icon string. Then expression-based rows, no-record
     * packages and PWA packages are removed before installedApps is replaced.
     */
    private void setInstalledItems(List<InstalledAppItem> userChangedData) {

        List<InstalledAppItem> installedItems = new ArrayList<>();
        if (!AppUtils.isEmptyList(userChangedData)) {
            installedItems = new ArrayList<>(userChangedData);
        }

        List<InstalledAppItem> installedItems2 = new ArrayList<>();

        if (installedItems.size() > 0) {
            for (int removeLastNum = 0; removeLastNum < installedItems.size(); removeLastNum++) {
                InstalledAppItem installedItem = installedItems.get(removeLastNum);
                if (!RpkUtils.isValidAppName(installedItem.getName()) || TextUtils.isEmpty(installedItem.getPackageName())) {
                    continue;
                } else {
                    installedItem.setIcon(null);
                    for (InstalledAppItem oldItem : this.installedApps) {
                        if (oldItem != null && oldItem.getPackageName() != null && oldItem.getPackageName().equals(installedItem.getPackageName())) {
                            if (oldItem.getIconString() != null && oldItem.getIconString().equals(installedItem.getIconString())) {
                                installedItem.setIcon(oldItem.getIcon());
                            }
                        }
                    }
                    installedItems2.add(installedItem);
                }
            }
        }

        if (this.context != null) {
            List<String> appNoRecordList = WhitelistUtils.getNoRecordRpkList(context);
            // 去除模板application
            Iterator<InstalledAppItem> iterator = installedItems2.iterator();
            while (iterator.hasNext()) {
                InstalledAppItem item = iterator.next();
                if (ExpressionUtils.isExpression(item.getIconString())
                        || ExpressionUtils.isExpression(item.getName())
                        || WhitelistUtils.isNoRecordRpk(item.getPackageName(), appNoRecordList)
                        || ProcessUtils.isPwaPackage(item.getPackageName())) {
                    iterator.remove();
                }
            }
        }

        if (this.installedApps != null) {
            this.installedApps.clear();
            if (!installedItems2.isEmpty()) {
                this.installedApps.addAll(installedItems2);
            }
        }

        // Reached for every result, including an empty one, so each counted load releases its
        // count here.
        updateContentVisibility("addInstalledItemInData");
    }

    /**
     * Update card count relative to the screen split state.
     */
    public void updateCardCount() {
        // The base count comes from a resource. Split mode with a screen no taller than wide
        // forces 4, giving caps of 4 installed and 8 my-apps rows. A large font then sets the item
        // height count to 3 without changing the caps.
        int count = context.getResources().getInteger(R.integer.card_minimum_quantity);
        // If the screen is split, the number of cards should be four.
        if (FastAppPreferenceManager.getInstance(context).getBoolean("frag_fast_app_is_split", false)
                && QAViewUtils.getScreenHeight() <= QAViewUtils.getScreenWidth()) {
            count = 4;
        }
        maxInstalledItems = count;
        maxMyAppsItems = count * 2;
        if (TextSizeUtils.isFontScaleLarge(context)) {
            count = 3;
        }
        // Only a LocalRecordCardNode receives the item height.
        if (cardNode instanceof LocalRecordCardNode) {
            ((LocalRecordCardNode) cardNode).setItemHeight(count);
        }
    }

    public void setCardNode(AbsNode node) {
        this.cardNode = node;
    }

    public List<LocalCardBean> getLocalCards() {
        return localCards;
    }

    public void setLocalCards(List<LocalCardBean> localCards) {
        this.localCards = localCards;
    }

    public List<InstalledAppItem> getInstalledApps() {
        // Returns a new list holding at most maxInstalledItems rows, copied under lock.
        List<InstalledAppItem> list = new ArrayList<>();
        synchronized (lock) {
            for (int i = 0; i < installedApps.size(); i++) {
                if (i < maxInstalledItems) {
                    list.add(installedApps.get(i));
                } else {
                    break;
                }
            }
        }
        return list;
    }

    public List<MyAppItem> getMyAppsForDisplay() {
        // Returns a new list holding at most maxMyAppsItems rows.
        List<MyAppItem> list = new ArrayList<>();
        for (int i = 0; i < myApps.size(); i++) {
            if (i < maxMyAppsItems) {
                list.add(myApps.get(i));
            } else {
                break;
            }
        }
        return list;
    }

    /**
     * refresh card data
     */
    public void refreshCards() {

        // Builds the rows in order: type 0 title plus up to maxInstalledItems type 1 rows when
        // installed apps exist, then a type 2 title, type 3 rows up to maxMyAppsItems or a type 6
        // row when there are no my apps, and a type 9 bottom row. For example, 2 installed apps
        // and no my apps give types 0,1,1,2,6,9.
        localCards.clear();
        // add recent launch title card
        if (!CollectionUtils.isEmpty(installedApps)) {
            LocalCardBean titleBean = new LocalCardBean();
            titleBean.setType(0);
            titleBean.setTitleText(context.getString(R.string.fastapp_recent_launch));
            localCards.add(titleBean);

            for (int i = 0; i < installedApps.size(); i++) {
                // The first row without a package name ends the loop, so any rows after it are
                // left out too.
                if (installedApps.get(i).getPackageName() == null) {
                    break;
                }

                if (i < maxInstalledItems) {
                    LocalCardBean bean = new LocalCardBean(installedApps.get(i));
                    bean.setType(1);
                    localCards.add(bean);
                } else {
                    break;
                }
            }
        }
        // add mine title card
        LocalCardBean titleBean = new LocalCardBean();
        titleBean.setType(2);
        titleBean.setTitleText(context.getString(R.string.fastapp_mine_card));
        localCards.add(titleBean);
        // add my apps cards
        if (!CollectionUtils.isEmpty(myApps)) {
            for (int i = 0; i < myApps.size(); i++) {
                // As with installed apps, a null package name stops the my-apps rows at that
                // point.
                if (myApps.get(i).getPkgName() == null) {
                    break;
                }

                if (i < maxMyAppsItems) {
                    LocalCardBean bean = new LocalCardBean(myApps.get(i));
                    bean.setType(3);
                    localCards.add(bean);
                } else {
                    break;
                }
            }
        } else {
            LocalCardBean addCardBean = new LocalCardBean();
            addCardBean.setType(6);
            localCards.add(addCardBean);
        }

        // add bottom card
        LocalCardBean bottomBean = new LocalCardBean();
        bottomBean.setType(9);
        localCards.add(bottomBean);

        // With both sources empty no rows are shown at all, not even the titles.
        if (CollectionUtils.isEmpty(installedApps) && CollectionUtils.isEmpty(myApps)) {
            localCards.clear();
        }

        if (cardNode instanceof LocalRecordCardNode) {
            ((LocalRecordCardNode) cardNode).refreshData();
        }

        if (this.cardNode instanceof QuickSearchAppCombinedNode) {
            ((QuickSearchAppCombinedNode) this.cardNode).release();
        }

        // After each rebuild every registered callback still alive is released.
        if (!callbackMap.isEmpty()) {
            for (Map.Entry<String, WeakReference<Releasable>> entry : callbackMap.entrySet()) {
                Releasable callback = entry.getValue().get();
                if (callback != null) {
                    callback.release();
                }
            }
        }
    }

    private class HistoryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Installed-app changes reload both the visible recent apps and the whitelisted
            // package set.
            refreshAll();
        }
    }

    private class MyAppsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // My-app changes start a new counted my-apps query.
            requestMyApps();
        }
    }
}
