/*
 * Shows one grid that holds the user's recently used apps (history) and the user's pinned "my
 * apps". It loads both lists asynchronously through FastAppManager and MyAppsManager, and
 * requestCounter makes updateContentVisibility wait until every started load has answered before
 * it shows the list or the empty state. Content observers on the history and my-apps tables post
 * to handlers that reload each list. A long press builds a context menu, lifts the item and lets
 * ItemTouchHelper drag it. The my-apps order is kept as a JSON array of package names under
 * "key_flag_my_app_sort". Exposure start times are stamped when the tab becomes visible and
 * reported when it is hidden or paused.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.widget.NetworkRemindBar;
import com.huawei.fastapp.AppPreloadManager;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DensityUtils2;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.LayoutUtils;
import com.huawei.fastapp.LoadCallback;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.app.base.menu.MenuHelper;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BiReporterFactory;
import com.huawei.fastapp.app.databasemanager.AdapterEntry;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.databasemanager.PwaAppRecord;
import com.huawei.fastapp.app.management.bean.SupportCountry;
import com.huawei.fastapp.app.management.menu.ContextMenuManager;
import com.huawei.fastapp.MyAppsContextMenu;
import com.huawei.fastapp.app.management.model.FastAppManager;
import com.huawei.fastapp.app.management.model.HistoryLoadCallback;
import com.huawei.fastapp.app.management.model.MyAppsManager;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.SettingsActivity;
import com.huawei.fastapp.app.management.ui.adapter.ContextMenuRecyclerAdapter;
import com.huawei.fastapp.app.management.view.DragTouchCallback;
import com.huawei.fastapp.app.management.view.FixSearchHeaderView;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.ProtocolParams;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.app.storage.database.DbContracts;
import com.huawei.fastapp.app.ui.ContextMenuRecyclerView;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.widget.NotifyBoxView;
import com.huawei.fastapp.app.ui.widget.bubbletips.DragBubbleTip;
import com.huawei.fastapp.app.utils.AppInfoConverter;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.IntentUtils;
import com.huawei.fastapp.app.utils.RpkTypeUtil;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.utils.DeviceModeUtils;
import com.huawei.fastapp.utils.IntentChecker;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.utils.PackageNameUtils;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MyApps + History display Fragment
 *
 */
public class FragMine extends BaseTabFragment implements ScrollToTopListener,
    NetworkRemindBar.NetworkRemindBarListener {
    private static final String TAG4 = "FragMine";

    /**
     * What the content observers send to historyHandler and myAppsHandler; each onChange removes
     * any pending message of the same code before sending, so a burst of table changes that
     * arrives before the handler runs causes one reload.
     */
    private static final int MSG_HISTORY_CHANGED = 20;
    private static final int MSG_MYAPPS_CHANGED = 21;
    /**
     * Default read for "key_flag_my_data" in requestMyApps, and the value both load flags are
     * reset to in onConfigurationChanged; it equals RefreshHandler.FLAG_INIT.
     */
    private static final int FLAG_NONE = 0;
    /**
     * View type of a my-app card as returned by adapter.getItemViewType and as stored in
     * ItemViewHolder.itemType; menus, drag entry, touch listeners and exposure timing all branch
     * on this value.
     */
    private static final int FLAG_MY_APP_TYPE = 3;
    /**
     * Also used as the vibration length in milliseconds when a context menu opens.
     */
    private static final int DRAG_DELAY_MS = 100;
    private static final int ANIMATION_DURATION_MS = 300;
    private static final int ANIMATION_DELAY_MS = 400;
    /**
     * Duration in milliseconds of the restore animation run by ItemShowHandler.
     */
    private static final int SLIDE_DURATION_MS = 100;
    /**
     * Raw pixel distance on either axis that a finger must move after ACTION_DOWN before the open
     * menu is dismissed and a drag may start.
     */
    private static final int DRAG_MIN_DISTANCE = 10;

    /**
     * View-type values compared with AdapterEntry.getViewType and ItemViewHolder.itemType; in the
     * shown comparisons, my-app cards are matched with FLAG_MY_APP_TYPE.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_MY_APP = 2;


    /**
     * The action to set visibility
     */
    private static final String VISIBLE_ACTION = "BROADCAST_FRAG_MINE_ON_VISIBLE";

    /**
     * Last non-zero bottom navigation height seen by updateNotifyBox. That method uses it when the
     * navigation view reports a height of 0 because it is not laid out yet, and being static it
     * survives a new instance of this fragment.
     */
    private static int bottomNavHeight;


    private FrameLayout contentFrame;

    private DragBubbleTip myAppsTip;

    private DragBubbleTip historyTip;

    ContextMenuRecyclerView recyclerView;

    ContextMenuRecyclerAdapter adapter;

    private MyAppsContextMenu myAppsMenu;

    private ContextMenuManager historyMenu;

    HwBottomNavigationView bottomNavigationView;

    /**
     * Set by visibleReceiver while this fragment is paused; onResume clears it and reloads both
     * lists.
     */
    private boolean hasVisibilityChange = false;
    private NetworkRemindBar networkRemindBar;

    private View moreButton;


    private HistoryHandler historyHandler;
    SortHandler sortHandler;
    DuplicateHandler duplicateHandler;
    private MyAppsHandler myAppsHandler;
    ItemShowHandler itemShowHandler;

    private ContentObserver historyObserver;
    private ContentObserver myAppsObserver;
    private RefreshHandler refreshHandler;
    private GridLayoutManager gridLayoutManager;

    private BroadcastReceiver visibleReceiver;

    private ItemTouchHelper itemTouchHelper;

    private RecyclerView.ViewHolder currentViewHolder;

    /**
     * Number of list loads still awaiting an answer: requestMyApps and an accepted requestHistory
     * add one, and updateContentVisibility called with true takes one off.
     */
    private AtomicInteger requestCounter = new AtomicInteger();
    NotifyBoxView notifyBoxView;
    /**
     * restoreItemView leaves the lifted look in place while this is true.
     */
    boolean isSortMode = false;
    /**
     * Set when a history item's context menu is created; the first move past DRAG_MIN_DISTANCE
     * turns it into an ItemTouchHelper drag and clears it, so one long press starts at most one
     * drag.
     */
    private boolean isItemDragged = false;
    /**
     * Same role as isItemDragged, but for my-app items.
     */
    private boolean isMyAppDragging = false;
    boolean isCallbackEnabled = true;

    /**
     * Cleared just before a my-app removal so that the next my-apps observer notification is
     * swallowed; the observer sets it back to true, and onPause also resets it.
     */
    private boolean isRefreshNeeded = true;
    /**
     * True after the list has been scrolled to its end; it keeps the notify box from coming back
     * on touch-up until an idle scroll away from the end clears it.
     */
    private boolean isNotifyBoxHidden;
    /**
     * Error code kept by showLoadingFailed when networkRemindBar does not exist yet; initViews
     * shows it once the bar is found, and setNetworkOk resets it to -1.
     */
    private int lastErrorCode = -1;

    /**
     * 添加最近使用全局弹框
     *
     * @return 弹框状态，-1 表示不显示
     */

    final int getNotifyState() {
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()
            && RpkTypeUtil.isAppInstalled(getContext(), "com.huawei.intelligent")) {
            if (lastErrorCode <= 0
                && !DeviceModeUtils.isRestrictedMode()) {
                int isShowNotifyBox = FastAppPreferenceManager.getInstance(getContext()).getInt("key_flag_negative_screen", 0);
                String lastReportVersionName = FastAppPreferenceManager.getInstance(getContext())
                    .getString("key_last_negative_screen_refuse_version", null);
                String appVersionName = getAppVersionName();
                if (isShowNotifyBox == 3 && lastReportVersionName != null && appVersionName != null) {
                    String[] lastVersion = lastReportVersionName.split("\\.");
                    String[] newLastVersion = appVersionName.split("\\.");
                    Logger2.debug(TAG4, "lastVersion : " + lastReportVersionName + " :" + appVersionName);
                    if (lastVersion.length == 4 && newLastVersion.length == 4) {
                        if (Integer.parseInt(newLastVersion[1]) - Integer.parseInt(lastVersion[1]) > 0) {
                            return 0;
                        }
                        return 1;
                    }
                }
                Logger2.debug(TAG4, "isShowNotifyBox : " + isShowNotifyBox);
                return isShowNotifyBox;
            }
        }
        return -1;
    }

    /*
     * Used to record this exposure.
     */
    private ArrayList<String> historyPackages = new ArrayList<>();
    /**
     * Same role as historyPackages for my apps; it is filled as a side effect of
     * filterBySortOrder.
     */
    private ArrayList<String> myAppPackages = new ArrayList<>();
    /**
     * Tracks setUserVisibleHint; recordExposure reports nothing while it is false.
     */
    private boolean isUserVisible = true;

    private void recordExposure() {
        // Asks for the holder at every adapter position, but only laid-out positions return one,
        // so only items currently on screen are added to the adapter's exposure sets. The
        // collected sets are then reported against the last loaded package lists, and all four
        // adapter collections are cleared so the next visible period starts from nothing.
        if (recyclerView != null
            && recyclerView.getAdapter() != null
            && isUserVisible) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (recyclerView.findViewHolderForLayoutPosition(i)
                    instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
                    ContextMenuRecyclerAdapter.ItemViewHolder viewHolder = (ContextMenuRecyclerAdapter.ItemViewHolder)
                        recyclerView.findViewHolderForLayoutPosition(i);
                    if (viewHolder != null) {
                        adapter.addExposure(viewHolder.packageName,
                            viewHolder.titleView.getText().toString(), viewHolder.itemType);
                        Logger2.debug(TAG4, "recordExposure : itemView: " + viewHolder.titleView.getText() +
                            isUserVisible);
                    }
                }
            }
            /**
             * Report exposure data.
             */
            ExposureReporter.reportExposure(getContext(), adapter.historyExposurePkgs, historyPackages, "history");
            ExposureReporter.reportExposure(getContext(), adapter.myAppExposurePkgs, myAppPackages, "myapps");

            adapter.historyExposurePkgs.clear();
            adapter.myAppExposurePkgs.clear();
            adapter.historyExposureTimes.clear();
            adapter.myAppExposureTimes.clear();

        }
    }

    private void recordAttachTime() {
        // Stamps the current time as the exposure start for every laid-out item: history items
        // when itemType is TYPE_HISTORY and my-app items when it is FLAG_MY_APP_TYPE. It runs on
        // resume and when the tab becomes visible, which pairs it with recordExposure on pause and
        // hide.
        if (recyclerView != null
            && recyclerView.getAdapter() != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (recyclerView.findViewHolderForLayoutPosition(i)
                    instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
                    ContextMenuRecyclerAdapter.ItemViewHolder viewHolder = (ContextMenuRecyclerAdapter.ItemViewHolder)
                        recyclerView.findViewHolderForLayoutPosition(i);
                    if (viewHolder != null) {
                        String packageName = viewHolder.packageName;
                        if (packageName != null) {
                            if (viewHolder.itemType == TYPE_HISTORY) {
                                adapter.historyExposureTimes.put(packageName, System.currentTimeMillis() + "");
                                Logger2.debug(TAG4, "onViewAttachedToWindow\uff1ahistory + onResume :" +
                                    viewHolder.titleView.getText());
                            }
                            if (viewHolder.itemType == FLAG_MY_APP_TYPE) {
                                adapter.myAppExposureTimes.put(viewHolder.packageName,
                                    System.currentTimeMillis() + "");
                                Logger2.debug(TAG4, "onViewAttachedToWindow\uff1amyapp + onResume :" +
                                    viewHolder.titleView.getText());
                            }

                        }
                    }
                }
            }
        }

    }

    final void refreshMyApps() {
        // Runs after 200 ms. Only the exposure list is rebuilt here: myAppPackages is refilled in
        // the stored sort order. A failure goes through updateContentVisibility with false.
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyAppsManager.getInstance().loadMyApps(getActivity(), new LoadCallback<List<MyAppItem>>() {
                    @Override
                    public void onLoadFailed(int retCode, String errorMsg) {
                        updateContentVisibility("requestMyApps.fail", false);
                    }

                    @Override
                    public void onLoadSucceed(List<MyAppItem> myApps) {
                        Logger2.debug(TAG4, "refreshMyAppsSlotIds onLoadSucceed");
                        // Unsupported app types are dropped so that the rebuilt exposure list
                        // matches the entries requestMyApps would display.
                        List<MyAppItem> listMyApps = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(myApps)) {
                            for (MyAppItem myApp : myApps) {
                                if (RpkTypeUtil.isSupportedType(myApp.getAppType())) {
                                    listMyApps.add(myApp);
                                }
                            }
                        }
                        /**
                         * List exposure reset
                         */
                        myAppPackages = new ArrayList<>();
                        // The list that filterBySortOrder returns is not used; only its appends to
                        // myAppPackages matter here.
                        JSONArray newVAppsSort = JSON.parseArray(
                            FastAppPreferenceManager.getInstance(getContext()).getString("key_flag_my_app_sort", "[]"));
                        // 过滤同排序
                        filterBySortOrder(listMyApps, newVAppsSort);
                    }
                });
            }
        }, 200L);
    }

    /**
     * Register co-located broadcast listening
     */
    private void registerVisibleReceiver() {
        if (this.getActivity() != null) {
            // Unregistering first, which also nulls the field, keeps a second onPause from
            // registering the same receiver twice.
            unregisterVisibleReceiver();
            if (visibleReceiver == null) {
                // onResume of a FragMine instance broadcasts VISIBLE_ACTION, and only paused
                // instances have this receiver registered, so it marks them as stale and they
                // reload when they resume.
                visibleReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null || IntentChecker.isInvalid(intent)) {
                            return;
                        }
                        String actionStr = intent.getAction();
                        if (VISIBLE_ACTION.equals(actionStr)) {
                            Logger2.info(TAG4, "BROADCAST_FRAG_MINE_ON_VISIBLE");
                            hasVisibilityChange = true;
                        }
                    }
                };
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(VISIBLE_ACTION);
            LocalBroadcastHelper.getInstance(this.getActivity()).registerReceiver(visibleReceiver, filter);
        }
    }

    private void requestMyApps() {
        // Incremented before the load starts so that updateContentVisibility can wait for this
        // answer and the history answer together.
        requestCounter.getAndIncrement();
        MyAppsManager.getInstance().loadMyApps(getActivity(), new LoadCallback<List<MyAppItem>>() {

            @Override
            public void onLoadFailed(int retCode, String errorMsg) {
                updateContentVisibility("requestMyApps.fail", true);
            }

            @Override
            public void onLoadSucceed(List<MyAppItem> myApps) {
                Logger2.debug(TAG4, "onLoadSucceed");
                List<MyAppItem> listMyApps = new ArrayList<>();
                if (!CollectionUtils.isEmpty(myApps)) {
                    for (MyAppItem myApp : myApps) {
                        if (RpkTypeUtil.isSupportedType(myApp.getAppType())) {
                            listMyApps.add(myApp);
                        }
                    }
                }

                // Entries of the previous exposure list that are still present are overwritten
                // with "", so the non-empty ones left are apps that disappeared. They are reported
                // individually with their old index, and only while the receiver is unregistered
                // (the fragment is resumed) and the tab is visible.
                if (!myAppPackages.isEmpty()) {
                    for (MyAppItem appDbRecord : myApps) {
                        if (myAppPackages.indexOf(appDbRecord.getPkgName()) >= 0) {
                            myAppPackages.set(myAppPackages.indexOf(appDbRecord.getPkgName()), "");
                        }
                    }
                    if (!myAppPackages.isEmpty() && visibleReceiver == null) {
                        for (String packageName : myAppPackages) {
                            if (!TextUtils.isEmpty(packageName)) {
                                if (isUserVisible) {
                                    Logger2.debug(TAG4, "single exposure: packageName :" + packageName);
                                    ExposureReporter.reportSingleExposure(getContext(), packageName,
                                        myAppPackages.indexOf(packageName), "myapps");
                                }
                            }
                        }
                    }
                }
                /**
                 * List exposure reset
                 */
                myAppPackages = new ArrayList<>();
                // 保留列表中已加载的图标
                List<MyAppItem> oldMyapp = adapter.getMyAppList();
                // An already decoded icon is copied to the new item when the package and the icon
                // URL both match, so a reload does not show blank icons while images are fetched
                // again.
                if(oldMyapp != null && oldMyapp.size()>0 && !CollectionUtils.isEmpty(listMyApps)){
                    for(MyAppItem old : oldMyapp){
                        Bitmap myappIcon = old.getAppIcon();
                        String pkgName = old.getPkgName();
                        for(MyAppItem now : listMyApps){
                            if(pkgName.equals(now.getPkgName()) && now.getIconUrl() != null
                                && now.getIconUrl().equals(old.getIconUrl())&&myappIcon!=null){
                                now.setAppIcon(myappIcon);
                            }
                        }
                    }
                }
                // vAppsSort is the same array that mergeSortIds edits in place, so applyMyAppsSort
                // below sees the merged order. When listMyApps is empty it has been cleared, while
                // a new empty array is the one stored.
                JSONArray vAppsSort = JSON.parseArray(
                    FastAppPreferenceManager.getInstance(getContext()).getString("key_flag_my_app_sort", "[]"));
                JSONArray newVAppsSort = mergeSortIds(listMyApps, vAppsSort);
                String vAppsSortStr = newVAppsSort.toString();
                FastAppPreferenceManager.getInstance(getContext()).putString("key_flag_my_app_sort", vAppsSortStr);
                // refreshHandler must exist, which registerHandlers in onCreateView ensures before
                // onActivityCreated issues this request.
                int myDataFlag = refreshHandler.spHelper.getInt("key_flag_my_data", FLAG_NONE);
                applyMyAppsSort(listMyApps, vAppsSort, myDataFlag);
                updateContentVisibility("requestMyApps.sucesss", true);
            }
        });
    }

    private DragTouchCallback dragCallback = new DragTouchCallback(new DragTouchCallback.DragItemCallback() {

        /**
         * When the drag and drop item is within the activeArea of the moved item, call back.
         */
        @Override
        public void onDragEnterListener(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
            // The dragged item only takes the target's place when the target is a my-app card;
            // after moveData the drag is restarted on the target holder, which now holds the moved
            // data.
            int srcPos = srcViewHolder.getAdapterPosition();
            int targetPos = targetViewHolder.getAdapterPosition();
            Logger2.warn(TAG4, "onDragEnterListener-->srcPos:" + srcPos + ",targetPos:" + targetPos);
            if (srcPos >= 0 && targetPos >= 0 && adapter.getItemViewType(targetPos) == FLAG_MY_APP_TYPE) {
                adapter.moveData(srcPos, targetPos);
                itemTouchHelper.startDrag(targetViewHolder);
            }
        }

        @Override
        public void dragStart() {
            if (recyclerView != null) {
                //drag item start not allow recyclerView scroll vertical
                recyclerView.setEnableScrollVertical(false);
            }
        }

        @Override
        public void duplicateRemove() {
            // Finds the last TYPE_EMPTY entry (and may drop one matching history entry on the
            // way); a negative result means there is nothing to remove.
            int removeItemPosition = removeDuplicateItemPosition();
            Logger2.warn(TAG4, "duplicateRemove-->removeItemPosition:" + removeItemPosition);
            if (removeItemPosition < 0) {
                return;
            }
            AdapterEntry removeItem = adapter.getEntries().get(removeItemPosition);
            // An entry without a history record is left in place.
            if (removeItemPosition < adapter.getEntries().size()
                && (removeItem == null || removeItem.getHistoryRecord() == null)) {
                return;
            }
            adapter.removeEntry(removeItemPosition);
            adapter.notifyItemRemoved(removeItemPosition);

            // Maps the adapter position to an index in the my-app list: with history shown, two
            // non-data positions come before the first my-app item, as in toDataPosition. With 4
            // history items, position 8 gives 8 - 4 - 2 = 2; a result outside the list leaves the
            // list untouched.
            int removePos = removeItemPosition - adapter.getHistoryList().size() - 2;
            Logger2.warn(TAG4, "duplicateRemove-->  removePos:" + removePos);
            if (removePos >= 0 && removePos < adapter.getMyAppList().size()) {
                adapter.getMyAppList().remove(removePos);
            }
        }

        /**
         * Remove existing duplicates and return their location.
         */
        private int removeDuplicateItemPosition() {
            // Returns -1 when the list is empty or holds no TYPE_EMPTY entry; otherwise the
            // position of the last such entry.
            int duplicateItemPosition = -1;

            AdapterEntry duplicateItem = null;

            List<AdapterEntry> adapterEntries = adapter.getEntries();
            if (CollectionUtils.isEmpty(adapterEntries)) {
                return duplicateItemPosition;
            }

            // 从后面开始寻找
            for (int i = adapterEntries.size() - 1; i >= 0; i--) {
                if (adapterEntries.get(i).getViewType() != TYPE_EMPTY) {
                    continue;
                }
                duplicateItem = adapterEntries.get(i);
                duplicateItemPosition = i;
                break;
            }
            if (duplicateItem == null) {
                return duplicateItemPosition;
            }

            // Walks back from the end, skipping entries that lack either record, an app id or an
            // app type. It counts TYPE_EMPTY entries and stops once more than one has been passed.
            // The first TYPE_HISTORY entry whose my-app type equals that of the empty entry is
            // removed, and only that one.
            int count = 0;
            // 查找重复
            for (int i = adapterEntries.size() - 1; i >= 0; i--) {
                if (adapterEntries.get(i) == null || adapterEntries.get(i).getHistoryRecord() == null
                    || adapterEntries.get(i).getMyAppRecord() == null
                    || adapterEntries.get(i).getHistoryRecord().getAppId() == null
                    || adapterEntries.get(i).getMyAppRecord().getAppType() == null) {
                    continue;
                }
                if (adapterEntries.get(i).getViewType() == TYPE_EMPTY) {
                    count++;
                    continue;
                }
                if (adapterEntries.get(i).getViewType() != TYPE_HISTORY) {
                    continue;
                }
                if (count > 1) {
                    break;
                }
                if (duplicateItem.getMyAppRecord() != null && adapterEntries.get(i).getMyAppRecord().getAppType()
                    .equals(duplicateItem.getMyAppRecord().getAppType())) {
                    adapter.removeEntry(i);
                    adapter.notifyItemRemoved(i);
                    // 删除一个后，结束循环
                    break;
                }
            }

            return duplicateItemPosition;
        }

    });

    private void showNotifyBoxIfNeeded() {

        // Called on touch up or cancel to undo what opening a context menu hid: the navigation bar
        // comes back, and the notify box comes back only when the state is 0 and scrolling to the
        // end has not hidden it.
        if (!isNotifyBoxHidden) {
            if (bottomNavigationView != null) {
                bottomNavigationView.setVisibility(View.VISIBLE);
                if (notifyBoxView != null
                    && getNotifyState() == 0
                    && !isNotifyBoxHidden) {
                    updateNotifyBox(true);
                    notifyBoxView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setItemClickListener() {
        if (this.adapter == null) {
            return;
        }
        this.adapter.setOnHistoryItemClickListener(new ContextMenuRecyclerAdapter.OnHistoryItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shrinks the card to 90% as press feedback and scales it back after the launch is
                // started.
                view.animate().scaleX(0.9f).scaleY(0.9f).start();
                // Adapter position 0 is not a history item, so position p maps to history index p
                // - 1; position 1 is the first history app.
                InstalledAppItem historyRecord = adapter.getHistoryList().get(position - 1);

                if (historyRecord != null && getContext() != null) {
                    // Only a detail type of 2 combined with a PWA package name goes to the PWA
                    // launcher; every other record is launched through LaunchActivityTask with its
                    // load path, hash and detail fields.
                    if (historyRecord.getDetailType() == 2) {
                        if (PackageNameUtils.isPwaPackage(historyRecord.getPackageName())) {
                            startPwaApp(historyRecord.getPackageName(), "history_other");
                            view.animate().scaleX(1).scaleY(1).start();
                            return;
                        }
                    }

                    Intent intent = new Intent();
                    /**
                     * Pass url parameters for startup.
                     */
                    intent.putExtra("rpk_load_path", historyRecord.getLoadPath());
                    intent.putExtra("rpk_load_app_id", historyRecord.getAppId());
                    intent.putExtra("rpk_load_hash", historyRecord.getLoadPathHash());
                    intent.putExtra("rpk_load_package", historyRecord.getPackageName());
                    intent.putExtra("rpk_load_source", "history_other");
                    intent.putExtra("rpk_detail_type", historyRecord.getDetailType());
                    intent.putExtra("rpk_show_detail_url", historyRecord.getShowDetailUrl());
                    intent.putExtra("rpk_exemption_type", historyRecord.getExemptionType());
                    new LaunchActivityTask(getContext()).execute(intent);
                    view.animate().scaleX(1).scaleY(1).start();
                }
            }
        });
    }

    private void initData() {
    }

    private void setSpanSizeLookup() {
        if (gridLayoutManager != null) {
            // Entries with view type 0, 2 or 4 span the whole row, so each sits on its own line;
            // every other type, history (1) and my-app (3) included, takes one cell. The span
            // count is recomputed from the current screen width on each lookup.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == 0
                        || adapter.getItemViewType(position) == 2
                        || adapter.getItemViewType(position) == 4) {
                        gridLayoutManager.setSpanCount(getSpanCount());
                        return getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    private void applyRecyclerPadding() {
        // Steps listPadding one pixel at a time from -marginWidth up to +marginWidth and applies
        // the first value whose rounded total listPadding + iconPadding reaches marginWidth. With
        // a 1080 px screen, a 144 px icon, a 48 px margin and 5 columns, the total is 0.8p + 36,
        // so p = 14 gives 47 and p = 15 gives 48, and 15 px of padding is set on both sides. If no
        // value qualifies, the padding is left unchanged. gridLayoutManager must already exist.
        float screenWidth = ScreenUtils.getScreenWidth(getContext());

        float iconWidth = getResources().getDimension(R.dimen.list_item_one_line_icon_size);
        float marginWidth = getResources().getDimension(R.dimen.padding_l) + ScreenUiHelper
            .getLayoutPaddingOffsetStart(this.getContext());
        int spanCount = gridLayoutManager.getSpanCount();
        float listPadding = -marginWidth;

        /**
         * 改变listpadding值，使得itemview宽度相等。
         * （改变的padding值使得：屏幕宽度 - (icon宽度 + 2 * iconPadding) × 列数 - 2 × listPadding = 0
         * 条件：padding为正数，即为itemview的宽度不能小于icon的宽度
         */
        for (; isPaddingInRange(listPadding, marginWidth); listPadding++) {
            float iconPadding = ((screenWidth - 2 * listPadding) / spanCount - iconWidth) / 2;
            int listPaddingRound = Math.round(listPadding);
            int totalPaddingRound = Math.round(listPadding + iconPadding);
            /**
             * 条件：listPadding + iconPadding ≥ marginWidth
             */
            if (totalPaddingRound >= marginWidth) {
                Logger2.warn(TAG4, "applyRecyclerViewPadding------------->  listPadding:" + listPadding
                    + "  listPaddingRound:" + listPaddingRound + "  iconPadding:" + iconPadding +
                    "  totalPadding:" + totalPaddingRound);
                recyclerView.setPaddingRelative(listPaddingRound,
                    0, listPaddingRound, 0);
                break;
            }

        }
    }

    /**
     * listPadding <= marginWidth
     */
    private boolean isPaddingInRange(float listPadding, float marginWidth) {
        return listPadding - marginWidth <= 0;
    }

    private void removeNotifyBox() {
        // A view can have only one parent, so removing it from whatever holds it is what hides the
        // box; once detached, later calls do nothing.
        if (notifyBoxView.getParent() != null) {
            ViewParent notifyViewParent = notifyBoxView.getParent();
            if (notifyViewParent instanceof ViewGroup) {
                ((ViewGroup) notifyViewParent).removeView(notifyBoxView);
            }
        }
    }

    private void setMyAppClickListener() {
        if (this.adapter == null) {
            return;
        }
        this.adapter.setOnMyAppItemClickListener(new ContextMenuRecyclerAdapter.OnMyAppItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Converts the adapter position to a my-app index; positions before the my-app
                // items give a negative index and are ignored.
                int position = toDataPosition(pos);
                if (adapter.getMyAppList().size() == 0) {
                    return;
                }

                if (position >= 0) {
                    MyAppItem record = adapter.getMyAppList().get(position);
                    Logger2.info(TAG4, "bean = " + record);
                    if (record == null || getContext() == null) {
                        return;
                    }
                    /**
                     * Action:Jump to the PWA card.
                     */
                    if (record.getDetailType() == 2) {
                        if (PackageNameUtils.isPwaPackage(record.getPkgName())) {
                            startPwaApp(record.getPkgName(), "myapps");
                            return;
                        }
                    }
                    Intent intent = new Intent();
                    ProtocolParams params = new ProtocolParams();
                    params.setSource("myapps");
                    // A start page is passed only when the record has a non-zero start type;
                    // otherwise the app opens at its default page.
                    if (record.getStartType() != 0) {
                        params.setStartPage(record.getStartPage());
                    }
                    params.setPackageName(record.getPkgName());
                    params.setNeedUpdate(false);
                    params.setAppType(record.getAppType());
                    params.setLaunchMode(3);
                    intent.putExtra("rpk_load_page", params);
                    intent.putExtra("rpk_detail_type", record.getDetailType());
                    intent.putExtra("rpk_show_detail_url", record.getShowDetailUrl());
                    intent.putExtra("rpk_exemption_type", record.getExemptionType());
                    new LaunchActivityTask(getContext()).execute(intent);
                }
            }
        });
    }

    private void removeMyAppForSort(Context context, MyAppItem record) {
        // Deletes the package from the stored order. Nothing is written when no order is stored or
        // the order is empty. An order that becomes empty is written as "[]".
        if (record == null) {
            return;
        }
        if (context == null) {
            return;
        }
        FastAppPreferenceManager spHelper = FastAppPreferenceManager.getInstance(context);
        String orderStr;
        JSONArray array = JSON.parseArray(spHelper.getString("key_flag_my_app_sort", "[]"));
        if (CollectionUtils.isEmpty(array)) {
            return;
        }
        if (array.contains(record.getPkgName())) {
            array.remove(record.getPkgName());
        }
        if (array.size() == 0) {
            orderStr = "[]";
        } else {
            orderStr = array.toString();
        }
        Logger2.debug(TAG4, "removeMyAppForSort : array = " + array);
        FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", orderStr);
    }

    /**
     * restore the original state of the UI
     */
    private void restoreItemView(RecyclerView.ViewHolder viewHolder) {
        // Reverses the lift done when the context menu opened: the title becomes visible again and
        // the card scales back to full size.
        if (!isSortMode) {
            if (viewHolder instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
                ((ContextMenuRecyclerAdapter.ItemViewHolder) viewHolder).titleView.setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.animate().scaleX(1).scaleY(1).start();
        }

    }

    /**
     * Update the height of the default nav bar, for adjust the position of notifybox
     */

    private void updateNotifyBox(boolean isNeedLayout) {
        // Only used in China mode, and only while the fragment has a context.
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // The immediate pass may read heights that are not measured yet, so with isNeedLayout a
        // second pass with false is posted to run after the next layout; the false argument keeps
        // it from posting again.
        if (isNeedLayout) {
            notifyBoxView.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug(TAG4, "setNotifyBoxView : hwBottomNavigationHeight: "
                        + notifyBoxView.getChildAt(0).getHeight());
                    updateNotifyBox(false);
                }
            });
        }
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Uses the navigation view's live height, or the cached static value while it reports 0,
        // and then prefers the activity's own navigation height when that is positive.
        int hwBottomNavigationHeight = 0;
        if (bottomNavigationView != null) {
            if (bottomNavigationView.getHeight() == 0) {
                hwBottomNavigationHeight = bottomNavHeight;
            } else {
                hwBottomNavigationHeight = bottomNavigationView.getHeight();
            }
            bottomNavHeight = hwBottomNavigationHeight;
            if (getActivity() != null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof FastAppCenterActivity) {
                    FastAppCenterActivity fastAppCenterActivity = (FastAppCenterActivity) activity;
                    if (fastAppCenterActivity.getBottomNavigationHeight() > 0) {
                        hwBottomNavigationHeight = fastAppCenterActivity.getBottomNavigationHeight();
                    }
                }
            }
        }
        // Free vertical room for the box: for example, screen 2340 minus navigation 168, header
        // 200, box 240 and status top 96 gives 1636. Two notch cases add rect.top back. The value
        // only decides whether the box is shown; its margin comes from the width alone.
        int distance = WXViewUtils.getScreenHeight(getContext()) - hwBottomNavigationHeight
            - searchHeaderView.getHeight() - notifyBoxView.getChildAt(0).getHeight() - rect.top;
        Logger2.debug(TAG4, "setNotifyBoxView : hwBottomNavigationHeight :" + hwBottomNavigationHeight +
            "cvFixSearchHeaderView " + searchHeaderView.getHeight() + "vNotifyBoxView "
            + notifyBoxView.getChildAt(0).getHeight());
        if (LayoutUtils.isNotchScreen(getActivity()) && LayoutUtils.isInNotchArea(searchHeaderView)
            && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            distance += rect.top;
        }
        if (LayoutUtils.isNotchScreen(getActivity()) && WXViewUtils.getScreenHeight(getContext()) != WXViewUtils
            .getScreenHeight() && getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE) {
            distance += rect.top;
        }
        if (distance <= 0) {
            notifyBoxView.setNotifyBoxVisibility(View.GONE);
            return;
        }

        int notifyBoxWidth = notifyBoxView.getChildAt(0).getWidth();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Centres the box horizontally: a 1080 px screen with a 960 px box gives 60. A negative
        // margin is passed in right-to-left layouts. A box as wide as the screen or wider falls
        // back to a twentieth of the screen width, which is 54 on 1080 px.
        int marginLeft = (screenWidth - notifyBoxWidth) / 2;
        Logger2.debug(TAG4, "setNotifyBoxView : marginLeft :" + marginLeft + "  marginTop:" + distance +
            "  rectTop:" + rect.top);
        boolean isRTL = CanvasUtils.isRtl();
        if (marginLeft > 0) {
            if (isRTL) {
                notifyBoxView.setMargin(-marginLeft);
            } else {
                notifyBoxView.setMargin(marginLeft);
            }
        } else {
            if (!isRTL) {
                notifyBoxView.setMargin(screenWidth / 20);
            } else {
                notifyBoxView.setMargin(-screenWidth / 20);
            }
        }
        notifyBoxView.setNotifyBoxVisibility(View.VISIBLE);
        notifyBoxView.setOnBoxButtonClickListener(new NotifyBoxView.OnBoxButtonClickListener() {
            @Override
            public void onButtonClick(boolean isAgree) {
                // Agreeing stores 2 and opens the service detail page in a new task, logging the
                // case where no activity handles the URI. Refusing stores 1 together with the
                // current version name that getNotifyState compares against. Either way the box is
                // detached first.
                if (isAgree) {
                    removeNotifyBox();
                    FastAppPreferenceManager.getInstance(getContext()).putInt("key_flag_negative_screen", 2);
                    Uri uri = Uri.parse(
                        "com.huawei.intelligent://service.hag/service_detail?abilityId=YOUR_ABILITY_ID");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        Logger2.error(TAG4, "openDetailPage ActivityNotFoundException exception.");
                    }
                } else {
                    removeNotifyBox();
                    FastAppPreferenceManager.getInstance(getContext()).putInt("key_flag_negative_screen", 1);
                    String lastNotAgreeVersionName = getAppVersionName();
                    FastAppPreferenceManager.getInstance(getContext())
                        .putString("key_last_negative_screen_refuse_version", lastNotAgreeVersionName);
                }
            }
        });
    }

    private List<MyAppItem> filterBySortOrder(List<MyAppItem> myApps,
                                                    JSONArray vappsSort) {
        // Builds the result in the order of the sort ids, so apps whose package is absent from
        // vappsSort are dropped: sort ["b","a"] with apps [a, b, c] gives [b, a]. Each match is
        // also appended to myAppPackages, which callers reset beforehand. Null input returns an
        // empty list.
        List<MyAppItem> myAppList = new ArrayList<>();
        if (myApps == null || vappsSort == null) {
            return myAppList;
        }

        for (int i = 0; i < vappsSort.size(); i++) {
            for (int j = 0; j < myApps.size(); j++) {
                if (myApps.get(j).getPackageName().equals(vappsSort.get(i))) {
                    myAppList.add(myApps.get(j));
                    /**
                     * Record the exposed list.
                     */

                    myAppPackages.add(myApps.get(j).getPackageName());
                }
            }
        }
        return myAppList;
    }


    private void setHistoryTouchListener(final RecyclerView.ViewHolder holder) {
        // The holder is recorded on every event so the context-menu listener knows which card to
        // lift. Returning false lets the same events reach the item's own click and long-click
        // handling, which is what opens the context menu.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0.0f;
            private float downY = 0.0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();

                setCurrentViewHolder(holder);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used, so the distance stays correct even if
                        // the card moves or scales under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float absX = Math.abs(event.getRawX() - downX);
                        float absY = Math.abs(event.getRawY() - downY);
                        handleHistoryDragMove(absX, absY, holder);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // fall through
                    case MotionEvent.ACTION_UP:
                        isItemDragged = false;
                        // restore UI
                        restoreItemView(holder);
                        // show the navbar
                        showNotifyBoxIfNeeded();
                        break;
                    default:
                        // Any other action, such as an extra pointer, cancels a pending drag.
                        isItemDragged = false;
                        break;
                }

                return false;
            }
        });
    }

    private JSONArray mergeSortIds(List<MyAppItem> myApps, JSONArray sortArray) {
        // Reconciles the stored order with the loaded apps, editing sortArray in place. No apps
        // clears it and returns a new empty array. More apps than ids appends the missing packages
        // after the existing ones, so sort [a, b] with apps [b, c, a] gives [a, b, c]. Otherwise
        // ids of apps that are gone are dropped: sort [a, b, x] with apps [a, b] gives [a, b].
        // Duplicates are removed last.
        JSONArray newSortArray = new JSONArray();
        if (CollectionUtils.isEmpty(myApps)) {
            if (!CollectionUtils.isEmpty(sortArray)) {
                sortArray.clear();
            }
            return newSortArray;
        }

        if (myApps.size() > sortArray.size()) {
            newSortArray = appendMissingIds(myApps, sortArray);
            // 需要添加。
        } else {
            newSortArray = retainSortedIds(myApps, sortArray);
        }

        return removeDuplicateIds(newSortArray);
    }

    private void setCurrentViewHolder(RecyclerView.ViewHolder holder) {
        currentViewHolder = holder;
    }

    private void setMyAppTouchListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0.0f;
            private float downY = 0.0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();

                setCurrentViewHolder(holder);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float absX = Math.abs(event.getRawX() - downX);
                        float absY = Math.abs(event.getRawY() - downY);
                        handleMyAppDragMove(absX, absY, holder);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // fall through
                    case MotionEvent.ACTION_UP:
                        isMyAppDragging = false;
                        // restore UI
                        restoreItemView(holder);
                        // show the navbar
                        showNotifyBoxIfNeeded();
                        break;
                    default:
                        isMyAppDragging = false;
                        break;
                }

                return false;
            }
        });
    }

    private void openSettings() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Examples: with no history, position 1 gives index 0; with 4 history items, position 6 gives
     * index 0.
     */
    private int toDataPosition(int pos) {
        // in recyclerView, the position has taken the slot position into count
        if (adapter.getHistoryList().size() == 0) {
            return pos - 1;
        } else {
            return pos - adapter.getHistoryList().size() - 2;
        }
    }

    private void unregisterVisibleReceiver() {
        // The receiver is only dropped while an activity is attached; otherwise the field stays
        // set.
        if (visibleReceiver != null) {
            if (getActivity() != null) {
                LocalBroadcastHelper.getInstance((this.getActivity())).unregisterReceiver((visibleReceiver));
                visibleReceiver = null;
            }
        }
    }

    private int findDuplicateIndex(AdapterEntry next) {
        // Searches from the end for the last entry with the same app type as next and view type 5,
        // returning -1 when there is none; entries whose app type is null are skipped.
        int result = -1;

        List<AdapterEntry> adapterEntries = adapter.getEntries();

        if (CollectionUtils.isEmpty(adapterEntries)) {
            return result;
        }

        for (int i = adapterEntries.size() - 1; i >= result + 1; i--) {
            if (adapterEntries.get(i) == null) {
                continue;
            }
            if (adapterEntries.get(i).getAppType() != null && next.getAppType() != null) {
                if (!adapterEntries.get(i).getAppType().equals(next.getAppType())) {
                    continue;
                }
                if (adapterEntries.get(i).getViewType() != 5) {
                    continue;
                }
                return i;
            }
        }
        return result;
    }

    private JSONArray removeDuplicateIds(JSONArray sortArray) {
        if (sortArray == null) {
            return null;
        }
        // When an equal value appears later, the earlier copy is removed and the same index is
        // checked again, so the last occurrence of each id survives: [a, b, a, c] becomes [b, a,
        // c]. The array is changed in place, and null returns null.
        for (int i = 0; i < sortArray.size(); i++) {
            for (int j = i + 1; j < sortArray.size(); j++) {
                if (sortArray.get(i).equals(sortArray.get(j))) {
                    sortArray.remove(i);
                    i--;
                    break;
                }
            }
        }
        return sortArray;
    }

    private boolean isAtListEnd(RecyclerView recyclerView) {
        // GridLayoutManager extends LinearLayoutManager, so this branch covers the grid. The end
        // counts as reached only when items are shown, the first item is not fully visible (the
        // list has been scrolled), the last item is visible and scrolling has stopped.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int scrollState = recyclerView.getScrollState();

            if (visibleItemCount > 0 && firstItem != 0
                && lastItem == (totalItemCount - 1) && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return true;
            }
        } else {
            Logger2.info(TAG4, "recyclerView type get failed");
        }

        return false;
    }

    private JSONArray retainSortedIds(List<MyAppItem> myApps, JSONArray sortArray) {
        JSONArray newSortArray;
        JSONArray tmpArray = new JSONArray();
        // Keeps only the stored ids of loaded apps, in their stored order; sortArray itself is
        // changed and returned.
        for (MyAppItem bean : myApps) {
            tmpArray.add(bean.getPkgName());
        }
        sortArray.retainAll(tmpArray);
        newSortArray = sortArray;
        return newSortArray;
    }

    private JSONArray appendMissingIds(List<MyAppItem> myApps, JSONArray sortArray) {
        JSONArray newSortArray;
        // Appends the missing packages in load order after the existing ids; sortArray itself is
        // changed and returned.
        for (MyAppItem bean : myApps) {
            if (!sortArray.contains(bean.getPkgName())) {
                sortArray.add(bean.getPkgName());
            }
        }
        newSortArray = sortArray;
        return newSortArray;
    }

    private void handleHistoryDragMove(float absX, float absY, RecyclerView.ViewHolder holder) {
        // Past DRAG_MIN_DISTANCE the open menu is dismissed and the card restored. If the menu was
        // opened by this long press, ItemTouchHelper takes over the drag. The flag is cleared
        // either way, so only the first qualifying move can start a drag.
        if (absX > DRAG_MIN_DISTANCE || absY > DRAG_MIN_DISTANCE) {
            if (historyMenu != null) {
                historyMenu.dismiss();
                // restore UI
                restoreItemView(holder);
            }

            // if I am dragging, let's go with the drag.
            if (isItemDragged && itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }
            isItemDragged = false;
        }
    }

    private void handleMyAppDragMove(float absX, float absY, RecyclerView.ViewHolder holder) {
        // Same rules as handleHistoryDragMove, using the my-apps menu and isMyAppDragging.
        if (absX > DRAG_MIN_DISTANCE || absY > DRAG_MIN_DISTANCE) {
            if (myAppsMenu != null) {
                myAppsMenu.dismiss();
                // restore UI
                restoreItemView(holder);
            }

            // if I am dragging, let's go with the drag.
            if (isMyAppDragging && itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }
            isMyAppDragging = false;
        }
    }

    /**
     * Drag display hint
     */
    private void showDragBubble(int viewType, int cvHeight, int cvWidth, int x, int y) {
        if (getActivity() == null) {
            return;
        }
        /**
         * Offset display location
         */
        int[] carLocation = new int[2];
        // Converts the item's screen y into the content frame's space: with y 900, height 200, an
        // 8 dp gap of 24 px and a RecyclerView top of 300, the tip sits at 824, pointing at the
        // item's horizontal centre.
        recyclerView.getLocationOnScreen(carLocation);
        int distance = DensityUtils2
            .dpToPx(getActivity(), 8.0f);
        DragBubbleTip tip;
        if (viewType == TYPE_HISTORY) {
            if (historyTip == null) {
                historyTip = new DragBubbleTip(getActivity());
            }

            Logger2.info(TAG4, "vDragHistoryBubbleTip : height = " + cvHeight
                + "width = " + cvWidth + "x =" + x + "y = " + y
                + " distance = " + distance);
            tip = historyTip;
        } else {
            if (myAppsTip == null) {
                myAppsTip = new DragBubbleTip(getActivity());
            }
            // Only the my-apps tip has its text set here; the history tip keeps the text it was
            // created with.
            myAppsTip.setTip(getActivity().getResources()
                .getString(R.string.drag_my_to_my_tip));

            Logger2.info(TAG4, "vDragMyBubbleTip : height = " + cvHeight
                + "width = " + cvWidth + "x =" + x + "y = " + y
                + " distance = " + distance);
            tip = myAppsTip;
        }
        placeBubbleTip(tip, x, y + cvHeight + distance - carLocation[1], cvWidth / 2);
    }

    private void initViews(View view) {
        // The list and load-state views start hidden; updateContentVisibility decides which one
        // appears once the loads answer.
        contentFrame = (FrameLayout) view.findViewById(R.id.flView);
        contentFrame.setBackgroundColor(
            getResources().getColor(R.color.emui_white));

        searchHeaderView = (FixSearchHeaderView) view.findViewById(R.id.cvFixSearchHeaderView);
        searchHeaderView.setBackgroundColor(
            getResources().getColor(R.color.emui_white));
        notifyBoxView = (NotifyBoxView) view.findViewById(R.id.notifyBoxRecyclerView);
        loadStateView = (LoadStateView) view.findViewById(R.id.lvLoadStateView);
        recyclerView = (ContextMenuRecyclerView) view.findViewById(R.id.rvRecyclerView);
        searchHeaderView.setMoreVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadStateView.setVisibility(View.GONE);
        notifyBoxView.setNotifyBoxVisibility(View.GONE);
        moreButton = searchHeaderView.getMoreView();
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSettings();
                }
            });
        }
        // The remind bar exists only outside the APK loader, so networkRemindBar stays null there;
        // showLoadingFailed then only stores the code.
        if(!WXEnvironment.isApkLoader()) {
            //加载错误状态
            networkRemindBar = (NetworkRemindBar) view.findViewById(R.id.network_remind_bar);
            networkRemindBar.setNetworkRemindBarListener(this);
            // Shows an error that showLoadingFailed received before this view existed.
            if (lastErrorCode > 0) {
                Logger2.debug(TAG4, "initView showLoadingFailed");
                networkRemindBar.setVisibility(View.VISIBLE);
                networkRemindBar.showLoadingFailed(lastErrorCode);
            }
        }
    }

    private void placeBubbleTip(DragBubbleTip bubbleTip, int centerX, int offsetY, int archOffset) {
        if (getContext() == null) {
            return;
        }
        int[] drawerLocation = new int[2];
        recyclerView.getLocationOnScreen(drawerLocation);
        // The x centre arrives in screen coordinates and is made relative to the RecyclerView's
        // left edge before it is passed on, and the tip's width is limited to the screen width
        // minus one icon height.
        int recyclerViewX = drawerLocation[0];
        Logger2.warn(TAG4, " recyclerViewX = " + recyclerViewX);
        bubbleTip.setLocation(centerX - recyclerViewX,
            offsetY, archOffset, (int) (ScreenUtils.getScreenWidth(getContext()) - getContext()
                .getResources().getDimension(R.dimen.two_line_icon_height)));

        bubbleTip.setBubbleVisibility(View.VISIBLE);
        // addView throws IllegalStateException for a view that already has a parent, so a tip
        // shown before is detached first.
        if (bubbleTip.getParent() != null) {
            ViewParent viewParent = bubbleTip.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(bubbleTip);
            }
        }

        contentFrame.addView(bubbleTip);
    }

    /**
     * Start PWA application.
     */
    private void startPwaApp(final String pkgName, final String source) {
        Logger2.debug(TAG4, "START PWA APP :" + pkgName);
        // Nothing starts unless the PWA database has a record with a manifest URL for the package
        // and some activity handles the start-webapp action.
        PwaAppDbLogic record = new PwaAppDbLogic(getContext());
        final PwaAppRecord pwaApp = record.queryByPackage(pkgName);
        if (pwaApp != null && !TextUtils.isEmpty(pwaApp.getManifestUrl()) && getContext() != null) {
            if (!IntentUtils.isActionSupported(getContext(), "com.huawei.browser.intent.ACTION_START_WEBAPP")) {
                Logger2.warn(TAG4, "ACTION_START_PWAAPP not support.");
                return;
            }
            Intent intent = new Intent(getActivity(), StartPwaAppActivity.class);
            intent.putExtra("pwa_manifest_url", pwaApp.getManifestUrl());
            intent.putExtra("rpk_load_source", source);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    private synchronized void updateContentVisibility(String source, boolean isNeedUpdateRequestState) {
        // With isNeedUpdateRequestState true, each caller takes one off the counter and all but
        // the last return early. For example, history and my apps started together set the counter
        // to 2; the first answer leaves 1 and waits, and the second reaches 0 and goes on. Callers
        // passing false leave the counter alone and never refresh the adapter; they only switch
        // between the list and the empty state.
        if (isNeedUpdateRequestState) {
            requestCounter.getAndDecrement();
            if (requestCounter.get() > 0) {
                // 如果还有其他接口未返回，先等待所有接口返回。
                Logger2.debug(TAG4, "updateContentVisibility-->wait all request return. caller:" + source);
                return;
            }
        }
        Logger2.debug(TAG4, "updateContentVisibility-->" + requestCounter
            + ",isNeedUpdateRequestState:" + isNeedUpdateRequestState + ",caller:" + source);
        // With both lists empty, the empty state is shown with overseas or domestic text and the
        // notify box is hidden.
        if (CollectionUtils.isEmpty(adapter.getMyAppList()) && CollectionUtils.isEmpty(adapter.getHistoryList())) {
            recyclerView.setVisibility(View.GONE);
            //海外与国内显示不同的空列表文案
            if(!FastAppConfigHolder.INSTANCE.isChinaCountry()){
                loadStateView.showEmpty(R.drawable.ic_fastapp_empty,
                    getResources().getString(R.string.my_empty_hint_overseas_v2));
            }else{
                loadStateView.showEmpty(R.drawable.ic_fastapp_empty,
                    getResources().getString(R.string.my_empty_hint_internal_v2));
            }

            notifyBoxView.setNotifyBoxVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        loadStateView.setVisibility(View.GONE);
        if (isNeedUpdateRequestState) {
            adapter.refreshAdapter();
        }
    }

    /**
     * Apply MyApp sort and refresh adapter.
     */
    private void applyMyAppsSort(List<MyAppItem> myApps, JSONArray vappsSort, int myDataFlag) {
        // The loaded order is kept only when no flag is set and no sort array exists; otherwise
        // filterBySortOrder applies the stored order, which includes every loaded app after
        // mergeSortIds has appended the missing ones.
        if (myDataFlag == FLAG_NONE && vappsSort == null) {
            Logger2.debug(TAG4, "");
        } else {
            myApps = filterBySortOrder(myApps, vappsSort);
        }
        adapter.setMyAppList(myApps);

    }

    /**
     * Turns the last slot entry into a myapp card and returns its position.
     */
    final int convertEmptySlotToMyApp() {
        // Searches from the end for the last entry with view type 5, builds a MyAppItem from its
        // history record and marks the entry as a my-app card. It returns -1 when none is found.
        // The adapter is not notified here.
        int result = -1;

        List<AdapterEntry> adapterEntries = adapter.getEntries();
        if (CollectionUtils.isEmpty(adapterEntries)) {
            return result;
        }
        for (int i = adapterEntries.size() - 1; i >= result + 1; i--) {
            if (adapterEntries.get(i).getViewType() == 5) {
                MyAppItem appRecordSource = new MyAppItem(adapterEntries.get(i).getHistoryRecord());
                adapterEntries.get(i)
                    .setMyAppRecord(appRecordSource);
                adapterEntries.get(i)
                    .setAppType(appRecordSource.getAppType());
                adapterEntries.get(i)
                    .setViewType(FLAG_MY_APP_TYPE);
                return i;
            }
        }
        return result;
    }

    /**
     * Get the apk versionName
     */
    private String getAppVersionName(){
        String lastVersion = null;
        // Reads this application's own versionName; null is returned if the package lookup fails.
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            lastVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.info(TAG4, "isCorrectSign PackageManager.NameNotFoundException!");
        }
        return lastVersion;
    }

    /**
     * Turns the first entry holding a myapp back into a history entry, then converts the matching
     * history entry into a myapp entry and returns its position.
     */
    final int markFirstSlotAsHistory() {
        // The first loop stops before the last entry and converts the first entry that holds both
        // records back to a history entry. The second loop converts another TYPE_HISTORY entry
        // with the same package into a my-app entry and returns that index, so the returned
        // position is the second entry. -1 is returned when either step finds nothing.
        int result = -1;

        AdapterEntry startEntry = new AdapterEntry();

        List<AdapterEntry> adapterEntries = adapter.getEntries();
        if (CollectionUtils.isEmpty(adapterEntries)) {
            return result;
        }
        // 找到新加入的
        for (int i = 0; i < adapterEntries.size() - 1; i++) {

            if (adapterEntries.get(i) == null || adapterEntries.get(i).getHistoryRecord() == null) {
                continue;
            }
            if (adapterEntries.get(i).getMyAppRecord() == null) {
                continue;
            }
            startEntry = adapterEntries.get(i);
            InstalledAppItem appDbRecord = adapterEntries.get(i).getMyAppRecord().toAppDbRecord();
            adapterEntries.get(i).setHistoryRecord(appDbRecord);
            adapterEntries.get(i).setAppType(appDbRecord.getAppType());
            adapterEntries.get(i).setMyAppRecord(null);
            adapterEntries.get(i).setViewType(TYPE_HISTORY);
            final int changedIndex = i;
            // The change notification is posted to this thread's looper so that it runs after the
            // current call stack; the data is already changed at that point.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(changedIndex);
                    }
                }
            });

            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null) {
                // The converted card may have been hidden while it was dragged, so it is made
                // visible again.
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
            result = i;
            break;
        }
        // 查找重复，然后转换
        for (int i = 0; i < adapterEntries.size(); i++) {
            if (adapterEntries.get(i) == null || startEntry.getHistoryRecord() == null) {
                continue;
            }
            if (adapterEntries.get(i).getHistoryRecord() == null || startEntry.getHistoryRecord() == null) {
                continue;
            }
            if (i == result) {
                continue;
            }
            if (result < 0) {
                continue;
            }
            if (adapterEntries.get(i).getHistoryRecord().getPackageName()
                .equals(startEntry.getHistoryRecord().getPackageName())
                && adapterEntries.get(i).getViewType() == TYPE_HISTORY) {
                adapterEntries.get(i).setMyAppRecord(new MyAppItem(adapterEntries.get(i).getHistoryRecord()));
                adapterEntries.get(i).setViewType(FLAG_MY_APP_TYPE);
                adapterEntries.get(i).setHistoryRecord(null);
                return i;
            }
        }
        return -1;
    }

    /**
     * Scroll to the top
     */
    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void setBottomNavigationView(HwBottomNavigationView bottomNavigationView) {
        this.bottomNavigationView = bottomNavigationView;
    }

    public void showLoadingFailed(int errorCode) {
        Logger2.debug(TAG4, "showLoadingFailed");
        // Before initViews, or in the APK loader, the bar does not exist, so the code is kept for
        // initViews to show.
        if (networkRemindBar != null) {
            networkRemindBar.setVisibility(View.VISIBLE);
            networkRemindBar.showLoadingFailed(errorCode);
        } else {
            lastErrorCode = errorCode;
        }

    }

    public int getSpanCount() {
        // Each cell is treated as an icon plus half an icon of gap, with one extra half gap added
        // because n cells have n - 1 gaps between them. For example, (1080 - 2 * 48 + 72) / (144 +
        // 72) = 4.89 rounds to 5 columns.
        float screenWidth = ScreenUtils.getScreenWidth(getContext());
        float marginWidth = getResources().getDimension(R.dimen.margin_l);
        float iconWidth = getResources().getDimension(R.dimen.list_item_one_line_icon_size);

        int spanCount = Math.round((screenWidth - 2 * marginWidth + iconWidth / 2) /
            (iconWidth + iconWidth / 2));

        return spanCount;
    }

    /**
     * Initialize RecycleView
     */
    private void initRecyclerView() {
        // The order matters here: the span lookup reads the adapter, applyRecyclerPadding reads
        // gridLayoutManager's span count, and initMenus needs both the adapter and recyclerView.
        // itemTouchHelper is created here because the drag handlers and dragCallback use it.
        adapter = new ContextMenuRecyclerAdapter(getContext());
        gridLayoutManager = new GridLayoutManager(recyclerView.getContext(),
            getSpanCount(), GridLayoutManager.VERTICAL, false);
        setSpanSizeLookup();

        applyRecyclerPadding();

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(this.adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        /**
         * set history item click listener
         */
        setItemClickListener();
        /**
         * set myapps item click listener
         */
        setMyAppClickListener();
        /**
         * Register contextMenu handle.
         */
        initMenus();
        /**
         * set drag bubble listener
         */
        adapter.setOnDragBubbleListener(new ContextMenuRecyclerAdapter.OnDragBubbleListener() {
            @Override
            public void onDragBubbleShow(int viewType, int cvHeight, int cvWidth, int x, int y) {
                showDragBubble(viewType, cvHeight, cvWidth, x, y);
            }
        });
        /**
         * Set drag item callback listener
         */
        adapter.setOnDragOffsetListener(new ContextMenuRecyclerAdapter.OnDragOffsetListener() {

            @Override
            public void onDragOffset(int x, int dx, int dy) {
                if (dragCallback != null && getContext() != null) {
                    float iconSize = getContext().getResources().getDimension(
                        R.dimen.list_item_one_line_icon_size);
                    // Turns the touch x into the x of the icon's left edge by subtracting half the
                    // icon size.
                    dragCallback.setTouchOffset((int) (x - iconSize / 2.0f));
                }
            }
        });

        /**
         * On dataset change listener
         */
        adapter.setOnDataChangedListener(new ContextMenuRecyclerAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                /**
                 * Updata notifybox when dataSet Dataset listener updata notifybox:key_flag_negative_screen == 0
                 */
                if (getNotifyState() == 0) {
                    updateNotifyBox(true);
                }
            }
        });
        // Guarded to Android N and later. On each scroll the exposure timing of the adapter's
        // current holder is updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Logger2.debug(TAG4, "rvRecyclerAdapter.sameHeightAppList" + adapter.sameHeightAppList);
                    if (adapter.currentViewHolderView != null
                        && adapter.currentViewHolderView.getTag()
                        instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
                        updateExposureTimes();
                    }
                }
            });
        }
    }

    private void initMenus() {
        // The converters map the context menu's adapter position to the history or my-app record
        // shown there.
        historyMenu = new ContextMenuManager(getContext(),
            new ContextMenuConverter<InstalledAppItem>() {
                @Override
                public InstalledAppItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
                    int pos = MenuHelper.getPosition(contextMenuInfo);
                    Logger2.info(TAG4, "UsageHistoryMenu position = " + pos);
                    AdapterEntry adapterEntry = (AdapterEntry) adapter.getItem(pos);
                    return adapterEntry.getHistoryRecord();
                }
            });

        myAppsMenu = new MyAppsContextMenu(getContext(), new ContextMenuConverter<MyAppItem>() {
            @Override
            public MyAppItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
                int pos = MenuHelper.getPosition(contextMenuInfo);
                Logger2.info(TAG4, "my App Menu position = " + pos);
                return ((AdapterEntry) adapter.getItem(pos)).getMyAppRecord();
            }
        });

        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                if (getContext() == null) {
                    return;
                }
                int pos = MenuHelper.getPosition(menuInfo);
                // Which menu opens depends on the pressed item's view type, and the matching drag
                // flag is set so that the next large move starts a drag.
                if (adapter.getItemViewType(pos) == TYPE_HISTORY) {
                    isItemDragged = true;
                    historyMenu.createMenu(contextMenu, view, menuInfo);
                } else if (adapter.getItemViewType(pos) == FLAG_MY_APP_TYPE) {
                    isMyAppDragging = true;
                    myAppsMenu.createMenu(contextMenu, view, menuInfo);
                } else {
                    Logger2.warn(TAG4, "setOnCreateContextMenuListener other case");
                }
                // 震动反馈
                Object service = getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (service instanceof Vibrator) {
                    Vibrator vibrator = (Vibrator) service;
                    vibrator.vibrate(DRAG_DELAY_MS);
                }

                // currentViewHolder is the holder that received the last touch event, so the
                // pressed card is lifted (scaled to 110%, title hidden) while the navigation bar
                // and notify box are hidden; touch up or cancel restores all three.
                if (currentViewHolder != null) {

                    if (currentViewHolder instanceof ContextMenuRecyclerAdapter.ItemViewHolder) {
                        ((ContextMenuRecyclerAdapter.ItemViewHolder) currentViewHolder).titleView
                            .setVisibility(View.INVISIBLE);
                    }
                    currentViewHolder.itemView
                        .animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .start();
                }
                if (bottomNavigationView != null) {
                    bottomNavigationView.setVisibility(View.GONE);
                }
                if (notifyBoxView != null) {
                    notifyBoxView.setVisibility(View.GONE);
                }
            }
        });

        historyMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int pos = MenuHelper.getPosition(item.getMenuInfo());
                // Entries without a history record give no menu action.
                InstalledAppItem appDbRecord = ((AdapterEntry) adapter.getItem(pos)).getHistoryRecord();
                if (appDbRecord == null) {
                    return false;
                }
                final MyAppItem myAppInfo = new MyAppItem(appDbRecord);

                // In the history menu, the action_remove_from_my item adds the history app to my
                // apps. The list itself is reloaded through the my-apps observer, and the
                // visibility update here leaves the request counter alone.
                if (item.getItemId() == R.id.action_remove_from_my) {
                    MyAppsManager.getInstance().addMyApp(getContext(), myAppInfo);
                    updateContentVisibility("mUsageHistoryMenu", false);
                    return true;
                }
                return false;
            }
        });

        myAppsMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_remove_from_my) {
                    int pos = MenuHelper.getPosition(item.getMenuInfo());
                    if (((AdapterEntry) adapter.getItem(pos)).getMyAppRecord() != null) {
                        final MyAppItem remove = ((AdapterEntry) adapter.getItem(pos)).getMyAppRecord();
                        if (remove != null) {
                            // The adapter is updated directly below, so the observer notification
                            // that this removal causes is swallowed instead of triggering a full
                            // reload.
                            isRefreshNeeded = false;
                            MyAppsManager.getInstance().removeMyApp(getContext(), remove,
                                new ResultCallback2<Integer>() {
                                    @Override
                                    public void onResult(Integer resultCode) {
                                        /**
                                         * Remove Item
                                         */
                                        adapter.removeMyApp(remove);
                                        removeMyAppForSort(getContext(), remove);
                                        updateContentVisibility("mMyAppsMenu", false);
                                        /**
                                         * Send delete data.
                                         */
                                        ExposureReporter.reportSingleExposure(getContext(), remove.getPkgName(),
                                            myAppPackages.indexOf(remove.getPkgName()), "myapps");
                                        if (adapter.myAppExposureTimes != null) {
                                            adapter.myAppExposureTimes.remove(remove.getPkgName());
                                            refreshMyApps();
                                        }
                                    }
                                });
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        adapter.setOnViewHolderAttachListener(new ContextMenuRecyclerAdapter.OnViewHolderAttachListener() {
            @Override
            public void onViewHolderAttached(RecyclerView.ViewHolder holder) {
                // Attached holders get the touch listener that matches their type, so a long press
                // and drag is handled by the right menu and flag.
                if (holder.getItemViewType() == FLAG_MY_APP_TYPE) {
                    setMyAppTouchListener(holder);
                } else {
                    setHistoryTouchListener(holder);
                }
            }
        });

        adapter.setOnViewHolderDetachListener((new ContextMenuRecyclerAdapter.OnViewHolderDetachListener() {
            @Override
            public void onViewHolderDetached(RecyclerView.ViewHolder holder) {
                setMyAppTouchListener(holder);
            }
        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // Reaching the end hides the box and records that; an idle scroll anywhere else
                // shows it again when the state is 0 and clears the record.
                if (isAtListEnd(recyclerView)) {
                    if (notifyBoxView != null) {
                        isNotifyBoxHidden = true;
                        notifyBoxView.setNotifyBoxVisibility(View.GONE);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (notifyBoxView != null && getNotifyState() == 0) {
                        notifyBoxView.setNotifyBoxVisibility(View.VISIBLE);
                    }
                    isNotifyBoxHidden = false;
                } else {
                    Logger2.debug(TAG4, "");
                }
            }
        });
    }

    private void updateExposureTimes() {
        // The adapter tracks one current holder view and a list of packages. While that view is
        // fully visible, the current time is stored as the start time for each listed package and
        // the list is cleared. While it is only partly visible, their start times are removed and
        // the list is kept, so partly visible items collect no exposure time.
        if (adapter.currentViewHolderView == null) {
            return;
        }
        ContextMenuRecyclerAdapter.ItemViewHolder holder =
            (ContextMenuRecyclerAdapter.ItemViewHolder) adapter.currentViewHolderView.getTag();
        if (AppInfoConverter.isFullyVisible(adapter.currentViewHolderView)) {
            // 处于上/下  都是全的状态
            // 重置开始时间
            for (String pkg : adapter.sameHeightAppList) {
                if (holder.itemType == TYPE_HISTORY) {
                    adapter.historyExposureTimes.put(pkg, System.currentTimeMillis() + "");
                } else if (holder.itemType == FLAG_MY_APP_TYPE) {
                    adapter.myAppExposureTimes.put(pkg, System.currentTimeMillis() + "");
                } else {
                    Logger2.debug(TAG4, "other viewType");
                }
            }
            adapter.sameHeightAppList.clear();
        } else {
            for (String pkg : adapter.sameHeightAppList) {
                if (holder.itemType == TYPE_HISTORY) {
                    adapter.historyExposureTimes.remove(pkg);
                } else if (holder.itemType == FLAG_MY_APP_TYPE) {
                    adapter.myAppExposureTimes.remove(pkg);
                } else {
                    Logger2.debug(TAG4, "other viewType");
                }
            }
        }
    }

    private static class RefreshHandler extends Handler {
        /**
         * Load states kept in preferences: 0 initial, 1 loaded, 2 refreshed to the adapter.
         */
        private static final int FLAG_INIT = 0;
        private static final int FLAG_LOADED = 1;
        private static final int FLAG_REFRESHED = 2;
        /**
         * Message codes: each list's loaded message marks that list loaded, and the refresh
         * messages refresh the adapter directly.
         */
        private static final int MSG_HISTORY_LOADED = 1;
        private static final int MSG_MY_APPS_LOADED = 2;
        private static final int MSG_REFRESH = 3;
        private static final int MSG_FORCE_REFRESH = 4;


        private WeakReference<FragMine> fragmentRef;
        private FragMine fragment;
        private FastAppPreferenceManager spHelper;

        private RefreshHandler(FragMine fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.fragment = CollectionUtils.getReferent(fragmentRef);
            // Both flags are reset to initial when the handler is created.
            spHelper = FastAppPreferenceManager.getInstance(fragment.getContext());
            setMyDataFlag(FLAG_INIT);
            setHistoryFlag(FLAG_INIT);
        }

        private void setMyDataFlag(int flag) {
            spHelper.putInt("key_flag_my_data", flag);
        }

        private void setHistoryFlag(int flag) {
            spHelper.putInt("key_flag_history_data", flag);
        }

        private void markRefreshed() {
            spHelper.putInt("key_flag_history_data", FLAG_REFRESHED);
            spHelper.putInt("key_flag_my_data", FLAG_REFRESHED);
        }

        @Override
        public void handleMessage(Message msg) {
            ContextMenuRecyclerAdapter adapter = fragment.adapter;

            switch (msg.what) {
                // Whichever of the two loaded messages arrives second finds the other flag at
                // loaded, refreshes the adapter once and marks both refreshed.
                case MSG_HISTORY_LOADED:
                    setHistoryFlag(FLAG_LOADED);
                    int flag = spHelper.getInt("key_flag_my_data", FLAG_INIT);
                    if (flag == FLAG_LOADED) {
                        adapter.refreshAdapter();
                        markRefreshed();
                    }
                    break;
                case MSG_MY_APPS_LOADED:
                    setMyDataFlag(FLAG_LOADED);
                    int flag1 = spHelper.getInt("key_flag_history_data", FLAG_INIT);
                    if (flag1 == FLAG_LOADED) {
                        adapter.refreshAdapter();
                        markRefreshed();
                    }
                    break;
                case MSG_REFRESH:
                    adapter.refreshAdapter();
                    break;
                case MSG_FORCE_REFRESH:
                    adapter.refreshAdapter();
                    break;
                default:
            }
        }
    }

    /**
     * A handler to manage drags and reordering
     */
    static class SortHandler extends Handler {
        private static final int SORT_ADD = 0;
        private static final int SORT_MOVE = 1;
        private static final int SORT_REMOVE = 2;

        private WeakReference<FragMine> fragmentRef;

        private SortHandler(FragMine fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 查找将要插入位置
         */
        private int getInsertPosition(ContextMenuRecyclerAdapter adapter, int position) {

            if (adapter.getMyAppList() == null) {
                return 0;
            }

            int newCount = adapter.getMyAppList().size();

            if (newCount == 0) {
                return position - adapter.getHistoryList().size() - 3;
            } else {

                return position - adapter.getHistoryList().size() - 2;
            }
        }

        private JSONArray insertSortId(int insertPos, JSONArray sortIdList, MyAppItem record) {
            // Returns null for a negative position or missing input; a position at or past the end
            // appends the package.
            if (insertPos < 0 || sortIdList == null || record == null) {
                return null;
            }

            if (insertPos >= sortIdList.size()) {
                sortIdList.add(record.getPkgName());
            } else {
                sortIdList.add(insertPos, record.getPkgName());
            }
            return sortIdList;
        }

        private void addToSortArray(Context context, MyAppItem appRecordSource) {

            FastAppPreferenceManager spHelper = FastAppPreferenceManager.getInstance(context);
            // Appends the package at the end of the stored order without checking whether it is
            // already there.
            JSONArray array = JSON.parseArray(spHelper.getString("key_flag_my_app_sort", "[]"));

            array.add(appRecordSource.getPkgName());
            String orderStr = array.toString();
            Logger2.info(TAG4, "setMyFirstAppForSort : array = " + array);
            FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", orderStr);
        }

        private void updateSortArray(Context context, MyAppItem appRecordSource, int sortPos) {
            FastAppPreferenceManager spHelper = FastAppPreferenceManager.getInstance(context);
            String orderStr;
            JSONArray array = JSON.parseArray(spHelper.getString("key_flag_my_app_sort", "[]"));

            // Nothing changes when no order is stored or the stored order is empty.
            if (CollectionUtils.isEmpty(array)) {
                return;
            }

            // The package is inserted at sortPos and then every other copy of it is removed. For
            // stored [a, b, c] with c moved to 0, the insert gives [c, a, b, c] and the removal
            // gives [c, a, b].
            JSONArray newArray = insertSortId(sortPos, array, appRecordSource);

            removeSortIdAt(newArray, appRecordSource, sortPos);

            if (newArray == null) {
                orderStr = "[]";
            } else {
                orderStr = newArray.toString();
            }
            Logger2.debug(TAG4, "setMyAppForSort : array = " + newArray);
            FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", orderStr);
        }

        private void insertHistoryAsMyApp(Context context, ContextMenuRecyclerAdapter adapter, int index) {
            if (context == null) {
                return;
            }
            if (adapter.getItem(index) == null) {
                return;
            }

            int insertPos = getInsertPosition(adapter, index);
            Logger2.debug(TAG4, "insert position = " + insertPos);

            // Position 0 and positions before the my-app items are ignored, as are entries without
            // a my-app record.
            if (index <= 0 || insertPos < 0) {
                return;
            }
            Logger2.debug(TAG4, " index = " + index);
            AdapterEntry entry = adapter.getItem(index);
            if (entry == null || entry.getMyAppRecord() == null) {
                return;
            }
            MyAppItem appRecordSource = adapter.getItem(index).getMyAppRecord();
            // The adapter's list, the stored order and the my-apps database are updated in that
            // order, and then an add event is reported.
            adapter.getMyAppList()
                .add(insertPos, appRecordSource);

            updateSortArray(context, appRecordSource, insertPos);

            MyAppsManager.getInstance().insertMyApp(context, appRecordSource);
            if (appRecordSource != null) {
                reportBi(appRecordSource.getPkgName());
            }
        }

        private void moveHistoryToMyApp(Context context, ContextMenuRecyclerAdapter adapter, int position,
                                        int moveTo) {
            if (context == null) {
                return;
            }

            if (position <= 0) {
                return;
            }
            if (adapter.getMyAppList() == null) {
                return;
            }
            AdapterEntry entry = adapter.getItem(position);
            if (entry == null || entry.getMyAppRecord() == null) {
                return;
            }

            MyAppItem appRecordSource = adapter.getItem(position).getMyAppRecord();
            //移除并添加
            removeAppFromList(adapter.getMyAppList(), appRecordSource);
            adapter.getMyAppList().add(moveTo, appRecordSource);

            updateSortArray(context, appRecordSource, moveTo);

            MyAppsManager.getInstance().saveMyApp(context, appRecordSource);
            if (appRecordSource != null) {
                reportBi(appRecordSource.getPkgName());
            }
        }

        private void removeSortIdAt(JSONArray sortArray, MyAppItem appRecordSource, int sortPos) {
            if (sortArray == null || appRecordSource == null || appRecordSource.getPkgName() == null) {
                return;
            }

            // index counts positions in the array as it was before any removal, so the copy kept
            // is the one that was at sortPos.
            int index = 0;
            Iterator<Object> it = sortArray.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof String) {
                    if (((String) obj).equals(appRecordSource.getPkgName())) {
                        if (index != sortPos) {
                            it.remove();
                        }
                    }
                }
                index++;
            }
        }

        private void reportBi(String packageName) {
            // Reporting needs both the fragment and its activity.
            if (fragmentRef == null || fragmentRef.get() == null){
                return;
            }
            Fragment fragment = fragmentRef.get();
            if(fragment == null || fragment.getActivity() == null) {
                return;
            }
            BiReporterFactory.get(AppActionBIManager.class).reportEvent(fragment.getActivity(),
                1, 11, packageName);
        }

        private void removeAppFromList(List<MyAppItem> myApps, MyAppItem appRecordSource) {
            Iterator<MyAppItem> iter = myApps.iterator();
            //remove
            while (iter.hasNext()) {
                MyAppItem app = iter.next();

                // Uses MyAppItem.equals, so every item equal to the argument is removed, not only
                // the same instance.
                if (app.equals(appRecordSource)) {
                    iter.remove();
                }
            }
        }

        private void removeDuplicate(Context context, ContextMenuRecyclerAdapter adapter, int position) {
            if (context == null || adapter.getEntries() == null) {
                return;
            }
            // 移除位置预计在最后三个之内
            int lastIndex = adapter.getEntries().size() - 1;
            for (int i = lastIndex; i >= 0 && i >= lastIndex - 2; i--) {
                if (adapter.getEntries().get(i).getViewType() == 4) {
                    adapter.removeEntry(i);
                    adapter.notifyItemRemoved(i);
                }
            }


            if (position <= 0) {
                return;
            }

            AdapterEntry entry = adapter.getItem(position);
            if (entry == null || entry.getMyAppRecord() == null) {
                return;
            }
            MyAppItem appRecordSource = adapter.getItem(position).getMyAppRecord();

            // The record is appended at the end of both the adapter's list and the stored order,
            // then saved and reported.
            adapter.getMyAppList().add(appRecordSource);
            addToSortArray(context, appRecordSource);

            MyAppsManager.getInstance().saveMyApp(context, appRecordSource);
            reportBi(appRecordSource.getPkgName());
        }

        @Override
        public void handleMessage(Message msg) {
            FragMine mFragment = CollectionUtils.getReferent(fragmentRef);
            ContextMenuRecyclerAdapter adapter = mFragment.adapter;
            // arg1 is the adapter position of the entry; arg2 is the target my-app index and is
            // used only for SORT_MOVE.
            int index = msg.arg1;
            switch (msg.what) {
                case SORT_ADD:
                    insertHistoryAsMyApp(mFragment.getContext(), adapter, index);
                    break;
                case SORT_MOVE:
                    int moveTo = msg.arg2;
                    moveHistoryToMyApp(mFragment.getContext(), adapter, index, moveTo);
                    break;
                case SORT_REMOVE:
                    removeDuplicate(mFragment.getContext(), adapter, index);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A handler that removes display duplicates
     */
    static class DuplicateHandler extends Handler {

        private WeakReference<FragMine> fragmentRef;

        private DuplicateHandler(FragMine fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Searches the my-app region, from the end down to just after the history items, for
         * another entry holding the same my-app package as targetIndex. 0 means not found, since
         * that region never starts at 0.
         */
        private int findDuplicateIndex(ContextMenuRecyclerAdapter adapter, int targetIndex) {
            if (adapter == null) {
                return 0;
            }
            List<AdapterEntry> adapterEntries = adapter.getEntries();
            for (int i = adapterEntries.size() - 1; i >= adapter.getHistoryList()
                .size() + 1; i--) {
                if (targetIndex == i) {
                    continue;
                }
                if (targetIndex >= adapterEntries.size()) {
                    continue;
                }
                if (adapterEntries.get(i).getMyAppRecord() == null
                    || adapterEntries.get(targetIndex).getMyAppRecord() == null) {
                    continue;
                }

                if (adapterEntries.get(i).getMyAppRecord().getPackageName()
                    .equals(adapterEntries.get(targetIndex).getMyAppRecord().getPackageName())) {
                    Logger2.debug(TAG4, "getDuplicateItemPosition : i =" + i);
                    return i;
                }
            }
            return 0;
        }

        private void removeDuplicate(ContextMenuRecyclerAdapter adapter, int targetIndex,
                                     List<AdapterEntry> adapterEntries) {

            if (adapter == null) {
                return;
            }
            if (adapterEntries == null || adapterEntries.size() == 0) {
                return;
            }
            if (targetIndex < 0) {
                return;
            }

            int removeItemPosition = findDuplicateIndex(adapter, targetIndex);
            if (removeItemPosition > 0) {
                if (removeItemPosition < adapterEntries.size()) {
                    adapter.removeEntry(removeItemPosition);
                    adapter.notifyItemRemoved(removeItemPosition);
                }
            }

            // When nothing was found, the position is 0 and this index is negative (0 - 4 - 2 = -6
            // with 4 history items), so the my-app list is left unchanged; otherwise the same
            // offset of 2 as in toDataPosition applies.
            int removePos = removeItemPosition - adapter.getHistoryList().size() - 2;
            if (removePos >= 0) {
                if (removePos < adapter.getMyAppList().size()) {
                    adapter.getMyAppList().remove(removePos);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragMine mFragment = CollectionUtils.getReferent(fragmentRef);
            ContextMenuRecyclerAdapter adapter = mFragment.adapter;

            if (adapter == null) {
                return;
            }

            List<AdapterEntry> adapterEntries = adapter.getEntries();
            if (adapterEntries == null) {
                return;
            }
            // arg1 is the adapter position of the entry whose duplicate is to be removed.
            int targetIndex = msg.arg1;
            removeDuplicate(adapter, targetIndex, adapterEntries);
        }

    }

    private static class MyAppsHandler extends Handler {

        private WeakReference<FragMine> fragmentRef;

        private MyAppsHandler(FragMine fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragMine mFragment = CollectionUtils.getReferent(fragmentRef);
            // 取消所有回调和消息
            if (mFragment == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            mFragment.requestMyApps();
        }

    }

    private static class HistoryHandler extends Handler {

        private WeakReference<FragMine> fragmentRef;

        private HistoryHandler(FragMine fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FragMine mFragment = CollectionUtils.getReferent(fragmentRef);
            // Same clean-up as MyAppsHandler once the fragment has been collected.
            if (mFragment == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            mFragment.requestHistory();
        }

    }

   private HistoryLoadCallback historyLoadCallback = new HistoryLoadCallback() {
        @Override
        public boolean onGetHistorySuccess(final List<InstalledAppItem> appDbRecords) {
            Logger2.debug(TAG4, "onGetHistorySucess----->");
            // The list is copied so that the changes below do not touch the caller's list.
            List<InstalledAppItem> newHistoryRecords = null;
            if (!CollectionUtils.isEmpty(appDbRecords)) {
                newHistoryRecords = new ArrayList<>(appDbRecords);
            }
            List<InstalledAppItem> oldHistoryRecords = adapter.getHistoryList();
            // 保留已加载的历史卡片图标
            if(oldHistoryRecords != null && !oldHistoryRecords.isEmpty() &&
                !CollectionUtils.isEmpty(newHistoryRecords)){
                for( InstalledAppItem old : oldHistoryRecords ){
                    Bitmap oldBitmap = old.getIcon();
                    String oldPkg = old.getPackageName();
                    for( InstalledAppItem now : newHistoryRecords){
                        if( oldPkg.equals(now.getPackageName()) && now.getIconUrl()!= null
                            && now.getIconUrl().equals(old.getIconUrl()) && oldBitmap!=null){
                            now.setIcon(oldBitmap);
                        }
                    }
                }
            }
            // Packages from the previous load that are missing now are reported as single
            // exposures with their old index, only while the visibility receiver is unregistered,
            // that is while the fragment is resumed.
            if (!historyPackages.isEmpty()) {
                for (InstalledAppItem appDbRecord : appDbRecords) {
                    if (historyPackages.indexOf(appDbRecord.getPackageName()) >= 0) {
                        historyPackages.set(historyPackages.indexOf(appDbRecord.getPackageName()), "");
                    }
                }
                if (!historyPackages.isEmpty() && visibleReceiver == null) {
                    for (String packageName : historyPackages) {
                        if (!TextUtils.isEmpty(packageName)) {
                            Logger2.debug(TAG4, "single exposure: packageName :" + packageName);
                            ExposureReporter.reportSingleExposure(getContext(), packageName,
                                historyPackages.indexOf(packageName), "history");
                        }
                    }
                }
            }
            List<InstalledAppItem> validEntries = new ArrayList<>();
            // List exposure reset
            historyPackages = new ArrayList<>();
            if (newHistoryRecords != null && newHistoryRecords.size() > 0) {
                List<InstalledAppItem> entries = new ArrayList<>();
                for (InstalledAppItem entry : newHistoryRecords) {
                    if (RpkTypeUtil.isSupportedType(entry.getAppType())) {
                        entries.add(entry);
                        historyPackages.add(entry.getPackageName());
                    }
                }
                // getSpanCount reads resources, which needs an attached fragment. Only the first
                // two rows are kept: with 5 columns, at most 10 history entries are shown. When
                // the fragment is not added, an empty list is set.
                if (isAdded()) {
                    /**
                     * Action：Filter 2 lines of history
                     */
                    int rectagleCount = getSpanCount() * 2;
                    for (int x = 0; x < rectagleCount; x++) {
                        if (x < entries.size()) {
                            validEntries.add(x, entries.get(x));
                        }
                    }
                }
            }

            adapter.setHistoryList(validEntries);
            // Takes this answer off the request counter; failure below does the same, so a failed
            // history load still lets the my-apps answer show the list.
            updateContentVisibility("mILoadCallback", true);

            return true;
        }

        @Override
        public boolean onGetHistoryFailed(String errorMsg) {
            updateContentVisibility("mILoadCallback.fail", true);
            return false;
        }
    };


    /**
     * A handler that restores a dragged item view.
     */
    static class ItemShowHandler extends Handler {

        private WeakReference<RecyclerView.ViewHolder> holderRef;

        private ItemShowHandler(FragMine fragment) {
        }

        /**
         * Only the holder is stored, weakly; the navigation view argument is not kept. It has to
         * be called before a message is handled.
         */
        final void setViewHolder(RecyclerView.ViewHolder holder, HwBottomNavigationView navigationView) {
            this.holderRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Restores the view to visible, full size and full opacity over SLIDE_DURATION_MS,
            // then asks for a new layout.
            RecyclerView.ViewHolder holder = CollectionUtils.getReferent(holderRef);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.animate()
                .scaleX(1)
                .scaleY(1)
                .alpha(1)
                .setDuration(SLIDE_DURATION_MS)
                .start();
            holder.itemView.requestLayout();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The start time is stamped on becoming visible. On hiding, exposure is reported before
        // isUserVisible is cleared, because recordExposure reports nothing once the flag is false.
        if (isVisibleToUser) {
            isUserVisible = true;
            recordAttachTime();
        } else {
            recordExposure();
            isUserVisible = false;
        }
    }


    /**
     * dismiss tip
     */
    public void hideTips() {
        // Each visible tip is hidden and a preference flag for that tip is stored.
        if (historyTip != null
            && historyTip.getVisibility() == View.VISIBLE) {
            historyTip.setVisibility(View.GONE);

            FastAppPreferenceManager.getInstance(getContext())
                .putBoolean("key_flag_history_tip", true);
        }

        if (myAppsTip != null
            && myAppsTip.getVisibility() == View.VISIBLE) {
            myAppsTip.setVisibility(View.GONE);

            FastAppPreferenceManager.getInstance(getContext())
                .putBoolean("key_flag_my_tip", true);
        }

    }

    public void registerHandlers() {
        // Handlers are created before the observers because each ContentObserver delivers onChange
        // through its handler. Old observers are unregistered first so that calling this again
        // does not leave two of each. Without an activity the observers are created but not
        // registered.
        refreshHandler = new RefreshHandler(this);
        sortHandler = new SortHandler(this);
        duplicateHandler = new DuplicateHandler(this);
        itemShowHandler = new ItemShowHandler(this);
        unregisterObservers();

        historyHandler = new HistoryHandler(this);
        historyObserver = new ContentObserver(historyHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger2.warn(TAG4, "historyObserver onChange");
                historyHandler.removeMessages(MSG_HISTORY_CHANGED);
                historyHandler.sendEmptyMessage(MSG_HISTORY_CHANGED);
            }
        };
        myAppsHandler = new MyAppsHandler(this);
        myAppsObserver = new ContentObserver(myAppsHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger2.warn(TAG4, "myAppsObserver onChange ---->  " +
                    "selfUpdate: " + selfChange + "  isNeedRefreshMyApps:" + isRefreshNeeded);
                // A change caused by this fragment's own removal arrives while isRefreshNeeded is
                // false; it is skipped once and the flag is reset.
                if (isRefreshNeeded) {
                    myAppsHandler.removeMessages(MSG_MYAPPS_CHANGED);
                    myAppsHandler.sendEmptyMessage(MSG_MYAPPS_CHANGED);
                } else {
                    isRefreshNeeded = true;
                }
            }
        };
        Activity activity = FragMine.this.getActivity();
        if (activity != null) {
            // Registered with notifyForDescendants true, so changes to any URI under each table's
            // content URI are reported.
            activity.getContentResolver()
                .registerContentObserver(DbContracts.HistoryTable.CONTENT_URI, true, historyObserver);
            activity.getContentResolver()
                .registerContentObserver(DbContracts.MyAppsTable.CONTENT_URI, true, myAppsObserver);
        }
    }

    public void setNetworkOk() {
        Logger2.debug(TAG4, " setNetworkOk");
        if (networkRemindBar != null) {
            networkRemindBar.setVisibility(View.GONE);
            networkRemindBar.setNetworkOK();
        }
        // Clears any error kept for a remind bar that had not been created.
        lastErrorCode = -1;
    }

    public void unregisterObservers() {
        Activity activity = FragMine.this.getActivity();
        // Observers are only unregistered while an activity is attached; otherwise the fields stay
        // set.
        if (activity != null) {
            if (historyObserver != null) {
                activity.getContentResolver().unregisterContentObserver(historyObserver);
                historyObserver = null;
            }

            if (myAppsObserver != null) {
                activity.getContentResolver().unregisterContentObserver(myAppsObserver);
                myAppsObserver = null;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The bottom navigation view is only taken from the activity in China mode. The loads
            // start after onCreateView has created the adapter, the views and refreshHandler,
            // which requestMyApps needs.
            if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                if (getActivity() instanceof FastAppCenterActivity) {
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity instanceof FastAppCenterActivity) {
                        bottomNavigationView =
                            ((FastAppCenterActivity) fragmentActivity).getBottomNavigationView();
                    }
                }
            }
        }
        requestHistory();
        requestMyApps();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change with the configuration, so the span count and span lookup are
        // recomputed.
        if (gridLayoutManager != null) {
            Logger2.debug(TAG4, "layoutManager.getSpanCount() = " + gridLayoutManager.getSpanCount()
                + " getSpanCount = " + getSpanCount());
            gridLayoutManager.setSpanCount(getSpanCount());
            setSpanSizeLookup();
        }

        // Resets both load flags so the next loaded messages go through the both-loaded check
        // again.
        if (refreshHandler != null) {
            refreshHandler.setHistoryFlag(FLAG_NONE);
            refreshHandler.setMyDataFlag(FLAG_NONE);
        }
        // A box hidden by scrolling is positioned again for the new screen size when the state
        // says it should show.
        if (isNotifyBoxHidden && getNotifyState() == 0) {
            updateNotifyBox(true);
        }
    }

    /**
     * create FragMine view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The order matters: initViews finds recyclerView, which initRecyclerView needs, and
        // registerHandlers creates refreshHandler, which requestMyApps reads in onActivityCreated.
        View view = inflater.inflate(R.layout.frag_main_mine, container, false);
        initData();
        initViews(view);
        initRecyclerView();
        registerHandlers();
        return view;
    }

    @Override
    public void onDestroy() {
        // The history callback is removed so that a late answer does not reach a destroyed
        // fragment.
        super.onDestroy();
        unregisterVisibleReceiver();
        unregisterObservers();
        FastAppManager.getInstance().removeHistoryCallback(historyLoadCallback);
    }

    @Override
    public void onHideRemindBar() {
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug(TAG4, "onPause");
        // While paused, the receiver marks this fragment stale if another instance resumes.
        // isRefreshNeeded is reset so that a swallow left over from a removal does not outlive the
        // pause.
        registerVisibleReceiver();
        isRefreshNeeded = true;
        recordExposure();
    }

    @Override
    public void onResume() {
        Logger2.debug(TAG4, "onResume");
        super.onResume();
        // The receiver is removed before the broadcast below, so this instance does not mark
        // itself stale.
        unregisterVisibleReceiver();
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(getSpanCount());
        }
        if (getActivity() != null) {
            LocalBroadcastHelper.getInstance((getActivity())).sendBroadcast((new Intent(VISIBLE_ACTION)));
        }
        if (notifyBoxView != null) {
            if (getNotifyState() != 0) {
                notifyBoxView.setVisibility(View.GONE);
            }
        }

        // Another instance resumed while this one was paused, so both lists are loaded again.
        if (hasVisibilityChange) {
            Logger2.debug(TAG4, " isChanged is true and repaint.");
            hasVisibilityChange = false;
            requestHistory();
            requestMyApps();
        }
        recordAttachTime();
    }

    @Override
    public void onShowRemindBar() {
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.debug(TAG4, "onStop");
    }

    @Override
    public void retryConnect() {
        // Startup data and the supported-country list are requested again only from the center
        // activity while the remind bar is visible; the preload refresh runs whenever an
        // application is available.
        FragmentActivity activity = getActivity();
        if (activity instanceof FastAppCenterActivity
            && networkRemindBar.getVisibility() == View.VISIBLE) {
            // 刷新接口
            Logger2.debug(TAG4, "requestStartUpData");
            ((FastAppCenterActivity) activity).requestStartUpData();
            SupportCountry supportCountry = new SupportCountry(getContext());
            if (supportCountry.isNeedRequest()) {
                Logger2.debug(TAG4, "requestSupportCountryList");
                supportCountry.requestSupportCountryList();
            }
        }
        // 重试更新列表服务
        Application application = CollectionUtils.getApplication(getActivity());
        if (application != null) {
            AppPreloadManager.getInstance().refresh(application);
        }
    }

    private void requestHistory() {
        // The counter is raised only when loadHistory returns true, so updateContentVisibility
        // waits only for loads that were started.
        if (FastAppManager.getInstance().loadHistory(getActivity(), historyLoadCallback)) {
            requestCounter.getAndIncrement();
        }
    }
}
