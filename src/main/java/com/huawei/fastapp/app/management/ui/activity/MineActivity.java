/*
 * Shows recently used quick apps, the user's own apps and recommendations in one grid
 * RecyclerView. The user can drag history entries into my apps and reorder my apps. onCreate
 * builds the views, adapter, drag helper and exposure tracking, registers content observers and
 * starts three loads. The history and my-app loads raise pendingRequests, and
 * updateContentVisibility shows and rebuilds the list once both have returned. Database changes
 * reach the nested handlers as reloads, and DragListener posts delayed messages to
 * ItemUpdateHandler and DuplicateRemoveHandler to finish drops. A local broadcast marks a paused
 * instance for reload when another instance becomes visible.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.ButtonTipHelper;
import com.huawei.fastapp.CommonUtils;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.DragTouchCallback;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.ExposureTracker;
import com.huawei.fastapp.LocalRecordExposureCalculator;
import com.huawei.fastapp.FastAppLauncher;
import com.huawei.fastapp.HistoryAppLargeFontsSpaceDecoration;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.MinePageConfig;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.AppSortUtils;
import com.huawei.fastapp.AppSortManager;
import com.huawei.fastapp.MyAppsContextMenu;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.PlaybackCallbacks;
import com.huawei.fastapp.RecommendItem;
import com.huawei.fastapp.CodeResultCallback;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.UsageHistoryMenu;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.app.base.activity.BaseRecyclerActivity;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.RecommentAppDbLogic;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.adapter.ContextMenuRecyclerAdapter;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.ui.ContextMenuRecyclerView;
import com.huawei.fastapp.app.ui.widget.bubbletips.DragBubbleTip;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Page with the recently used quick apps, the user's own apps and the recommendations.
 * Item view types: 1 history, 3 my app, 4 my apps header, 5 drop blank, 6 no data, 8 recommendation.
 */
public class MineActivity extends BaseRecyclerActivity implements PlaybackCallbacks {
    public static final String TAG = "MineActivity";

    public static final int MY_APP_VIEW_TYPE = 3;

    /**
     * what values for the three observer handlers. The handlers reload whatever the value is; the
     * value lets each observer drop an already queued message before sending a new one.
     */
    public static final int MSG_HISTORY_CHANGED = 20;

    public static final int MSG_MY_APPS_CHANGED = 21;

    public static final int MSG_RECOMMEND_CHANGED = 22;

    /**
     * Vibration length in ms when a context menu opens on a history or my-app row.
     */
    public static final int VIBRATE_DURATION_MS = 100;

    public static final int TIP_DISMISS_MS = 300;

    public static final int ANIMATION_DURATION_MS = 100;

    /**
     * Pointer travel in px, on either axis, beyond which a move closes an open context menu. The
     * comparison is strict, so a move of exactly 15 keeps the menu open.
     */
    public static final int DRAG_THRESHOLD_PX = 15;

    public static final int RELEASE_DELAY_MS = 300;

    public static final int TOAST_DELAY_MS = 1500;

    /**
     * Number of rows read from the database before filtering; at most two grid rows of them are
     * shown.
     */
    public static final int HISTORY_LIMIT = 30;

    /**
     * Sent on resume and received only while paused, so another instance becoming visible marks
     * this one for reload.
     */
    public static final String ACTION_MINE_ON_VISIBLE = "BROADCAST_FRAG_MINE_ON_VISIBLE";

    /**
     * The span count is recomputed from screen and font size on resume and on configuration
     * change.
     */
    public GridLayoutManager layoutManager;

    /**
     * Bubble tips are created on first use in showDragBubble and hidden on any touch down or back
     * key.
     */
    public DragBubbleTip historyTip;

    public DragBubbleTip myAppsTip;

    /**
     * registerObservers creates the handlers, and the three content observers deliver onChange on
     * them.
     */
    public HistoryHandler historyHandler;

    public MyAppsHandler myAppsHandler;

    public RecommendHandler recommendHandler;

    public ItemUpdateHandler itemUpdateHandler;

    /**
     * Keeps the history and my-app data flags in settings. It is created in registerObservers, and
     * its flags are cleared again on configuration change.
     */
    public DataFlagHandler dataFlagHandler;

    /**
     * Receives DragListener's delayed duplicate-removal messages; DragListener skips the message
     * while this is still null.
     */
    public DuplicateRemoveHandler duplicateRemoveHandler;

    /**
     * ContentObserver for usage history DB
     */
    public ContentObserver historyObserver;

    /**
     * ContentObserver for My App DB
     */
    public ContentObserver myAppsObserver;

    /**
     * ContentObserver for Recommend info
     */
    public ContentObserver recommendObserver;

    public UsageHistoryMenu usageHistoryMenu;

    public MyAppsContextMenu myAppsMenu;

    /**
     * Manage drag and drop operations of {@link #recyclerView2}
     */
    public ItemTouchHelper itemTouchHelper;

    /**
     * Set on every touch by the row touch listeners, so onCreateMenu can lift the row that the
     * long press started on.
     */
    public RecyclerView.ViewHolder currentHolder;

    public boolean useDarkStatusBar;

    public ExposureTracker multiListExposure;

    /**
     * Title of the last dropped app, read by checkToastRunnable.
     */
    public String draggedPackage;

    /**
     * True from drag preparation until the first move over a target.
     */
    public boolean isDragStarted;

    /**
     * Non-null only between onPause and onResume. loadMyApps reports vanished packages only while
     * it is null.
     */
    public BroadcastReceiver broadcastReceiver;

    public ContextMenuRecyclerView recyclerView2;

    public ContextMenuRecyclerAdapter adapter;

    public FrameLayout container;

    /**
     * Counts loads still outstanding. loadHistory and loadMyApps each add one, and
     * updateContentVisibility called with true takes one off.
     */
    public AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * True from drag preparation until the drag is cleared; restoreItemScale does nothing in
     * between.
     */
    public boolean touchLocked = false;

    /**
     * Set when a context menu opens on that kind of row. The next move event starts the drag and
     * clears the flag.
     */
    public boolean historyDragging = false;

    public boolean myAppsDragging = false;

    /**
     * True until the first move of a history drag inserts the history placeholder; reset at every
     * drag start.
     */
    public boolean isFirstExchangeHistory = true;

    /**
     * Cleared just before a menu deletion, so the my-apps observer skips the one change that
     * deletion causes. The skip sets it back to true, and so does onPause.
     */
    public boolean isNeedRefreshMyApps = true;

    /**
     * Set by the local receiver while paused and consumed once in onResume.
     */
    public boolean needsReload = false;

    /**
     * Package names of my apps in sorted order, rebuilt after every load or refresh. loadMyApps
     * compares the next result against this snapshot.
     */
    public ArrayList<String> myAppPackages = new ArrayList<>();

    public boolean exposureEnabled = true;

    /**
     * Launch source read from the intent; the back button checks it.
     */
    public String openSource = "";

    /**
     * Control the drag behavior of the view
     */
    public DragTouchCallback dragCallback = new DragTouchCallback(new DragListener(this));

    /**
     * Announces the final column of the dropped app (announcement type 2) 300 ms after the drag is
     * cleared. It is skipped when the activity is invalid or no title was recorded.
     */
    public Runnable checkToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (!com.huawei.fastapp.app.utils.ActivityUtils.isActivityInvalid(MineActivity.this) && !TextUtils.isEmpty(draggedPackage)) {
                String announcement = AccessibilityHelper.buildAnnouncement(
                    AccessibilityHelper.buildColumnMap(adapter.getMyAppItems(), draggedPackage, getSpanCount()), 2,
                    draggedPackage);
                AccessibilityHelper.showToast(MineActivity.this, announcement);
            }
        }
    };

    /**
     * Order matters here. The layout manager must exist before updateSpanSizeLookup, the adapter
     * before the click listeners (which return early without it), and both before the touch helper
     * and menus are attached to recyclerView2.
     */
    private void initRecyclerViewAdapter() {
        adapter = new ContextMenuRecyclerAdapter(this);
        layoutManager = new GridLayoutManager(recyclerView2.getContext(), getSpanCount(), RecyclerView.VERTICAL,
            false);
        updateSpanSizeLookup();
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Large fonts force three columns (see getSpanCount), so the decoration gets separate
        // start and end gaps for the left, center and right columns.
        if (TextViewUtils.isFontScaleLarge(this)) {
            HashMap<String, Integer> sizeMap = new HashMap<>();
            sizeMap.put("left_left_decoration", UiHelper.dpToPx(this, 8));
            sizeMap.put("left_right_decoration", UiHelper.dpToPx(this, 34));
            sizeMap.put("center_left_decoration", UiHelper.dpToPx(this, 16));
            sizeMap.put("center_right_decoration", UiHelper.dpToPx(this, 16));
            sizeMap.put("right_left_decoration", UiHelper.dpToPx(this, 34));
            sizeMap.put("right_right_decoration", UiHelper.dpToPx(this, 8));
            recyclerView2.addItemDecoration(new HistoryAppLargeFontsSpaceDecoration(sizeMap));
        }
        recyclerView2.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView2);
        setHistoryClickListener();
        setMyAppsClickListener();
        setRecommendClickListener();
        initMenus();

        adapter.setLayoutListener(new ContextMenuRecyclerAdapter.OnItemLayoutListener() {
            @Override
            public void onLayout(int type, int height, int width, int x, int y) {
                showDragBubble(type, height, width, x, y);
            }
        });
        // The remove-to-top distance is the reported left edge minus half an icon. A left edge of
        // 200 px with a 48 px icon gives 176.
        adapter.setPositionListener(new ContextMenuRecyclerAdapter.OnItemPositionListener() {
            @Override
            public void onPosition(int left, int top, int right) {
                if (dragCallback != null && getApplicationContext() != null) {
                    float iconSize = getApplicationContext().getResources().getDimension(1896285762);
                    dragCallback.setRemoveToTopDistance((int) (left - iconSize / 2.0F));
                }
            }
        });
        adapter.setDeleteListener(new ContextMenuRecyclerAdapter.RecommendDeleteListener() {
            @Override
            public void onDelete(String appPackageName, String appId) {
                // A deleted recommendation must stop being tracked, so its exposure id is built
                // exactly as the name resolver builds it for view type 8.
                String detailId = ExposureReporter.buildAgLocationUrl(
                    "quickapp.recommendcard-package|" + appPackageName, "quickapp.recentandminetab",
                    "quickapp.recommendcard", appId);
                new StringBuilder().append("recommend list delete appPackageName: ").append(appPackageName)
                    .append(",detailId:").append(detailId);
                if (multiListExposure != null) {
                    // After deletion, cancel the exposure tracker report
                    multiListExposure.endExposure(detailId, true, "onDelete");
                }
            }
        });
    }

    private void initViews() {
        // The list stays hidden until updateContentVisibility shows it after the loads return.
        container = (FrameLayout) findViewById(1896481751);
        container.setBackgroundColor(getResources().getColor(1896218889));
        recyclerView2 = (ContextMenuRecyclerView) findViewById(1896483129);
        recyclerView2.setVisibility(View.GONE);
        ContextMenuRecyclerView recyclerView = recyclerView2;
        // The view's own start and end margins get the screen's layout padding offsets added.
        ScreenUiHelper.setViewLayoutMargin(recyclerView,
            com.huawei.fastapp.app.utils.ScreenUtils.getMarginStart(recyclerView) + ScreenUiHelper.getLayoutPaddingOffsetStart(getApplicationContext()),
            com.huawei.fastapp.app.utils.ScreenUtils.getMarginEnd(recyclerView2) + ScreenUiHelper.getLayoutPaddingOffsetEnd(
                getApplicationContext()));
    }

    /**
     * Each bound my-app row gets its own listener with its own down point. The listener always
     * returns false, so the row's click and long-press handling still receive the event.
     */
    public final void setMyAppsTouchListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            public float downX = 0.0F;

            public float downY = 0.0F;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                new StringBuilder().append("onTouch  event :").append(event);
                int action = event.getActionMasked();
                setCurrentHolder(holder);
                switch (action) {
                    // Raw screen coordinates are used, so the distance does not depend on the
                    // row's own translation or scale.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = Math.abs(event.getRawX() - downX);
                        float deltaY = Math.abs(event.getRawY() - downY);
                        handleMyAppsDrag(deltaX, deltaY, holder);
                        return false;
                    // Lifting or cancelling ends any pending drag start and undoes the long-press
                    // lift.
                    case MotionEvent.ACTION_CANCEL:
                        // fall through
                    case MotionEvent.ACTION_UP:
                        myAppsDragging = false;
                        restoreItemScale(holder);
                        break;
                    // Any other action, such as a second pointer going down, also drops the
                    // pending drag start.
                    default:
                        myAppsDragging = false;
                }
                return false;
            }
        });
    }

    public final void readOpenSource() {
        Intent intent = getIntent();
        // Without the extra the previous value is kept, so a resumed instance keeps its earlier
        // source.
        if (intent == null || !intent.hasExtra("openSource")) {
            return;
        }

        SafeIntent safeIntent = new SafeIntent(intent);
        openSource = safeIntent.getStringExtra("openSource");
    }

    public void unregisterObservers() {
        // Each observer is set to null after unregistering, so repeated calls do nothing;
        // registerObservers relies on this to start clean.
        if (historyObserver != null) {
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
        if (myAppsObserver != null) {
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(myAppsObserver);
            myAppsObserver = null;
        }
        if (recommendObserver != null) {
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(recommendObserver);
            recommendObserver = null;
        }
    }

    public final void unregisterLocalReceiver() {
        if (broadcastReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Runs under the activity's lock. With true, one finished load is counted. After onCreate
     * starts two loads, the first return leaves 1 and waits; the second reaches 0, shows the list
     * and rebuilds it. A count at or below zero always shows the list. With false, used after menu
     * deletions, nothing is counted and the list is only shown.
     */
    public final synchronized void updateContentVisibility(String caller, boolean isNeedUpdateRequestState) {
        if (isNeedUpdateRequestState) {
            pendingRequests.getAndDecrement();
            if (pendingRequests.get() > 0) {
                // wait all request return
                new StringBuilder().append("updateContentVisibility-->wait all request return. caller:")
                    .append(caller);
                return;
            }
        }

        new StringBuilder().append("updateContentVisibility-->").append(pendingRequests)
            .append(",isNeedUpdateRequestState:").append(isNeedUpdateRequestState).append(",caller:").append(caller);

        recyclerView2.setVisibility(View.VISIBLE);
        if (isNeedUpdateRequestState) {
            adapter.rebuildItemList();
        }
    }

    public final void initMenus() {
        // Each menu gets a resolver that maps the menu info, through the adapter position, to the
        // row's item.
        usageHistoryMenu = new UsageHistoryMenu(this, 1, info -> getUsageHistoryMenuItem(info));
        myAppsMenu = new MyAppsContextMenu(this, 0, info -> getMyAppMenuItem(info));

        // One context-menu listener serves the whole list; onCreateMenu picks the menu by the
        // row's view type.
        recyclerView2.setOnCreateContextMenuListener((menu, v, menuInfo) -> onCreateMenu(menu, v, menuInfo));
        usageHistoryMenu.setOnMenuItemClickListener(item -> onUsageHistoryMenuSelected(item));

        usageHistoryMenu.setDeleteCallback(new UsageHistoryMenu.DeleteCallback() {
            @Override
            public boolean onDeleteSuccess(String appPackageName, String appId) {
                String detailId = ExposureReporter.buildAgLocationUrl(
                    "quickapp.recentlyusedcard-package|" + appPackageName, "quickapp.recentandminetab",
                    "quickapp.recentlyusedcard", appId);
                new StringBuilder().append("mUsageHistoryMenu delete appPackageName: ").append(appPackageName)
                    .append(",detailId:").append(detailId);
                if (multiListExposure != null) {
                    // After deletion, cancel the exposure tracker report
                    multiListExposure.endExposure(detailId, true, "onDelete");
                }
                return false;
            }
        });
        myAppsMenu.setOnMenuItemClickListener(item -> onMyAppsMenuSelected(item));
        // The adapter's bind callbacks attach the touch listeners, separately for history rows and
        // my-app rows.
        adapter.setViewBoundListener(holder -> onHistoryHolderBound(holder));
        adapter.setBindListener(holder -> onMyAppHolderBound(holder));
    }

    public final void handleUsageHistoryDrag(float deltaX, float deltaY, RecyclerView.ViewHolder holder) {
        // A menu opened by long press arms the flag. The first move then hands the row to
        // ItemTouchHelper, and the flag is cleared so the drag starts only once.
        if (historyDragging && itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }

        historyDragging = false;
        // Moving more than DRAG_THRESHOLD_PX on either axis closes the menu and undoes the lift. A
        // move of 20 px across closes it; moves of 10 and 15 px do not.
        if (deltaX > DRAG_THRESHOLD_PX || deltaY > DRAG_THRESHOLD_PX) {
            if (usageHistoryMenu != null) {
                usageHistoryMenu.closeMenu();
                restoreItemScale(holder);
            }
        }
    }

    public final void handleMyAppsDrag(float deltaX, float deltaY, RecyclerView.ViewHolder holder) {
        // Same sequence as for history rows, using the my-apps menu and its flag.
        if (myAppsDragging && itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }

        myAppsDragging = false;
        if (deltaX > DRAG_THRESHOLD_PX || deltaY > DRAG_THRESHOLD_PX) {
            if (myAppsMenu != null) {
                myAppsMenu.dismissMenu();
                restoreItemScale(holder);
            }
        }
    }

    @Override
    public void onSearchClick() {
        Intent intent = new Intent();
        // CLEAR_TOP with SINGLE_TOP reuses an existing search screen instead of stacking another
        // one; the zero transitions turn the animation off.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("source", MineActivity.class.getSimpleName());
        intent.setClass(this, BaseSearchActivity.class);
        ActivityNavigator.startActivity(this, intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Turns the last drop blank into a my-app item and returns its position, or -1.
     */
    public final int findMyAppsBlankIndex() {
        // Empty or null data gives -1.
        List<MinePageConfig> data = adapter.getDataList();
        if (CommonUtils.isEmpty(data)) {
            return -1;
        }
        // Scanning from the end picks the last blank. The row is changed in place, and the adapter
        // is not notified here; callers either animate the row or notify it themselves.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getViewType() == 5) {
                MyAppItem item = new MyAppItem(data.get(i).getHeaderProvider());
                data.get(i).setContentProvider(item);
                data.get(i).setTabName(item.getAppName());
                data.get(i).setViewType(3);
                return i;
            }
        }
        return -1;
    }

    public final int findPositionOfItem(MinePageConfig config) {
        // Searches from the end for a blank (type 5) whose tab name equals the given item's.
        // Returns -1 when no data or no such blank exists.
        List<MinePageConfig> data = adapter.getDataList();
        if (CommonUtils.isEmpty(data)) {
            return -1;
        }
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i) != null && data.get(i).getTabName() != null && config.getTabName() != null
                && data.get(i).getTabName().equals(config.getTabName()) && data.get(i).getViewType() == 5) {
                return i;
            }
        }
        return -1;
    }

    public final int getAdapterIndex(int position) {
        // Maps an adapter position to a my-app list index: subtract 3 with no history, otherwise
        // subtract history size plus 2. Position 4 without history and position 9 with 6 history
        // items both give 1.
        return adapter.getHistoryItems().size() == 0
            ? position - 3
            : position - adapter.getHistoryItems().size() - 2;
    }

    public int getSpanCount() {
        int spanCount;
        // Large fonts always use three columns.
        if (TextViewUtils.isFontScaleLarge(this)) {
            spanCount = 3;
        } else {
            float screenWidth = ScreenUtils.getScreenWidth(this);
            float margin = getResources().getDimension(1896285955);
            float iconSize = getResources().getDimension(1896285762);
            float halfIcon = iconSize / 2.0F;
            // Fits icons with half an icon of gap between them. A width of 1080, margin 48 and
            // icon 144 px give (1080 - 96 + 72) / 216 = 4.89, rounded to 5.
            spanCount = Math.round((screenWidth - margin * 2.0F + halfIcon) / (iconSize + halfIcon));
        }
        return spanCount;
    }

    /**
     * Moves the first my-app item back to the history area and returns the position of the matching history item
     * that becomes a my-app item, or -1.
     */
    public final int exchangeHistoryIndex() {
        // Undoes the placeholder inserted during a history drag and returns the position of the
        // moved copy, which is now a my-app row.
        List<MinePageConfig> data = adapter.getDataList();
        if (CommonUtils.isEmpty(data)) {
            return -1;
        }
        MinePageConfig exchanged = new MinePageConfig();
        int exchangedIndex = -1;
        // The placeholder is the first row, other than the last, that holds both a header and a
        // my-app item. It becomes a plain history entry built from its my-app item, and its view,
        // hidden during the drag, is shown again.
        for (int i = 0; i < data.size() - 1; i++) {
            if (data.get(i) == null || data.get(i).getHeaderProvider() == null
                || data.get(i).getContentProvider() == null) {
                continue;
            }
            exchanged = data.get(i);
            InstalledAppItem historyItem = data.get(i).getContentProvider().toInstalledAppItem();
            data.get(i).setHeaderProvider(historyItem);
            data.get(i).setTabName(historyItem.getName());
            data.get(i).setContentProvider(null);
            data.get(i).setViewType(1);
            final int changedPosition = i;
            // The change is reported from a later main-loop message, after this method has already
            // returned the position.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyItemChanged(changedPosition);
                    }
                }
            });
            RecyclerView.ViewHolder holder = recyclerView2.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            exchangedIndex = i;
            break;
        }
        // Next, the other history-type row with the same package becomes a my-app row built from
        // its header. Returns -1 when the first pass found no placeholder or no such row exists.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && exchanged != null && data.get(i).getHeaderProvider() != null
                && exchanged.getHeaderProvider() != null && i != exchangedIndex && exchangedIndex >= 0
                && data.get(i).getHeaderProvider().getPackageName().equals(
                    exchanged.getHeaderProvider().getPackageName())
                && data.get(i).getViewType() == 1) {
                data.get(i).setContentProvider(new MyAppItem(data.get(i).getHeaderProvider()));
                data.get(i).setViewType(3);
                data.get(i).setHeaderProvider(null);
                return i;
            }
        }
        return -1;
    }

    /**
     * Exposure is tracked per visible position. The resolver gives each position an id built from
     * card kind, package and app id, or an empty string for other view types and missing items.
     */
    public void initMultiListExposure() {
        multiListExposure = new ExposureTracker();
        multiListExposure.setTag(TAG);
        multiListExposure.setCalculator(new LocalRecordExposureCalculator(recyclerView2));

        multiListExposure.bind(recyclerView2, adapter, new NameResolver() {
            @Override
            public String resolveName(int position) {
                int viewType = adapter.getItemViewType(position);
                MinePageConfig config = adapter.getItem(position);
                if (config == null) {
                    return "";
                }

                if (viewType == 8) {
                    // Recommend
                    RecommendItem item = config.getFooterProvider();
                    if (item == null) {
                        return "";
                    }
                    return ExposureReporter.buildAgLocationUrl("quickapp.recommendcard-package|"
                        + item.getPackageName(), "quickapp.recentandminetab", "quickapp.recommendcard",
                        item.getAppId());
                } else if (viewType == 3 || viewType == 5) {
                    // My Apps
                    MyAppItem item = config.getContentProvider();
                    if (item == null) {
                        return "";
                    }
                    return ExposureReporter.buildAgLocationUrl("quickapp.minecard-package|" + item.getPkgName(),
                        "quickapp.recentandminetab", "quickapp.minecard", item.getAppId());
                } else if (viewType == 1) {
                    // History
                    InstalledAppItem item = config.getHeaderProvider();
                    if (item == null) {
                        return "";
                    }
                    return ExposureReporter.buildAgLocationUrl("quickapp.recentlyusedcard-package|"
                        + item.getPackageName(), "quickapp.recentandminetab", "quickapp.recentlyusedcard",
                        item.getAppId());
                }

                return "";
            }
        });
    }

    public final void initTitleBar() {
        // The back and search buttons live in view stubs that are inflated on first use; the
        // lookups after inflation find the inflated views.
        ViewStub backStub = (ViewStub) findViewById(1896482041);
        if (backStub != null) {
            backStub.inflate();
        }
        ImageView backView = (ImageView) findViewById(1896482040);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setImageResource(1896351015);
            UiHelper.applyStartMargin(backView, this);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the screen was opened from the favorites action, going back first opens
                    // the center activity on tab 0. The screen finishes in every case.
                    if (openSource.equals("com.huawei.fastapp.ACTION_FAVORITES")) {
                        Intent intent = new Intent(MineActivity.this, FastAppCenterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setAction("com.huawei.fastapp.ACTION_CENTER_ENTER");
                        intent.putExtra("intent_target_tab", 0);
                        intent.putExtra("jump_for_bloom", true);
                        ActivityNavigator.startActivity(MineActivity.this, intent);
                        FastLogUtils.iF(TAG, "jump FastAppCenterActivity");
                    }
                    finish();
                }
            });
        }
        TextView titleView = (HwTextView) findViewById(1896482083);
        titleView.setText(1897005160);
        TextViewUtils.limitTextSize(this, titleView, getResources().getDimension(1896284246),
            getResources().getDimension(1896284247));
        ViewStub searchStub = (ViewStub) findViewById(1896482068);
        if (searchStub != null) {
            searchStub.inflate();
        }
        ImageView searchView = (ImageView) findViewById(1896482067);
        if (searchView != null) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setImageResource(1896349859);
            AccessibilityHelper.setAccessibilityInfo(searchView, "", Button.class.getName(), true, false);
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSearchClick();
                }
            });
            new ButtonTipHelper(searchView, ResourcesCompat.getDrawable(getResources(), 1896349859, null),
                getResources().getString(1897006747)).attach();
        }
        // Padding is applied to the title row's parent, but only when that parent is a view.
        ViewParent parent = ((LinearLayout) findViewById(1896482084)).getParent();
        if (parent instanceof View) {
            ScreenUiHelper.setViewLayoutPadding((View) parent);
        }
        if (useDarkStatusBar) {
            StatusBarColorUtil.changeStatusBarColor(this, 1896218889, 1896218889);
        }
    }

    /**
     * Get item information of usage history
     */
    public final InstalledAppItem getUsageHistoryMenuItem(ContextMenu.ContextMenuInfo menuInfo) {
        // Resolves the long-pressed row to its history item; returns null when the position has no
        // row.
        int position = MenuHelper.getContextMenuPosition(menuInfo);
        new StringBuilder().append("UsageHistoryMenu position = ").append(position);
        MinePageConfig config = adapter.getItem(position);
        if (config == null) {
            return null;
        }
        return config.getHeaderProvider();
    }

    /**
     * Obtain the item information of the application
     */
    public final MyAppItem getMyAppMenuItem(ContextMenu.ContextMenuInfo menuInfo) {
        // Resolves the long-pressed row to its my-app item; returns null when the position has no
        // row.
        int position = MenuHelper.getContextMenuPosition(menuInfo);
        new StringBuilder().append("my App Menu position = ").append(position);
        MinePageConfig config = adapter.getItem(position);
        if (config == null) {
            return null;
        }
        return config.getContentProvider();
    }

    public final void onCreateMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only history (1) and my-app (3) rows open a menu, and the matching drag flag is armed so
        // the next move starts a drag. Other rows return before the vibration and lift.
        int position = MenuHelper.getContextMenuPosition(menuInfo);
        if (adapter.getItemViewType(position) == 1) {
            historyDragging = true;
            usageHistoryMenu.createMenu(menu, v, menuInfo);
        } else if (adapter.getItemViewType(position) == MY_APP_VIEW_TYPE) {
            myAppsDragging = true;
            myAppsMenu.createMenu(menu, v, menuInfo);
        } else {
            return;
        }

        Object vibratorService = getSystemService(VIBRATOR_SERVICE);
        if (vibratorService instanceof Vibrator) {
            Vibrator vibrator = (Vibrator) vibratorService;
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
        // The row under the finger is lifted to 1.1x with its title hidden; restoreItemScale or
        // the drag callbacks undo this.
        if (currentHolder != null) {
            if (currentHolder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
                ContextMenuRecyclerAdapter.AppViewHolder aVH = (ContextMenuRecyclerAdapter.AppViewHolder) currentHolder;
                aVH.titleText.setVisibility(View.INVISIBLE);
            }
            currentHolder.itemView.animate().scaleX(1.1f).scaleY(1.1f).start();
        }
    }

    /**
     * Use history menu button click listener
     */
    public final boolean onUsageHistoryMenuSelected(MenuItem item) {
        int position = MenuHelper.getContextMenuPosition(item.getMenuInfo());
        // Only one menu item id is handled. It removes the app through
        // MyAppManager.removeTopWithCallback and then shows the list without counting a load.
        InstalledAppItem historyItem = adapter.getItem(position).getHeaderProvider();
        if (historyItem == null) {
            return false;
        }

        final MyAppItem app = new MyAppItem(historyItem);
        if (item.getItemId() == 1896480870) {
            MyAppManager.getInstance().removeTopWithCallback(this, app, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    updateContentVisibility("mUsageHistoryMenu", false);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch down anywhere hides visible bubble tips before the event is dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideBubbleTips();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fast application menu button click monitoring
     */
    public final boolean onMyAppsMenuSelected(MenuItem item) {
        // The my-apps observer is told to skip its next change, because the callback below already
        // removes the item from the adapter, the stored order, exposure tracking and the attach
        // times. True is returned for this menu item even when no my-app item was found.
        if (item.getItemId() == 1896480870) {
            int position = MenuHelper.getContextMenuPosition(item.getMenuInfo());
            if (adapter.getItem(position).getContentProvider() != null) {
                final MyAppItem app = adapter.getItem(position).getContentProvider();
                if (app != null) {
                    isNeedRefreshMyApps = false;
                    MyAppManager.getInstance().removeTopWithCallback(this, app, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            adapter.removeMyAppItem(app);
                            removeMyAppForSort(getApplicationContext(), app);
                            updateContentVisibility("mMyAppsMenu", false);
                            new StringBuilder().append("mMyAppsMenu delete quickapp.minecard appPackageName: ")
                                .append(app.getPkgName());

                            if (!TextUtils.isEmpty(app.getPkgName())) {
                                String detailId = ExposureReporter.buildAgLocationUrl(
                                    "quickapp.minecard-package|" + app.getPkgName(), "quickapp.recentandminetab",
                                    "quickapp.minecard", app.getAppId());
                                if (multiListExposure != null) {
                                    // After deletion, cancel the tracking report
                                    multiListExposure.endExposure(detailId, true, "onDelete");
                                }
                            }
                            if (adapter.attachTimes != null) {
                                adapter.attachTimes.remove(app.getPkgName());
                                refreshMyAppPackages();
                            }
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Called on each bind, so a reused holder gets a fresh listener.
     */
    public final void onHistoryHolderBound(RecyclerView.ViewHolder holder) {
        setHistoryTouchListener(holder);
    }

    public final void onMyAppHolderBound(RecyclerView.ViewHolder holder) {
        setMyAppsTouchListener(holder);
    }

    public final void onRecommendItemClick(View view, int position) {
        // Ignored when there is no data or the position is negative. Otherwise the click is
        // reported and the app is launched from the recommendation's package, name and icon URL,
        // with shortcuts disabled.
        if (adapter.getDataList().size() == 0) {
            return;
        }
        if (position >= 0) {
            RecommendItem item = ((MinePageConfig) adapter.getDataList().get(position)).getFooterProvider();
            if (item != null && getApplicationContext() != null) {
                BaseCardBean baseCardBean = new BaseCardBean();
                baseCardBean.setDetailId_(ExposureReporter.buildAgLocationUrl("package|" + item.getPackageName(),
                    "quickapp.recentandminetab", "quickapp.recommendcard", item.getAppId()));
                baseCardBean.setAppid_(item.getAppId());
                baseCardBean.setPackage_(item.getPackageName());
                CardReportData cardreportdata = new CardReportData.Builder(baseCardBean).build();
                BiReporter.getInstance().reportCardClick(this, cardreportdata, "quickapp.recommendcard");
                RpkPageInfo info = new RpkPageInfo();
                info.setSourcePackage("historyRecommend");
                info.setPackageName(item.getPackageName());
                info.setShortCutEnabled(false);
                info.setAppName(item.getAppName());
                info.setShortCutType(3);
                Intent launchAppIntent = new Intent();
                launchAppIntent.putExtra("rpk_load_page", info);
                launchAppIntent.putExtra("rpk_load_icon_url", item.getIconUrl());
                launchAppIntent.putExtra("rpk_load_name", item.getAppName());
                FastAppLauncher.startFastApp(this, launchAppIntent, null);
            }
        }
    }

    public final void updateMyAppPackages(@NotNull List<MyAppItem> apps) {
        // Appends without clearing; callers reset the list first.
        for (MyAppItem app : apps) {
            myAppPackages.add(app.getPkgName());
        }
    }

    public final void refreshMyAppPackages() {
        // After 200 ms the stored apps are queried again, and myAppPackages is rebuilt with the
        // same filter and sort as loadMyApps. The adapter is not changed.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                MyAppManager.getInstance().queryApps(getApplicationContext(),
                    new CodeResultCallback<List<MyAppItem>>() {
                        @Override
                        public void onResult(int code, String message, List<MyAppItem> myAppList) {
                            List<MyAppItem> validApps = new ArrayList<>();
                            if (!CommonUtils.isEmpty(myAppList)) {
                                for (MyAppItem app : myAppList) {
                                    if (RpkUtils.isValidAppName(app.getAppName())
                                        && !ProcessUtils.isPwaPackage(app.getPkgName())) {
                                        validApps.add(app);
                                    }
                                }
                            }
                            myAppPackages = new ArrayList<>();
                            List<MyAppItem> sortedApps = AppSortManager.sortAppList(validApps, getApplicationContext());
                            updateMyAppPackages(sortedApps);
                        }
                    });
            }
        }, 200L);
    }

    public void registerObservers() {
        // The update and duplicate handlers are created before the observers, so drag messages
        // have a target. Old observers are removed before new ones are made, so calling this again
        // leaves only one set registered.
        dataFlagHandler = new DataFlagHandler(this);
        itemUpdateHandler = new ItemUpdateHandler(this);
        duplicateRemoveHandler = new DuplicateRemoveHandler(this);
        unregisterObservers();
        historyHandler = new HistoryHandler(this);
        historyObserver = new ContentObserver(historyHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Removing the queued message first turns a burst of database changes into a
                // single reload.
                historyHandler.removeMessages(MSG_HISTORY_CHANGED);
                historyHandler.sendEmptyMessage(MSG_HISTORY_CHANGED);
            }
        };
        myAppsHandler = new MyAppsHandler(this);
        myAppsObserver = new ContentObserver(myAppsHandler) {
            @Override
            public void onChange(boolean selfChange) {
                new StringBuilder().append("myAppsObserver onChange ---->  selfUpdate: ").append(selfChange)
                    .append("  isNeedRefreshMyApps:").append(isNeedRefreshMyApps);
                // A change caused by a menu deletion is skipped once, and the flag is set again.
                if (isNeedRefreshMyApps) {
                    myAppsHandler.removeMessages(MSG_MY_APPS_CHANGED);
                    myAppsHandler.sendEmptyMessage(MSG_MY_APPS_CHANGED);
                } else {
                    isNeedRefreshMyApps = true;
                }
            }
        };
        recommendHandler = new RecommendHandler(this);
        recommendObserver = new ContentObserver(recommendHandler) {
            @Override
            public void onChange(boolean selfChange) {
                recommendHandler.removeMessages(MSG_RECOMMEND_CHANGED);
                recommendHandler.sendEmptyMessage(MSG_RECOMMEND_CHANGED);
            }
        };
        // Registered with descendants included, so changes below each content URI also notify.
        getContentResolver().registerContentObserver(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, true, historyObserver);
        getContentResolver().registerContentObserver(DatabaseContract.MyAppInfoColumns.CONTENT_URI, true, myAppsObserver);
        getContentResolver().registerContentObserver(DatabaseContract.RecommendAppColumns.CONTENT_URI, true,
            recommendObserver);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    public final void registerLocalReceiver() {
        // unregisterLocalReceiver sets the field to null, so a fresh receiver is built on every
        // call.
        unregisterLocalReceiver();
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && !IntentUtils.isInvalid(intent)
                        && ACTION_MINE_ON_VISIBLE.equals(intent.getAction())) {
                        needsReload = true;
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_MINE_ON_VISIBLE);
        LocalBroadcastHelper.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    public final void removeMyAppForSort(Context context, MyAppItem app) {
        // Nothing is written when the context or app is null or the stored order is empty.
        // Otherwise the package is removed by value, first occurrence only. [a, b] without a is
        // saved as [b], and an array that becomes empty is saved as [].
        if (app != null && context != null) {
            SettingsStore settings = SettingsStore.getInstance(context);
            String emptySort = "[]";
            JSONArray sortArray = JSON.parseArray(settings.getString("key_flag_my_app_sort", "[]"));
            if (CommonUtils.isEmpty(sortArray)) {
                return;
            }
            if (sortArray.contains(app.getPkgName())) {
                sortArray.remove(app.getPkgName());
            }
            String newSort = sortArray.size() != 0 ? sortArray.toString() : emptySort;
            new StringBuilder().append("removeMyAppForSort : array = ").append(sortArray);
            SettingsStore.getInstance(context).putString("key_flag_my_app_sort", newSort);
        }
    }

    public final void loadMyApps() {
        // Counted before querying, so updateContentVisibility waits for this result.
        pendingRequests.getAndIncrement();
        MyAppManager.getInstance().queryApps(getApplicationContext(), new CodeResultCallback<List<MyAppItem>>() {
            @Override
            public void onResult(int code, String message, List<MyAppItem> myAppList) {
                // Apps with an invalid name, or whose package ProcessUtils.isPwaPackage accepts,
                // are dropped.
                List<MyAppItem> validApps = new ArrayList<>();
                if (!CommonUtils.isEmpty(myAppList)) {
                    for (MyAppItem app : myAppList) {
                        if (RpkUtils.isValidAppName(app.getAppName()) && !ProcessUtils.isPwaPackage(app.getPkgName())) {
                            validApps.add(app);
                        }
                    }
                }
                // Each package still present in the new query blanks its entry in the previous
                // snapshot, so the entries left non-empty are packages that vanished. They are
                // reported with their old index, and only while no local receiver is registered. A
                // previous [a, b, c] and a new [a, c] report b at index 1.
                if (!myAppPackages.isEmpty()) {
                    if (!CommonUtils.isEmpty(myAppList)) {
                        for (MyAppItem app : myAppList) {
                            if (myAppPackages.indexOf(app.getPkgName()) >= 0) {
                                myAppPackages.set(myAppPackages.indexOf(app.getPkgName()), "");
                            }
                        }
                    }
                    // Packages that are no longer in the list are reported once
                    if (!myAppPackages.isEmpty() && broadcastReceiver == null) {
                        for (String packageName : myAppPackages) {
                            if (!TextUtils.isEmpty(packageName) && exposureEnabled) {
                                new StringBuilder().append("single exposure: packageName :").append(packageName);
                                ExposureReporter.reportSingleExposure(getApplicationContext(), packageName,
                                    myAppPackages.indexOf(packageName), "myapps");
                            }
                        }
                    }
                }
                myAppPackages = new ArrayList<>();
                // Icons already loaded for the same package and icon URL are copied onto the new
                // items.
                List<MyAppItem> currentApps = adapter.getMyAppItems();
                if (currentApps != null && !currentApps.isEmpty() && !CommonUtils.isEmpty(validApps)) {
                    // Reuse icons that are already loaded
                    for (MyAppItem current : currentApps) {
                        Bitmap icon = current.getAppIcon();
                        String packageName = current.getPkgName();
                        for (MyAppItem app : validApps) {
                            if (packageName.equals(app.getPkgName()) && app.getIconUrl() != null
                                && app.getIconUrl().equals(current.getIconUrl()) && icon != null) {
                                app.setAppIcon(icon);
                            }
                        }
                    }
                }
                // The filtered list is sorted by the stored order, shown, recorded as the new
                // snapshot and then counted as one finished load.
                List<MyAppItem> sortedApps = AppSortManager.sortAppList(validApps, getApplicationContext());
                adapter.setMyAppList(sortedApps);
                updateMyAppPackages(sortedApps);
                updateContentVisibility("requestMyApps.success", true);
            }
        });
    }

    /**
     * Load Recommend data
     */
    public final void loadRecommendCards() {
        // Reads recommendations on the background executor and hands them to the adapter on the
        // main executor. This load is not counted in pendingRequests, so it never holds back the
        // list.
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                final List<RecommendItem> data = new RecommentAppDbLogic(getApplicationContext()).getAllRecommendApps();
                ExecutorHolder.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.setRecommendList(data);
                        }
                    }
                });
            }
        };
        ExecutorHolder.getBackground().execute(loadTask);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is resized for the new configuration. History and my apps then reload, both
        // data flags are cleared and exposure tracking is told about the change.
        if (layoutManager != null) {
            new StringBuilder().append("layoutManager.getSpanCount() = ").append(layoutManager.getSpanCount())
                .append(" getSpanCount = ").append(getSpanCount());
            layoutManager.setSpanCount(getSpanCount());
            updateSpanSizeLookup();
        }
        loadHistory();
        loadMyApps();
        DataFlagHandler flagHandler = dataFlagHandler;
        if (flagHandler != null) {
            flagHandler.setHistoryData(DataFlagHandler.FLAG_CLEAR);
            flagHandler.setMyData(DataFlagHandler.FLAG_CLEAR);
        }
        ExposureTracker exposure = multiListExposure;
        if (exposure != null) {
            exposure.handleConfigChange();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Views come before the adapter, and the adapter before exposure tracking, since both read
        // recyclerView2. The observers are registered before the loads start.
        super.onCreate(savedInstanceState);
        setContentView(1896677443);
        getWindow().setBackgroundDrawableResource(1896218916);
        StatusBarColorUtil.changeStatusBarColor(this, 1896218889, 1896218889);
        initBaseView();
        initTitleBar();
        initViews();
        initRecyclerViewAdapter();
        initMultiListExposure();
        registerObservers();
        loadHistory();
        loadMyApps();
        loadRecommendCards();
    }

    @Override
    public void onDestroy() {
        // The receiver, observers and exposure tracking are released; the tracker is set to null
        // so later lifecycle callbacks skip it.
        super.onDestroy();
        unregisterLocalReceiver();
        unregisterObservers();
        ExposureTracker exposure = multiListExposure;
        if (exposure != null) {
            exposure.unbind();
            multiListExposure = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideBubbleTips();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // While paused, this instance listens for another mine page becoming visible.
        super.onPause();
        registerLocalReceiver();
        isNeedRefreshMyApps = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is removed before broadcasting, so this instance does not mark itself; only
        // paused instances receive the broadcast.
        unregisterLocalReceiver();
        GridLayoutManager manager = layoutManager;
        if (manager != null) {
            manager.setSpanCount(getSpanCount());
        }
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent(ACTION_MINE_ON_VISIBLE));
        // A reload runs once if a broadcast arrived while paused.
        if (needsReload) {
            needsReload = false;
            loadHistory();
            loadMyApps();
        }
        readOpenSource();
        ExposureTracker exposure = multiListExposure;
        if (exposure != null) {
            exposure.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        new StringBuilder().append("onStop: multilistExposure ->").append(multiListExposure);
        ExposureTracker exposure = multiListExposure;
        if (exposure != null) {
            exposure.onStop();
        }
    }

    public final void loadHistory() {
        Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                // On the background executor, up to HISTORY_LIMIT recent visible apps are read and
                // filtered by AppHistoryManager. At most two grid rows are kept, which is 10 items
                // with 5 columns.
                List<InstalledAppItem> records = FastAppDBManager.getInstance(getApplicationContext())
                    .queryRecentVisibleApps(HISTORY_LIMIT);
                List<InstalledAppItem> filtered = AppHistoryManager.getInstance().getUninstallableApps(
                    getApplicationContext(), records);
                final List<InstalledAppItem> shownItems = new ArrayList<>();
                // At most two rows of history are shown
                int maxCount = getSpanCount() * 2;
                for (int i = 0; i < maxCount && i < filtered.size(); i++) {
                    shownItems.add(i, filtered.get(i));
                }
                // The adapter update and the load count happen on the main executor.
                ExecutorHolder.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setHistoryList(shownItems);
                        updateContentVisibility("mILoadCallback", true);
                    }
                });
            }
        };
        ExecutorHolder.getBackground().execute(loadTask);
        pendingRequests.getAndIncrement();
    }

    public final void showBubbleTip(DragBubbleTip dragBubbleTip, int startX, int startY, int endX) {
        if (getApplicationContext() == null) {
            return;
        }
        final int[] location = new int[2];
        recyclerView2.getLocationOnScreen(location);
        int recyclerViewX = location[0];
        new StringBuilder().append(" recyclerViewX = ").append(recyclerViewX);
        // Tips are at most the screen width minus a fixed dimension wide. When the list starts
        // right of the screen edge, x is moved into container coordinates by subtracting the
        // list's screen x and adding its start margin.
        int maxTipWidth = (int) (ScreenUtils.getScreenWidth(getApplicationContext()) - getApplicationContext()
            .getResources().getDimension(1896286248));

        // Inside the RecyclerView, bubbles follow its left margin
        dragBubbleTip.showAt(recyclerViewX > 0
            ? startX - recyclerViewX + com.huawei.fastapp.app.utils.ScreenUtils.getMarginStart(recyclerView2)
            : startX, startY, endX, maxTipWidth);
        dragBubbleTip.setBubbleVisibility(View.VISIBLE);
        // A view can have only one parent, so the tip is detached from any earlier parent before
        // it is added to the container.
        if (dragBubbleTip.getParent() != null) {
            ViewParent viewParent = dragBubbleTip.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(dragBubbleTip);
            }
        }
        container.addView(dragBubbleTip);
    }

    /**
     * Hide Bubble
     */
    public void hideBubbleTips() {
        // Only a visible tip is hidden, and each hiding also saves that tip's flag in settings;
        // tips that were never created or are already hidden are left alone.
        View historyTipView = historyTip;
        if (historyTipView != null && historyTipView.getVisibility() == View.VISIBLE) {
            historyTip.setVisibility(View.GONE);
            SettingsStore.getInstance(getApplicationContext()).putBoolean("key_flag_history_tip", true);
        }
        View myAppsTipView = myAppsTip;
        if (myAppsTipView != null && myAppsTipView.getVisibility() == View.VISIBLE) {
            myAppsTip.setVisibility(View.GONE);
            SettingsStore.getInstance(getApplicationContext()).putBoolean("key_flag_my_tip", true);
        }
    }

    @Override
    public void onRelease() {
    }

    public final void setHistoryClickListener() {
        if (adapter == null) {
            return;
        }

        adapter.setHistoryClickListener(new ContextMenuRecyclerAdapter.HistoryItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.animate().scaleX(0.9f).scaleY(0.9f).start();
                // History rows start at adapter position 1, so position 1 maps to the first
                // history item. The row shrinks to 0.9x while the click is reported and the app
                // launched, then returns to full size.
                InstalledAppItem item = (InstalledAppItem) adapter.getHistoryItems().get(position - 1);
                if (item == null || getApplicationContext() == null) {
                    return;
                }
                BaseCardBean baseCardBean = new BaseCardBean();
                String detailId = ExposureReporter.buildAgLocationUrl("package|" + item.getPackageName(),
                    "quickapp.recentandminetab", "quickapp.recentlyusedcard", item.getAppId());
                baseCardBean.setDetailId_(detailId);
                baseCardBean.setAppid_(item.getAppId());
                baseCardBean.setPackage_(item.getPackageName());
                baseCardBean.detailType_ = item.getDetailType();
                CardReportData cardreportdata = new CardReportData.Builder(baseCardBean).build();
                BiReporter.getInstance().reportCardClick(MineActivity.this, cardreportdata,
                    "quickapp.recentlyusedcard");

                Intent launchAppIntent = new Intent();
                launchAppIntent.putExtra("rpk_load_app_id", item.getAppId());
                launchAppIntent.putExtra("rpk_load_hash", item.getLoadPathHash());
                launchAppIntent.putExtra("rpk_load_package", item.getPackageName());
                launchAppIntent.putExtra("rpk_load_source", "history_other");
                launchAppIntent.putExtra("rpk_detail_type", item.getDetailType());
                launchAppIntent.putExtra("rpk_show_detail_url", item.getShowDetailUrl());
                launchAppIntent.putExtra("rpk_exemption_type", item.getExemptionType());
                FastAppLauncher.startFastApp(MineActivity.this, launchAppIntent, null);
                view.animate().scaleX(1.0f).scaleY(1.0f).start();
            }
        });
    }

    public final void updateSpanSizeLookup() {
        GridLayoutManager manager = layoutManager;
        if (manager != null) {
            // Full-width view types take every column and, on each lookup, reset the manager's
            // span count to the current value; all other types take one column.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case 0:
                        case 2:
                        case 4:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            // Headers and full-width cards take the whole row
                            layoutManager.setSpanCount(getSpanCount());
                            return getSpanCount();
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    /**
     * Set UI and monitoring after clicking fast app
     */
    public final void setMyAppsClickListener() {
        if (adapter == null) {
            return;
        }
        adapter.setMyAppClickListener(new ContextMenuRecyclerAdapter.MyAppItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Nothing is launched when the my-app list is empty or the position falls before
                // it.
                int index = getAdapterIndex(position);
                if (adapter.getMyAppItems().size() == 0) {
                    return;
                }

                if (index < 0) {
                    return;
                }

                MyAppItem bean = (MyAppItem) adapter.getMyAppItems().get(index);
                new StringBuilder().append("bean = ").append(bean);
                if (bean == null || getApplicationContext() == null) {
                    return;
                }
                BaseCardBean baseCardBean = new BaseCardBean();
                String detailId = ExposureReporter.buildAgLocationUrl("package|" + bean.getPkgName(),
                    "quickapp.recentandminetab", "quickapp.minecard", bean.getAppId());
                baseCardBean.setDetailId_(detailId);
                baseCardBean.setAppid_(bean.getAppId());
                baseCardBean.setPackage_(bean.getPkgName());
                baseCardBean.detailType_ = bean.getDetailType();
                CardReportData cardreportdata = new CardReportData.Builder(baseCardBean).build();
                BiReporter.getInstance().reportCardClick(MineActivity.this, cardreportdata, "quickapp.minecard");

                Intent launchAppIntent = new Intent();
                RpkPageInfo info = new RpkPageInfo();
                info.setSourcePackage("myapps");
                // fromType 0 opens the app by package; any other value also passes the stored page
                // URL.
                if (bean.getFromType() == 0) {
                    info.setPackageName(bean.getPkgName());
                    info.setShortCutEnabled(false);
                    info.setAppName(bean.getAppName());
                } else {
                    info.setPageUri(bean.getUrl());
                    info.setPackageName(bean.getPkgName());
                    info.setShortCutEnabled(false);
                    info.setAppName(bean.getAppName());
                }

                info.setShortCutType(3);
                launchAppIntent.putExtra("rpk_load_source", "myapps");
                launchAppIntent.putExtra("rpk_load_page", info);
                launchAppIntent.putExtra("rpk_detail_type", bean.getDetailType());
                launchAppIntent.putExtra("rpk_show_detail_url", bean.getShowDetailUrl());
                launchAppIntent.putExtra("rpk_exemption_type", bean.getExemptionType());
                launchAppIntent.putExtra("rpk_load_icon_url", bean.getIconUrl());
                launchAppIntent.putExtra("rpk_load_name", bean.getAppName());
                FastAppLauncher.startFastApp(MineActivity.this, launchAppIntent, null);
            }
        });
    }

    public final void restoreItemScale(final RecyclerView.ViewHolder holder) {
        // While a drag holds the touch lock, the lifted look is kept.
        if (touchLocked) {
            return;
        }
        if (holder instanceof ContextMenuRecyclerAdapter.AppViewHolder) {
            ContextMenuRecyclerAdapter.AppViewHolder appHolder = (ContextMenuRecyclerAdapter.AppViewHolder) holder;
            appHolder.titleText.setVisibility(View.VISIBLE);
        }
        holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
    }

    /**
     * Set the monitoring for Recommend
     */
    public final void setRecommendClickListener() {
        if (adapter == null) {
            return;
        }
        adapter.setRecommendClickListener((view, position) -> onRecommendItemClick(view, position));
    }

    /**
     * The holder under the finger, used when the context menu opens.
     */
    public final void setCurrentHolder(final RecyclerView.ViewHolder holder) {
        currentHolder = holder;
    }

    /**
     * Show DragBubble when long pressing view
     */
    public final void showDragBubble(int type, int height, int width, int x, int y) {
        final int[] location = new int[2];
        recyclerView2.getLocationOnScreen(location);
        // y positions are made relative to the list by subtracting its screen y, and the tip sits
        // 8 dp below the row, pointing at the row's horizontal middle. For example, y 600, height
        // 200, a 24 px gap and list y 300 give 524.
        final int offsetY = location[1];

        // Distance between bubble tip and drag cover
        int distance = DensityUtils.dp2px(this, 8.0F);

        // Type 1 uses the history tip; any other type uses the my-apps tip, whose text is set
        // here.
        if (type == 1) {
            if (historyTip == null) {
                historyTip = new DragBubbleTip(this);
            }
            new StringBuilder().append("vDragHistoryBubbleTip : height = ").append(height).append("width = ")
                .append(width).append("x =").append(x).append("y = ").append(y).append(" distance = ")
                .append(distance);
            showBubbleTip(historyTip, x, y + height + distance - offsetY, width / 2);
        } else {
            if (myAppsTip == null) {
                myAppsTip = new DragBubbleTip(this);
            }
            myAppsTip.updateMaxWidth();
            myAppsTip.setTip(getResources().getString(1897005679));
            new StringBuilder().append("vDragMyBubbleTip : height = ").append(height).append("width = ")
                .append(width).append("x =").append(x).append("y = ").append(y).append(" distance = ")
                .append(distance);
            showBubbleTip(myAppsTip, x, y + height + distance - offsetY, width / 2);
        }
    }

    /**
     * For handling drag of history
     */
    public final void setHistoryTouchListener(final RecyclerView.ViewHolder holder) {
        // Works like the my-app touch listener, but for history rows, arming and clearing
        // historyDragging instead.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            public float downX = 0.0F;

            public float downY = 0.0F;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int currentAction = event.getActionMasked();
                new StringBuilder().append("start touch action :").append(currentAction);
                setCurrentHolder(holder);

                switch (currentAction) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaX = Math.abs(event.getRawX() - downX);
                        float deltaY = Math.abs(event.getRawY() - downY);
                        handleUsageHistoryDrag(deltaX, deltaY, holder);
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        // fall through
                    case MotionEvent.ACTION_UP:
                        historyDragging = false;
                        restoreItemScale(holder);
                        break;
                    default:
                        historyDragging = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Keeps the "history" and "my apps" data flags; the list is rebuilt once both sides reported.
     */
    public static class DataFlagHandler extends Handler {
        /**
         * Flag values: cleared, data arrived, and consumed after a rebuild.
         */
        public static final int FLAG_CLEAR = 0;

        public static final int FLAG_SET = 1;

        public static final int FLAG_DONE = 2;

        public static final int WHAT_HISTORY_DATA = 1;

        public static final int WHAT_MY_DATA = 2;

        public static final int WHAT_REFRESH_A = 3;

        public static final int WHAT_REFRESH_B = 4;

        public WeakReference<MineActivity> activityRef;

        public MineActivity currentActivity;

        /**
         * The flags are kept in settings storage rather than in fields.
         */
        public SettingsStore settings;

        /**
         * Both flags start cleared for a new activity.
         */
        public DataFlagHandler(MineActivity activity) {
            activityRef = new WeakReference<>(activity);
            currentActivity = CommonUtils.getReferent(activityRef);
            settings = SettingsStore.getInstance(activity.getApplicationContext());
            setMyData(FLAG_CLEAR);
            setHistoryData(FLAG_CLEAR);
        }

        public final void resetFlags() {
            settings.saveInt("key_flag_history_data", FLAG_DONE);
            settings.saveInt("key_flag_my_data", FLAG_DONE);
        }

        public final void setHistoryData(int flag) {
            settings.saveInt("key_flag_history_data", flag);
        }

        public final void setMyData(int flag) {
            settings.saveInt("key_flag_my_data", flag);
        }

        @Override
        public void handleMessage(Message msg) {
            ContextMenuRecyclerAdapter adapter = currentActivity.adapter;
            switch (msg.what) {
                // Whichever side arrives second triggers the rebuild. History arriving first
                // stores SET and waits; my data then finds history SET, rebuilds and marks both
                // DONE. A later single message finds the other side DONE and does not rebuild.
                case WHAT_HISTORY_DATA:
                    setHistoryData(FLAG_SET);
                    if (settings.getInt("key_flag_my_data", FLAG_CLEAR) == FLAG_SET) {
                        adapter.rebuildItemList();
                        resetFlags();
                    }
                    break;
                case WHAT_MY_DATA:
                    setMyData(FLAG_SET);
                    if (settings.getInt("key_flag_history_data", FLAG_CLEAR) == FLAG_SET) {
                        adapter.rebuildItemList();
                        resetFlags();
                    }
                    break;
                // Refresh messages rebuild at once, ignoring the flags.
                case WHAT_REFRESH_A:
                case WHAT_REFRESH_B:
                    adapter.rebuildItemList();
                    break;
                default:
            }
        }
    }

    public static class RecommendHandler extends Handler {
        public WeakReference<MineActivity> activityRef;

        public RecommendHandler(MineActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineActivity activity = CommonUtils.getReferent(activityRef);
            // Once the activity has been collected, every pending message and callback on this
            // handler is dropped instead of reloading.
            if (activity == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            activity.loadRecommendCards();
        }
    }

    public static class MyAppsHandler extends Handler {
        public WeakReference<MineActivity> activityRef;

        public MyAppsHandler(MineActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineActivity activity = CommonUtils.getReferent(activityRef);
            // Same pattern as RecommendHandler; it reloads my apps while the activity still
            // exists.
            if (activity == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            activity.loadMyApps();
        }
    }

    public static class HistoryHandler extends Handler {
        public WeakReference<MineActivity> activityRef;

        public HistoryHandler(MineActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineActivity activity = CommonUtils.getReferent(activityRef);
            // Same pattern as RecommendHandler; it reloads history while the activity still
            // exists.
            if (activity == null) {
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            activity.loadHistory();
        }
    }

    /**
     * Remove duplicated data when dragging
     */
    public static class DuplicateRemoveHandler extends Handler {
        public WeakReference<MineActivity> activityRef;

        public DuplicateRemoveHandler(MineActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Searches from the end down to just past the history items for another row holding a
         * my-app item with the same package as the row at position. A result of 0 means none was
         * found, since the loop never reaches index 0.
         */
        public final int findDuplicatePosition(ContextMenuRecyclerAdapter adapter, int position) {
            if (adapter == null) {
                return 0;
            }

            List<MinePageConfig> data = adapter.getDataList();
            for (int i = data.size() - 1; i >= adapter.getHistoryItems().size() + 1; i--) {
                if (position != i && position < data.size() && data.get(i).getContentProvider() != null
                    && data.get(position).getContentProvider() != null
                    && data.get(i).getContentProvider().getPkgName().equals(
                        data.get(position).getContentProvider().getPkgName())) {
                    new StringBuilder().append("getDuplicateItemPosition : i =").append(i);
                    return i;
                }
            }
            return 0;
        }

        public final void removeDuplicate(ContextMenuRecyclerAdapter adapter, int position,
            List<MinePageConfig> data) {
            if (adapter != null && data != null && data.size() != 0 && position >= 0) {
                int duplicate = findDuplicatePosition(adapter, position);
                // A found duplicate is removed from the rows.
                if (duplicate > 0 && duplicate < data.size()) {
                    adapter.removeItemAt(duplicate);
                    adapter.notifyItemRemoved(duplicate);
                }

                // Same app in the my apps data
                int myAppIndex = duplicate - adapter.getHistoryItems().size() - 2;
                // The same offset as calcInsertPosition maps the duplicate into the my-app list.
                // When no duplicate was found the index is negative (0 - 4 - 2 = -6 with 4 history
                // items), and the list is left alone.
                if (myAppIndex >= 0 && myAppIndex < adapter.getMyAppItems().size()) {
                    adapter.getMyAppItems().remove(myAppIndex);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContextMenuRecyclerAdapter adapter = CommonUtils.getReferent(activityRef).adapter;
            if (adapter != null && adapter.getDataList() != null) {
                // arg1 carries the position that DragListener stored in index.
                removeDuplicate(adapter, msg.arg1, adapter.getDataList());
            }
        }
    }

    public static class ItemUpdateHandler extends Handler {
        /**
         * Message kinds sent by DragListener: MSG_INSERT after a history exchange, MSG_ADD after
         * onDragStarted, and MSG_APPEND after onDropToTarget.
         */
        public static final int MSG_INSERT = 0;

        public static final int MSG_ADD = 1;

        public static final int MSG_APPEND = 2;

        public WeakReference<MineActivity> activityRef;

        public ItemUpdateHandler(MineActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public final void addAtPosition(Context context, ContextMenuRecyclerAdapter adapter, int position) {
            // Positions at or below 0, meaning no converted row, are ignored.
            if (context == null || position <= 0 || adapter.getMyAppItems() == null) {
                return;
            }

            // Maps the row to its my-app list index: position 8 with 4 history items gives 2.
            // List.add requires this index to lie between 0 and the list size.
            int index = calcInsertPosition(adapter, position);
            MinePageConfig config = adapter.getItem(position);
            if (config == null || config.getContentProvider() == null) {
                return;
            }

            MyAppItem item = adapter.getItem(position).getContentProvider();
            // Equal entries are removed first, so the app ends up in the list once, at the new
            // index. It is then saved to the stored order and set as top in MyAppManager.
            removeEqualItems(adapter.getMyAppItems(), item);
            adapter.getMyAppItems().add(index, item);
            AppSortUtils.saveAppSort(context, item, index, TAG);
            MyAppManager.getInstance().setTop(context, item);

            if (item != null) {
                reportBI(item.getPkgName());
            }
        }

        public final void insertAtPosition(Context context, ContextMenuRecyclerAdapter adapter, int position) {
            if (context == null || adapter.getItem(position) == null) {
                return;
            }

            int index = calcInsertPosition(adapter, position);
            new StringBuilder().append("insert position = ").append(index);

            // Unlike addAtPosition, existing equal entries stay, and the app is updated in
            // MyAppManager rather than set as top.
            if (position <= 0 || index < 0) {
                return;
            }
            new StringBuilder().append(" index = ").append(position);

            MinePageConfig config = adapter.getItem(position);
            if (config == null || config.getContentProvider() == null) {
                return;
            }

            MyAppItem item = adapter.getItem(position).getContentProvider();
            adapter.getMyAppItems().add(index, item);
            AppSortUtils.saveAppSort(context, item, index, TAG);
            MyAppManager.getInstance().updateApp(context, item);

            if (item != null) {
                reportBI(item.getPkgName());
            }
        }

        public final void appendMyApp(Context context, ContextMenuRecyclerAdapter adapter, int position) {
            if (context == null || adapter.getDataList() == null) {
                return;
            }

            // Drop the my apps header among the last three items
            int lastIndex = adapter.getDataList().size() - 1;
            // Any my apps header (type 4) among the last three rows is removed first. Walking
            // downward means a removal shifts only rows that were already checked.
            for (int i = lastIndex; i >= 0 && i >= lastIndex - 2; i--) {
                if (((MinePageConfig) adapter.getDataList().get(i)).getViewType() == 4) {
                    adapter.removeItemAt(i);
                    adapter.notifyItemRemoved(i);
                }
            }

            if (position <= 0) {
                return;
            }

            MinePageConfig config = adapter.getItem(position);
            if (config == null || config.getContentProvider() == null) {
                return;
            }

            MyAppItem item = adapter.getItem(position).getContentProvider();
            // The app goes to the end of the in-memory list, and saveFirstAppSort records it in
            // the stored order.
            adapter.getMyAppItems().add(item);
            AppSortUtils.saveFirstAppSort(context, item, TAG);
            MyAppManager.getInstance().setTop(context, item);

            reportBI(item.getPkgName());
        }

        public final int calcInsertPosition(ContextMenuRecyclerAdapter adapter, int position) {
            // Returns 0 when the adapter has no my-app list, otherwise the position minus the
            // history size minus 2.
            if (adapter.getMyAppItems() == null) {
                return 0;
            }
            return position - adapter.getHistoryItems().size() - 2;
        }

        public final void removeEqualItems(List<MyAppItem> items, MyAppItem myAppItem) {
            // Matching uses equals, and removal goes through the iterator so the loop can continue
            // after it.
            Iterator<MyAppItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(myAppItem)) {
                    iterator.remove();
                }
            }
        }

        public final void reportBI(String pkgName) {
            WeakReference<MineActivity> ref = activityRef;
            // Reports only while the activity and its application context still exist.
            if (ref != null && ref.get() != null) {
                MineActivity activity = activityRef.get();
                if (activity != null && activity.getApplicationContext() != null) {
                    BiFactory.instantiate(AppActionBIManager.class).onAction(activity.getApplicationContext(),
                        1, 11, pkgName);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            MineActivity activity = CommonUtils.getReferent(activityRef);
            ContextMenuRecyclerAdapter adapter = activity.adapter;
            // arg1 holds the row position, and what picks the operation.
            int position = msg.arg1;
            switch (msg.what) {
                case MSG_INSERT:
                    insertAtPosition(activity.getApplicationContext(), adapter, position);
                    break;
                case MSG_ADD:
                    addAtPosition(activity.getApplicationContext(), adapter, position);
                    break;
                case MSG_APPEND:
                    appendMyApp(activity.getApplicationContext(), adapter, position);
                    break;
                default:
            }
        }
    }
}
