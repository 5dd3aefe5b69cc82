/*
 * Shows the user's recently used quick apps as a list, lets them open, pin or unpin each entry,
 * and reports clicks and exposure. onCreate builds the screen in a fixed order: bubble tip, list
 * and adapter, exposure tracking, a first database load, then content observers. Loading runs on
 * the IO executor, and the filtered list is handed to the UI executor for the adapter. The first
 * query is capped at RECORD_LIMIT rows, and a full query follows only when the cap is reached. A
 * change under the installed-app content URI reaches a weak-referenced handler that reloads the
 * full list. The longPressed and currentPosition fields decide which row the context menu acts on.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.BrowserChecker;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.EventCallback;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ExposureCard;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.LocalRecordExposureCalculator;
import com.huawei.fastapp.FastAppLauncher;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.ShareContextMenu;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.UsageHistoryMenu;
import com.huawei.fastapp.app.base.activity.BaseRecyclerActivity;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.management.ui.adapter.RecentlyUsageRecordAdapter;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.app.storage.database.DatabaseContract;
import com.huawei.fastapp.app.ui.widget.bubbletips.HistoryToMyBubbleTip;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecentlyUsageRecordActivity extends BaseRecyclerActivity implements
    RecentlyUsageRecordAdapter.ItemListener {

    public static final String TAG = "RecentlyUsageRecordActivity";

    /**
     * Intent extra key read by readSourcePackage; the package it names is left out of the
     * displayed list by showRecords.
     */
    public static final String SOURCE_PACKAGE_NAME_KEY = "source_packageName";

    /**
     * What code posted by dbObserver and handled by RecordUiHandler; one pending copy at most is
     * kept, since each change removes the previous one first.
     */
    public static final int MSG_UPDATE_RECORDS = 20;

    // Vertical offset in dp used when showing the item context menu.
    public static final int BUBBLE_OFFSET_DP = 8 << 1;

    /**
     * Row cap for the first query; a result of exactly this size triggers a second, uncapped
     * query.
     */
    public static final int RECORD_LIMIT = 50;

    /**
     * Exposure tracker bound to the list; nulled in onDestroy, which is why every later use checks
     * for null.
     */
    private ExposureCard cardExposure;

    private RecentlyUsageRecordAdapter adapter;

    /**
     * Row the context menu acts on, either stored by onItemAction or read from the menu info in
     * the converter.
     */
    private int currentPosition;

    private ShareContextMenu contextMenuHelper;

    /**
     * Set by onItemAction so the converter keeps currentPosition instead of recomputing it;
     * cleared by onItemLongPress.
     */
    private boolean longPressed = false;

    private RecordUiHandler uiHandler;

    /**
     * Observer for the installed-app URI; its callbacks run through uiHandler, which triggers a
     * full reload.
     */
    private ContentObserver dbObserver;

    private ContentObserver uiObserver;

    private String sourcePackageName;
    private HistoryToMyBubbleTip bubbleTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout set by initContentView must exist before initBubbleTip looks up
        // R.id.layout_test.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.emui_color_white_4);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.emui_color_white_3,
            R.color.emui_color_white_3);
        initContentView(R.layout.activity_recently_usage_record);

        readSourcePackage();

        initBubbleTip();
        // initRecyclerView must run before initCardExposure, because the exposure card binds to
        // the adapter created here; reversing the order would bind a null adapter.
        initRecyclerView();
        initCardExposure();
        loadLimitedRecords();
        // Observers are registered after the first load starts, so changes from then on schedule a
        // full reload.
        registerObservers();
    }

    private void readSourcePackage() {
        SafeIntent intent = new SafeIntent(getIntent());
        // May be null when the extra is absent; equals(null) is false in showRecords, so in that
        // case no package is excluded on this basis.
        this.sourcePackageName = intent.getStringExtra(SOURCE_PACKAGE_NAME_KEY);
    }

    private void initRecyclerView() {
        // The converter maps a context menu to its row: after a long press it keeps the stored
        // position, otherwise it derives the position from menuInfo.
        contextMenuHelper = new ShareContextMenu(this, 2,
            new ContextMenuConverter<InstalledAppItem>() {
                @Override
                public InstalledAppItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                    if (!longPressed) {
                        currentPosition = MenuHelper.getContextMenuPosition(menuInfo);
                    }
                    return adapter.getItem(currentPosition);
                }
            });

        contextMenuHelper.setDeleteCallback(new UsageHistoryMenu.DeleteCallback() {
            @Override
            public boolean onDeleteSuccess(String appName, String appPackageName) {
                // Exposure for the deleted row is closed only when an app name is known; the URL
                // is built from the name and the package passed in.
                if (!TextUtils.isEmpty(appName)) {
                    String packageName = "package|" + appName;
                    String color = "quickapp.recentalltab";
                    String layoutName = "quickapp.recentlyusedlist";
                    String locationUrl = ExposureReporter.buildAgLocationUrl(packageName, color, layoutName, appPackageName);
                    if (cardExposure != null) {
                        cardExposure.endExposure(locationUrl, true, "onDelete");
                    }
                }

                return false;
            }
        });

        adapter = new RecentlyUsageRecordAdapter(this);
        // Stable IDs together with the zero-length, change-free animator below make
        // notifyItemChanged after pinning redraw the row in place without a crossfade.
        adapter.setHasStableIds(true);
        if (recyclerView != null) {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setRemoveDuration(0);
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                animator.setMoveDuration(0);
                if (animator instanceof SimpleItemAnimator) {
                    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setAdapter(adapter);
            adapter.setEventListener(new EventCallback() {
                @Override
                public void onEvent(int what, int position, Object... dataArray) {
                    InstalledAppItem item = adapter.getItem(position);
                    // Event codes from the adapter: 0 pins the row and reports it, 1 unpins and
                    // reports, 2 may show the one-time bubble tip anchored on the passed view.
                    if (what == 0) {
                        setItemTop(item, position);
                        reportAction(item.getPackageName(), true);
                    } else if (what == 1) {
                        cancelItemTop(item, position);
                        reportAction(item.getPackageName(), false);
                    } else if (what == 2) {
                        View targetView = (View) BooleanParser.firstExtraAs(dataArray);
                        showBubbleTip(targetView);
                    }
                }
            });
            recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View paramView,
                                                ContextMenu.ContextMenuInfo permission) {
                    contextMenuHelper.createMenu(menu, paramView, permission);
                }
            });

            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A null item, for example from a stale position, skips both the click report
                    // and the launch.
                    InstalledAppItem item = adapter.getItem(position);

                    if (item != null) {
                        BaseCardBean bean = new BaseCardBean();
                        String itemPackageName = item.getPackageName();
                        String packageName = "package|" + itemPackageName;
                        String colorUrl = "quickapp.recentalltab";
                        String layoutName = "quickapp.recentlyusedlist";
                        // The click report uses the same location URL format as the exposure
                        // resolver, with the app id as the last part, so clicks and exposures line
                        // up.
                        String detailUrl = ExposureReporter.buildAgLocationUrl(packageName, colorUrl, layoutName,
                            item.getAppId());
                        bean.setDetailId_(detailUrl);
                        bean.setAppid_(item.getAppId());
                        bean.setPackage_(item.getPackageName());
                        bean.detailType_ = item.getDetailType();
                        CardReportData data = new CardReportData.Builder(bean).build();
                        BiReporter.getInstance().reportCardClick(RecentlyUsageRecordActivity.this,
                            data, "quickapp.recentlyusedlist");

                        // Detail type 2 with a PWA package name opens through the browser web-app
                        // path; every other item is started as a quick app with its load details
                        // in the extras.
                        if (item.getDetailType() == 2 && PackageNameUtil.isPwaPackage(item.getPackageName())) {
                            startPwaApp(item.getPackageName());
                            // 重置缩放
                            view.animate().scaleX(1.0f).scaleY(1.0f).start();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("rpk_load_app_id", item.getAppId());
                            intent.putExtra("rpk_load_hash",
                                item.getLoadPathHash());
                            intent.putExtra("rpk_load_package",
                                item.getPackageName());
                            intent.putExtra("rpk_load_source", "historyList");
                            intent.putExtra("rpk_detail_type",
                                item.getDetailType());
                            intent.putExtra("rpk_show_detail_url",
                                item.getShowDetailUrl());
                            intent.putExtra("rpk_exemption_type",
                                item.getExemptionType());
                            FastAppLauncher.startFastApp(RecentlyUsageRecordActivity.this, intent,
                                null);
                        }
                    }
                }
            });
        }

        // Runs even when recyclerView is null, so the adapter still receives long-press callbacks.
        adapter.setItemListener(this);
    }

    /**
     * Uncapped reload, used after a capped load reaches the cap and for each database change; the
     * query runs off the main thread.
     */
    private void loadRecentRecords() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<InstalledAppItem> result = FastAppDBManager.getInstance(getApplicationContext())
                    .queryRecentlyVisibleApps();
                showRecords(result);
            }
        };
        ExecutorHolder.getIoExecutor().execute(runnable);
    }

    @Override
    public void onItemAction(View view, int position) {
        // Storing the position before the menu opens lets the converter return this row rather
        // than one derived from the menu info.
        longPressed = true;
        currentPosition = position;
        view.setOnCreateContextMenuListener(this);

        float x = 0;
        // The anchor is x = 0 and y = half the view width plus 16 dp in pixels; a 300 px wide view
        // gives 150 plus the converted offset, and integer division drops any half pixel.
        float y = view.getWidth() / 2 + UiHelper.dpToPx(this, BUBBLE_OFFSET_DP);
        // showContextMenu(float, float) exists only from API 24, so on older devices no menu is
        // opened here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.showContextMenu(x, y);
        }
    }

    private void setItemTop(InstalledAppItem item, final int position) {
        if (item == null) {
            return;
        }
        MyAppItem appItem = new MyAppItem(item);
        // -1 is stored as the position of the pinned item passed to setTopWithCallback.
        appItem.setPosition(- 0x01);
        MyAppManager.getInstance().setTopWithCallback(this, appItem, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean ret) {
                // The callback can arrive after the activity is finishing or destroyed; the
                // adapter is then left untouched.
                if (AppDetailNavigator.isActivityInvalid(RecentlyUsageRecordActivity.this)) {
                    return;
                }

                if (BooleanParser.isTrue(ret)) {
                    // Only a true result redraws the row, so a failed pin leaves its displayed
                    // state as it was.
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onItemLongPress() {
        // Clearing the flag makes the next context menu read its row from the menu info again.
        longPressed = false;
    }

    protected void initCardExposure() {
        CardBean bean = new BaseCardBean();
        // The card's show time is the moment tracking is set up, during onCreate.
        bean.setCardShowTime(System.currentTimeMillis());
        bean.setLayoutID("quickapp.recentlyusedlist");
        bean.setLayoutName("quickapp.recentlyusedlist");
        cardExposure = new ExposureCard(bean);
        cardExposure.setTag("RecentlyUsageRecordActivity");
        cardExposure.setCalculator(new LocalRecordExposureCalculator(recyclerView));
        cardExposure.bind(recyclerView, adapter, new NameResolver() {
            @Override
            public String resolveName(int i) {
                InstalledAppItem item = adapter.getItem(i);
                String locationUrl = "";
                if (item != null) {
                    String s = item.getPackageName();
                    String packageName = "package|" + s;
                    String colorUrl = "quickapp.recentalltab";
                    String layoutName = "quickapp.recentlyusedlist";
                    locationUrl = ExposureReporter.buildAgLocationUrl(packageName, colorUrl, layoutName, item.getAppId());
                }

                return locationUrl;
            }
        });
    }

    public void initBubbleTip() {
        DisplayCutoutHelper helper = new DisplayCutoutHelper();
        // Applies display cutout mode 1 before the tip is attached to the root layout.
        helper.setDisplayCutoutMode(this, 1);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.layout_test);
        bubbleTip = new HistoryToMyBubbleTip(this);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bubbleTip.setLayoutParams(params);
        // The tip fills the root layout but stays hidden until showBubbleTip runs; onKeyDown hides
        // it again.
        bubbleTip.setVisibility(View.GONE);
        rootLayout.addView(bubbleTip);

        // Each side's margin is the list's current margin plus the screen's layout padding offset,
        // applied to both start and end.
        int offsetStart = com.huawei.fastapp.app.utils.ScreenUtils.getMarginStart(recyclerView) + ScreenUiHelper
            .getLayoutPaddingOffsetStart(RecentlyUsageRecordActivity.this.getApplicationContext());
        int offsetEnd = com.huawei.fastapp.app.utils.ScreenUtils.getMarginEnd(recyclerView) + ScreenUiHelper
            .getLayoutPaddingOffsetEnd(RecentlyUsageRecordActivity.this.getApplicationContext());
        ScreenUiHelper.setViewLayoutMargin(recyclerView, offsetStart, offsetEnd);
    }

    private void loadLimitedRecords() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<InstalledAppItem> result = FastAppDBManager.getInstance(getApplicationContext())
                    .queryRecentVisibleApps(RECORD_LIMIT);
                showRecords(result);
                // Exactly 50 rows may mean more exist, so the uncapped query follows; 49 rows
                // means the list is complete and no second query runs. The capped list is shown
                // first either way.
                if (result.size() == RECORD_LIMIT) {
                    loadRecentRecords();
                }
            }
        };
        ExecutorHolder.getIoExecutor().execute(runnable);
    }

    private void showRecords(List<InstalledAppItem> result) {
        // A fresh list is built so the UI runnable gets its own final reference to the filtered
        // result.
        final List<InstalledAppItem> apps = new ArrayList<>();
        List<InstalledAppItem> items =
            AppHistoryManager.getInstance().getUninstallableApps(getApplicationContext(), result);
        for (InstalledAppItem item : items) {
            // Entries with an empty package name, and the package that opened this screen, are
            // dropped; for example, a source package "a.b" hides the row for "a.b" only.
            if (!TextUtils.isEmpty(item.getPackageName())
                && !item.getPackageName().equals(sourcePackageName)) {
                apps.add(item);
            }
        }

        // The filtering above runs on the caller's thread, normally the IO executor; only setData
        // is moved to the UI executor.
        ExecutorHolder.getUiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                adapter.setData(apps);
            }
        });
    }

    protected void registerObservers() {
        // Unregistering first keeps a repeated call from leaving two copies of each observer
        // registered.
        unregisterObservers();

        // With a null handler, onChange arrives on a binder thread, hence the hop to
        // runOnUiThread.
        uiObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                RecentlyUsageRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        };

        // The handler is created during onCreate on the main thread, so dbObserver callbacks and
        // reloads start from the main looper.
        uiHandler = new RecordUiHandler(this);
        dbObserver = new ContentObserver(uiHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Removing before sending merges a burst of changes: three notifications before
                // the handler runs produce a single reload.
                uiHandler.removeMessages(MSG_UPDATE_RECORDS);
                uiHandler.sendEmptyMessage(MSG_UPDATE_RECORDS);
            }
        };

        // true makes each observer also receive changes to URIs beneath the given one.
        getContentResolver().registerContentObserver(DatabaseContract.MyAppInfoColumns.CONTENT_URI, true,
            uiObserver);
        getContentResolver().registerContentObserver(DatabaseContract.InstalledAppInfoColumns.CONTENT_URI, true,
            dbObserver);
    }

    protected void unregisterObservers() {
        if (uiObserver != null) {
            getContentResolver().unregisterContentObserver(uiObserver);
            // Nulling the fields makes a second call, for example from onDestroy after
            // registerObservers, a no-op.
            uiObserver = null;
        }

        if (dbObserver != null) {
            getContentResolver().unregisterContentObserver(dbObserver);
            dbObserver = null;
        }
    }

    private void cancelItemTop(InstalledAppItem item, final int position) {
        if (item == null) {
            return;
        }
        MyAppItem appItem = new MyAppItem(item);
        // Mirrors setItemTop without setting a position on the item.
        MyAppManager.getInstance().removeTopWithCallback(this, appItem, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean ret) {
                if (AppDetailNavigator.isActivityInvalid(RecentlyUsageRecordActivity.this)) {
                    return;
                }

                if (BooleanParser.isTrue(ret)) {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void reportAction(String pkg, boolean isMove) {
        AppActionBIManager actionBIManager =
            BiFactory.instantiate(AppActionBIManager.class);
        // isMove true maps to action type 11, false to 12.
        int type = isMove ? 11 : 12;
        actionBIManager.onAction(this, 2, type, pkg);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinding every row lets items redraw for the new configuration.
            adapter.notifyDataSetChanged();
        }
        if (cardExposure != null) {
            cardExposure.handleConfigChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are removed here so no further reload is scheduled for a destroyed activity.
        unregisterObservers();
        if (bubbleTip != null) {
            bubbleTip.detachLayoutListener();
        }
        if (cardExposure != null) {
            cardExposure.unbind();
            // Nulling the card makes later guarded calls, such as a delete callback, skip exposure
            // work.
            cardExposure = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first dismisses a visible bubble tip and consumes the key; otherwise it falls
            // through to the normal handling.
            if (bubbleTip != null && bubbleTip.getVisibility() == View.VISIBLE) {
                bubbleTip.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cardExposure != null) {
            cardExposure.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cardExposure != null) {
            cardExposure.onStop();
        }
    }

    private void showBubbleTip(View targetView) {
        if (targetView == null) {
            return;
        }

        // The tip is shown at most once per install: the flag is written before showing, so even
        // if the posted show never runs, it will not be offered again.
        if (PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("HistoryToMyBubbleTip", false)) {
            return;
        }

        PreferenceManager.getDefaultSharedPreferences(RecentlyUsageRecordActivity.this)
            .edit()
            .putBoolean("HistoryToMyBubbleTip", true)
            .apply();

        final View finalView = targetView;
        if (recyclerView != null) {
            // Posting waits for the pending layout pass so the list's screen position is current.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    recyclerView.getLocationOnScreen(location);
                    // Only the list's horizontal screen position is passed; the target view
                    // supplies the rest of the anchor.
                    int x = location[0];
                    bubbleTip.showAt(finalView, x);
                }
            });
        }
    }

    private void startPwaApp(String packageName) {
        PwaAppInfo appInfo = new PwaAppDbLogic(getApplicationContext()).getAppByPackageName(packageName);
        // Without a stored manifest URL, or without a handler for the browser web-app action,
        // nothing is launched and the click has no effect.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getManifestUrl())) {
            boolean hasBrowser = BrowserChecker.isActionSupported(getApplicationContext(),
                "com.huawei.browser.intent.ACTION_START_WEBAPP");
            if (!hasBrowser) {
                return;
            }
            Intent intent = new Intent(this, StartPwaAppActivity.class);
            intent.putExtra("pwa_manifest_url", appInfo.getManifestUrl());
            intent.putExtra("rpk_load_source", "historyList");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityNavigator.startActivity(this, intent);
        }
    }

    /**
     * Holds the activity weakly so pending reload messages don't keep a destroyed activity alive.
     */
    private static class RecordUiHandler extends Handler {
        private WeakReference<RecentlyUsageRecordActivity> activityRef;

        public RecordUiHandler(RecentlyUsageRecordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecentlyUsageRecordActivity activity = BooleanParser.getReferent(activityRef);
            if (activity == null) {
                // Once the activity is gone, every message and callback on this handler is
                // dropped, so queued reloads stop.
                msg.getTarget().removeCallbacksAndMessages(null);
                return;
            }
            // Database changes always reload the uncapped list.
            activity.loadRecentRecords();
        }
    }
}
