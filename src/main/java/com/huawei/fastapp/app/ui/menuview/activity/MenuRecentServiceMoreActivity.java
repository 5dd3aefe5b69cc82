/*
 * Lists the user's recently used services for the current quick app and lets each entry be opened,
 * deleted, reported or shared through a context menu. The list is queried on a background executor
 * and posted back to the UI thread, where it fills RecentServiceMoreAdapter or shows the empty
 * view. The shared position field records which row a menu acts on. A tap on a row's menu button
 * sets it directly, while a long press lets the menu converter derive it from the menu info. A
 * ContentObserver only flags changes to the recents store, and onResume reloads when flagged.
 */
package com.huawei.fastapp.app.ui.menuview.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.MenuFuncs;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.NotificationInfo;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecentDbHelper;
import com.huawei.fastapp.RecentsHelper;
import com.huawei.fastapp.StartInfo;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.api.module.recents.RecentServiceItem;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.contentcomplain.ContentComplaintWebActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用的服务详情页
 */
public class MenuRecentServiceMoreActivity extends BaseFastAppEngineActivity {

    public static final String TAG = "MenuRecentServiceMoreActivity";

    /**
     * Result code that a launched page returns when it deleted a recent entry; the result carries
     * that entry's package name and name under the two keys below.
     */
    public static final int RESULT_DELETED = 1001;

    public static final String EXTRA_PACKAGE_NAME = "packageName";

    public static final String EXTRA_RECENT_NAME = "recentName";

    public RecyclerView recyclerView;

    public RecentServiceMoreAdapter adapter;

    public MenuFuncs navigator;

    /**
     * Adapter index of the row that the context menu or a returned result applies to.
     */
    public int position;

    public RecentServiceMenu contextMenuHelper;

    public List<RecentServiceItem> recentList = new ArrayList<>();

    /**
     * True when the menu comes from a long press, so the converter reads the position from the
     * menu info; false when the row's menu button has already stored it.
     */
    public boolean canShowMenu = true;

    /**
     * Set by historyObserver when the recents data changes, and cleared by onResume when it
     * reloads.
     */
    public boolean pendingRefresh = false;

    public ContentObserver historyObserver;

    public RelativeLayout emptyView;

    /**
     * Replaces recentList with a fresh query for the current app's package, off the main thread.
     * The view updates are posted back to the UI thread because views may only be touched there.
     * An empty result shows the empty view instead of the list.
     */
    private void loadRecentList() {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                recentList = RecentsHelper.queryRecents(getApplicationContext(),
                        QuickAppInfo2.getInstance().getPackageName(), "");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ListUtils2.isEmpty(recentList)) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.setDataList(recentList);
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.activity_menu_recent_service_more);

        getWindow().setBackgroundDrawableResource(R.drawable.colorful_card_theme_view_background);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);
        initTitleBar(R.string.unified_menu_recent_service);
        StatusBarColorUtil.changeStatusBarColor(this, R.drawable.colorful_card_theme_view_background,
                R.drawable.colorful_card_theme_view_background);
        emptyView = findViewById(R.id.recents_empty);
        // Called from initViews during onCreate, which also registers the activity-result callback
        // early enough: the Activity Result API requires registration before the activity is
        // started.
        setupContextMenuAndCallbacks();
        initRecyclerView();
        ScreenUiHelper.setViewLayoutPadding(recyclerView);
    }

    public final void setupContextMenuAndCallbacks() {
        contextMenuHelper = new RecentServiceMenu(this, new ContextMenuConverter<RecentServiceItem>() {
            @Override
            public RecentServiceItem getItemFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                // When the button path has set canShowMenu to false, position was already stored
                // in onMenuClick and the menu info is ignored.
                if (canShowMenu) {
                    position = MenuHelper.getContextMenuPosition(menuInfo);
                }
                return adapter.getItem(position);
            }
        });
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // If the row still at position matches the returned package and name, it
                        // is removed in place; otherwise the list may have shifted, so it is
                        // reloaded from the store.
                        if (result.getResultCode() == RESULT_DELETED) {
                            SafeIntent safeIntent = new SafeIntent(result.getData());
                            String packageName = safeIntent.getStringExtra(EXTRA_PACKAGE_NAME);
                            String recentName = safeIntent.getStringExtra(EXTRA_RECENT_NAME);

                            RecentServiceItem recentService = adapter.getItem(position);
                            if (recentService != null && recentService.getPackageName().equals(packageName)
                                    && recentService.getName().equals(recentName)) {
                                removeRecentItem();
                            } else {
                                loadRecentList();
                            }
                        }
                    }
                });
        contextMenuHelper.setCallback(new RecentServiceMenu.MenuActionListener() {
            @Override
            public void onItemDeleted(RecentServiceItem bean) {
                removeRecentItem();
            }

            @Override
            public void onItemTopped(RecentServiceItem bean) {
                // Fills a NotificationInfo from the item and the current start info, then opens
                // the complaint web page with it.
                NotificationInfo notificationInfo = new NotificationInfo();
                notificationInfo.setAppName(bean.getSignature());
                notificationInfo.setContentPicSha(bean.getServiceName());
                notificationInfo.setContentText(bean.getName());
                notificationInfo.setComplaintSrc("recents");
                notificationInfo.setPackageName(QuickAppInfo2.getInstance().getPackageName());
                notificationInfo.setChannelPackageName(StartInfo.INSTANCE.getCallerPackageName());
                notificationInfo.setComplaintPageLink(bean.getDeviceId());
                notificationInfo.setStartSrc(AppOperationReporter.getInstance().buildStartSource(true));
                notificationInfo.setUrl(StartInfo.INSTANCE.getRelaunchUrl());
                notificationInfo.setPageLink(StartInfo.INSTANCE.getCurrentPageLink());
                notificationInfo.setComplaintPackageName(bean.getPackageName());
                notificationInfo.setComplaintChannelPackageName(bean.getDeviceModel());
                notificationInfo.setComplaintStartSrc(bean.getBiParams());
                notificationInfo.setComplaintUrl(bean.getOsVersion());
                ContentComplaintWebActivity.launch(MenuRecentServiceMoreActivity.this, "3",
                        notificationInfo);
            }

            @Override
            public void onItemShared(RecentServiceItem bean) {
                // Opens the app info page for the item, marked as not a game and as coming from
                // the recents list.
                Intent intent = new Intent(MenuRecentServiceMoreActivity.this, HistoryAppInfoActivity.class);
                intent.putExtra("icon_url", bean.getIconUrl());
                intent.putExtra("app_name", bean.getSignature());
                intent.putExtra("app_package_name", bean.getPackageName());
                intent.putExtra("is_game", 0);
                intent.putExtra("caller_package", bean.getDeviceModel());
                intent.putExtra("is_from_recent", true);
                ActivityNavigator.startActivity(MenuRecentServiceMoreActivity.this, intent);
            }
        });
    }

    public final void registerHistoryObserver() {
        // A null handler means onChange may run on any thread, so it only sets a flag and the
        // reload waits for onResume. The observer also watches descendant URIs and is unregistered
        // in onDestroy.
        historyObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                pendingRefresh = true;
            }
        };
        getContentResolver().registerContentObserver(RecentDbHelper.CONFIGS_URI, true,
                historyObserver);
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recent_service_recycler);
        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                contextMenuHelper.createMenu(menu, v, menuInfo);
            }
        });
        adapter = new RecentServiceMoreAdapter(this);
        navigator = new MenuFuncs(this);
        adapter.setItemClickListener(new RecentServiceMoreAdapter.ItemClickListener() {
            @Override
            public void onMenuClick(View targetView, int position) {
                canShowMenu = false;
                MenuRecentServiceMoreActivity.this.position = position;
                targetView.setOnCreateContextMenuListener(MenuRecentServiceMoreActivity.this);
                float xPos = (targetView.getWidth() / 2) + UiHelper.dpToPx(MenuRecentServiceMoreActivity.this, 16);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    targetView.showContextMenu(xPos, 0);
                } else {
                    targetView.showContextMenu();
                }
            }

            @Override
            public void onItemClick(RecentServiceItem item) {
                navigator.openRecentService(item.getPackageName(),
                        item.getPath(), "unifiedmenu_recents_detail");
            }

            @Override
            public void onItemLongClick() {
                canShowMenu = true;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Does nothing when no item exists at position. Otherwise it drops the row from recentList
     * and, unless that empties the list, from the adapter's list too. It then notifies the removal
     * and rebinds the rows that moved: with 5 rows and position 1, rows 1 to 3 of the remaining 4
     * are rebound.
     */
    public final void removeRecentItem() {
        if (adapter.getItem(position) == null) {
            return;
        }
        recentList.remove(position);
        // When the last entry goes, the empty view replaces the list and the adapter's data is
        // left as it was.
        if (ListUtils2.isEmpty(recentList)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.getDataList().remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerHistoryObserver();
        loadRecentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contextMenuHelper != null) {
            contextMenuHelper.dismissMenu();
        }
        if (historyObserver != null) {
            getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Many changes collapse into one reload; changes seen while the page is already in the
        // foreground wait until the next resume.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadRecentList();
        }
    }
}
