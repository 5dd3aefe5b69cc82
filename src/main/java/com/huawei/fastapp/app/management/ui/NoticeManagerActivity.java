/*
 * Shows and edits the notification subscriptions of installed quick games and atomic services,
 * with one sub-tab and one master switch for each kind. On creation and on reconnect, initData
 * splits the local database records into the two kinds and queries the server for both at once. It
 * waits up to two seconds, then keeps what came back as the baseline snapshot. User changes only
 * edit the enable fields and item beans. scheduleSubscriptionUpdate collects them into one delayed
 * pass that builds a new snapshot, diffs it against the baseline and sends an update request only
 * for the kinds that changed, while server callbacks hand list rebuilding and view changes to the
 * main thread.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.accountsdk.auth.request.RequestUtil;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.notice.bean.AppSubscribeInfo;
import com.huawei.fastapp.app.notice.bean.NoticeAppListQueryReq;
import com.huawei.fastapp.app.notice.bean.NoticeAppListQueryRsp;
import com.huawei.fastapp.app.notice.bean.NoticeAppListUpdateReq;
import com.huawei.fastapp.app.notice.bean.NoticeAppListUpdateRsp;
import com.huawei.fastapp.ascf.AtomicServiceUtils;
import com.huawei.fastapp.NoticeDefaults;
import com.huawei.fastapp.AppIconInfo;
import com.huawei.fastapp.LoginStateHelper;
import com.huawei.fastapp.AccountLoginHelper;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.ActivityHelper;
import com.huawei.fastapp.InstalledAppRecord;
import com.huawei.fastapp.NoticeItemBean;
import com.huawei.fastapp.ItemClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.NetworkStateUtil;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NoticeManagerActivity extends BaseFastAppActivity {

    /**
     * Request code for NoticeAppManagerActivity; onActivityResult ignores results that arrive
     * under any other code.
     */
    public static final int APP_NOTICE_REQUEST_CODE = 1101;

    private static final String LOG_TAG = "NoticeManagerActivity";

    /**
     * Delay before a pass runs. The first change starts it, and changes made during it go into the
     * same submission, because the pass reads the state only when it builds its snapshot.
     */
    private static final long UPDATE_DELAY_MILLIS = 1000L;

    /**
     * Tag set on the first sub-tab and compared with selectedTag to pick the quick game switch,
     * list and adapter.
     */
    private static final String FASTGAME_TAG = "fastgame";

    /**
     * Tag of the second sub-tab. Every check compares selectedTag with FASTGAME_TAG only, so any
     * other value is handled as this kind.
     */
    private static final String ASCF_TAG = "ascf";

    /**
     * Set to this activity in onCreate, then used for the network check, the login call and
     * resource lookups.
     */
    private Context activityContext;

    private HwSwitch fastgameSwitch;

    private HwSwitch ascfSwitch;

    private HwSubTabWidget subTabWidget;

    private LinearLayout appListContainer;

    private RecyclerView fastgameRecyclerView;

    private NoticeManagerAdapter fastgameAdapter;

    private RecyclerView ascfRecyclerView;

    private NoticeManagerAdapter ascfAdapter;

    private LinearLayout loginLayout;

    private Button loginButton;

    private LinearLayout networkErrorLayout;

    private Button networkRetryButton;

    /**
     * Set once in onCreate from Settings.Secure.ANDROID_ID and sent with every query and update
     * request.
     */
    private String deviceId;

    /**
     * Value of NoticeDefaults.r() read in onCreate. It seeds both master switches and is the
     * fallback when a query response leaves a master flag out.
     */
    private boolean defaultEnabled;

    /**
     * Master state for quick games. onCreate overwrites it, then the query response, then each
     * click. It is written on the callback thread and read on the main and executor threads.
     */
    private boolean fastgameEnabled = true;

    private boolean ascfEnabled = true;

    /**
     * Tag of the visible sub-tab, kept current by subTabListener. It decides which list
     * updateAppNoticeStatus edits and which kind the diff fallback submits.
     */
    private String selectedTag = FASTGAME_TAG;

    // 原始应用列表（从数据库查询，用于匹配显示）
    private final List<InstalledAppRecord> fastgameNotices = new ArrayList<>();
    private final List<InstalledAppRecord> ascfNotices = new ArrayList<>();

    // 后台查询到的可显示的应用列表（用于RecyclerView显示）
    private final List<NoticeItemBean> fastgameItems = new ArrayList<>();
    private final List<NoticeItemBean> ascfItems = new ArrayList<>();

    /**
     * True from the moment a pass is scheduled until updateNoticeSubscription finishes, so at most
     * one delayed pass is pending at a time.
     */
    private final AtomicBoolean isUpdating = new AtomicBoolean(false);

    /**
     * Baseline that the next snapshot is diffed against. It is set after the initial queries and
     * replaced on each pass; while it is null, the next pass submits both kinds.
     */
    private NoticeSnapshot currentSnapshot;

    /**
     * Selecting a tab stores its tag as a string and refreshes which list is visible. Unselect and
     * reselect need no work.
     */
    HwSubTabListener subTabListener = new HwSubTabListener() {
        @Override
        public void onSubTabSelected(HwSubTab hwSubTab, FragmentTransaction transaction) {
            selectedTag = String.valueOf(hwSubTab.getTag());
            FastLogUtils.iF(LOG_TAG, "switch checked tag: " + selectedTag);
            updateUI();
        }

        @Override
        public void onSubTabUnselected(HwSubTab hwSubTab, FragmentTransaction transaction) {
        }

        @Override
        public void onSubTabReselected(HwSubTab hwSubTab, FragmentTransaction transaction) {
        }
    };

    /**
     * Reloads the data when a connectivity broadcast reports an active, connected network.
     */
    private final BroadcastReceiver connectivityReceiver =
            new SafeBroadcastReceiver() {
                @Override
                public void onReceiveMsg(Context context, Intent intente) {
                    SafeIntent intent = new SafeIntent(intente);
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        // The sticky broadcast delivered right at registration is skipped, so the
                        // initData call in onCreate isn't followed by a second load.
                        if (isInitialStickyBroadcast()) return;
                        Context ctx = ApplicationWrapper.e().c();
                        if (ctx.getSystemService(Context.CONNECTIVITY_SERVICE)
                                instanceof ConnectivityManager) {
                            ConnectivityManager mgr =
                                    (ConnectivityManager)
                                            ApplicationWrapper.e()
                                                    .c()
                                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo info = mgr.getActiveNetworkInfo();
                            new StringBuilder().append("netInfo------->").append(info);
                            // A broadcast for a lost or missing network does nothing, and the
                            // views keep their last state.
                            if (info != null && info.isConnected()) {
                                initData();
                            }
                        }
                    }
                }
            };

    /**
     * Copy of the state a pass submits. The lists hold new AppSubscribeInfo objects built from the
     * beans, so flipping a bean later doesn't change a stored snapshot. The diff depends on this.
     */
    private static class NoticeSnapshot {
        String deviceId;

        boolean fastgameEnabled;

        boolean ascfEnabled;

        List<AppSubscribeInfo> fastgameSubscriptions;

        List<AppSubscribeInfo> ascfSubscriptions;
    }

    // 类型变化识别：记录状态变化的类型
    private enum NoticeType {
        /**
         * One value per list and per update request; a pass submits each value that
         * diffSubscriptionTypes returns.
         */
        FASTGAME, ASCF
    }

    /**
     * Starts one delayed pass unless one is already pending. Example: a master switch click at 0
     * ms schedules the pass for 1000 ms. An item toggle at 400 ms is skipped here, but its bean is
     * already flipped, so the pass at 1000 ms sends both changes.
     */
    private void scheduleSubscriptionUpdate() {
        if (isUpdating.get()) {
            FastLogUtils.iF(LOG_TAG, "isUpdating, skip");
            return;
        }
        isUpdating.set(true);

        final NoticeManagerActivity that = this;
        // The pass runs on the main thread, the same thread on which the click handlers edit the
        // beans and enable fields.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            that.updateNoticeSubscription();
        }, UPDATE_DELAY_MILLIS);
    }

    /**
     * Returns the kinds whose request must be sent. The lists are compared entry by entry. The
     * master switches add a kind only when neither list changed, because every update request
     * carries both master flags anyway. Example: old quick game list [A=true] and new [A=false]
     * give [FASTGAME]. If only the atomic service switch flipped and the quick game tab is
     * selected, the result is also [FASTGAME].
     */
    private List<NoticeType> diffSubscriptionTypes(@NonNull NoticeSnapshot newSnapshot) {
        List<NoticeType> changed = new ArrayList<>();
        NoticeSnapshot old = currentSnapshot;

        // 首次提交，需要提交所有数据
        if (old == null) {
            Collections.addAll(changed, NoticeType.FASTGAME, NoticeType.ASCF);
            return changed;
        }

        if (!isSameSubscriptionList(old.fastgameSubscriptions, newSnapshot.fastgameSubscriptions)) {
            changed.add(NoticeType.FASTGAME);
        }
        if (!isSameSubscriptionList(old.ascfSubscriptions, newSnapshot.ascfSubscriptions)) {
            changed.add(NoticeType.ASCF);
        }

        // 兜底策略：父开关状态变化时，提交当前Tab对应类型
        if ((old.fastgameEnabled != newSnapshot.fastgameEnabled ||
            old.ascfEnabled != newSnapshot.ascfEnabled) &&
            changed.isEmpty()) {
            changed.add(selectedTag.equals(FASTGAME_TAG) ? NoticeType.FASTGAME : NoticeType.ASCF);
        }
        return changed;
    }
    /**
     * Order matters. The lists are equal only if both are null, or both have the same length with
     * the same package name and the same isEnable value at each index. The same apps in another
     * order count as a change.
     */
    private boolean isSameSubscriptionList(List<AppSubscribeInfo> oldList, List<AppSubscribeInfo> newList) {
        if (oldList == null && newList == null) {
            return true;
        }

        if (oldList == null || newList == null) {
            return false;
        }

        int oldSize = oldList.size();
        int newSize = newList.size();
        if (oldSize != newSize) {
            return false;
        }

        for (int i = 0; i < oldSize; i++) {
            AppSubscribeInfo old = oldList.get(i);
            AppSubscribeInfo now = newList.get(i);
            // 检查 packageName 和 enable 状态是否相同
            if (!old.getPackageName().equals(now.getPackageName())
                    || !old.isEnable().equals(now.isEnable())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs on the calling thread before the queries start, so both local lists are filled by the
     * time a response is matched against them. A record whose s() equals 1 goes to the quick game
     * list even if isAscf would accept its A() value. Other records go to the atomic service list
     * only if isAscf accepts A(), and the rest are dropped.
     */
    private void loadAppLists() {
        // 清空旧数据
        fastgameNotices.clear();
        ascfNotices.clear();

        // 从数据库查询所有应用
        FastAppDBManager dbManager = FastAppDBManager.f(this);
        List<InstalledAppRecord> allApps = dbManager.t();

        // 分别添加到对应列表
        for (InstalledAppRecord appInfo : allApps) {
            if (appInfo.s() == 1) {
                fastgameNotices.add(appInfo);
            } else if (AtomicServiceUtils.isAscf(appInfo.A())) {
                ascfNotices.add(appInfo);
            }
        }
    }

    /**
     * Builds one row bean from a record and the state the server gave for it. Both handlers close
     * over the same record and bean, so the row click opens the detail screen with the bean's
     * current state, and the switch flips that same bean.
     */
    private NoticeItemBean createAppItem(InstalledAppRecord appInfo, boolean enabled) {
        NoticeItemBean item = new NoticeItemBean();
        item.h(appInfo.e());
        item.m(appInfo.A());
        item.k(appInfo.r());
        item.l(new AppIconInfo(appInfo));
        item.i(enabled);

        item.j(view -> {
            openAppNoticeSettings(appInfo, item, view);
        });

        item.n(view -> {
            toggleAppNotice(appInfo, item, view);
        });
        return item;
    }

    /**
     * Reads the current master fields and beans. It is called on the main thread, both after the
     * initial queries and at each pass.
     */
    private NoticeSnapshot buildSnapshot() {
        NoticeSnapshot snapshot = new NoticeSnapshot();
        snapshot.deviceId = deviceId;
        snapshot.fastgameEnabled = fastgameEnabled;
        snapshot.ascfEnabled = ascfEnabled;

        snapshot.fastgameSubscriptions = fastgameItems
                .stream()
                .map(NoticeManagerActivity::toFastgameSubscribeInfo)
                .collect(Collectors.toList());
        snapshot.ascfSubscriptions = ascfItems
                .stream()
                .map(NoticeManagerActivity::toAscfSubscribeInfo)
                .collect(Collectors.toList());
        return snapshot;
    }

    /**
     * Copies e() into the package name and g() into the enable state; nothing else from the bean
     * is sent.
     */
    private static AppSubscribeInfo toFastgameSubscribeInfo(NoticeItemBean item) {
        AppSubscribeInfo info = new AppSubscribeInfo();
        info.setPackageName(item.e());
        info.setEnable(item.g());
        return info;
    }

    private static AppSubscribeInfo toAscfSubscribeInfo(NoticeItemBean item) {
        AppSubscribeInfo info = new AppSubscribeInfo();
        info.setPackageName(item.e());
        info.setEnable(item.g());
        return info;
    }

    /**
     * Opens the per-app screen for a result, passing the record's A() value and the bean's current
     * state. The reply comes back through onActivityResult under APP_NOTICE_REQUEST_CODE.
     */
    private void openAppNoticeSettings(InstalledAppRecord appInfo, NoticeItemBean item, View view) {
        FastLogUtils.iF(LOG_TAG, "app item left layout clicked. type: " + appInfo.h());
        Context context = this.getApplicationContext();
        Intent intent = new Intent(context, NoticeAppManagerActivity.class);
        intent.putExtra("app_pkg_name", appInfo.A());
        intent.putExtra("app_notice_enable", item.g());
        ActivityNavigator.h(this, intent, APP_NOTICE_REQUEST_CODE);
    }

    /**
     * Only the visible tab's list is searched, and only the first bean whose e() matches is
     * changed and redrawn through the adapter. No pass is scheduled here, so the new state goes
     * out with the next snapshot that is built.
     */
    private void updateAppNoticeStatus(String pkgName, boolean isChecked) {
        // 只操作当前Tab的数据和适配器
        List<NoticeItemBean> appItems = selectedTag.equals(FASTGAME_TAG) ? fastgameItems : ascfItems;
        NoticeManagerAdapter adapter = selectedTag.equals(FASTGAME_TAG) ? fastgameAdapter : ascfAdapter;

        for (NoticeItemBean item : appItems) {
            if (pkgName.equals(item.e())) {
                item.i(isChecked);
                adapter.J(item);
                FastLogUtils.iF(LOG_TAG, "Updated app notice status - pkgName: " + pkgName + ", isChecked: " + isChecked);
                break;
            }
        }
    }

    /**
     * Flips the bean in place without notifying the adapter; the delayed pass reads the new state
     * from the bean.
     */
    private void toggleAppNotice(InstalledAppRecord appInfo, NoticeItemBean item, View view) {
        FastLogUtils.iF(LOG_TAG, "app item switch clicked. type: " + appInfo.h());
        boolean newState = !item.g();
        item.i(newState);
        scheduleSubscriptionUpdate();
    }

    /**
     * Flips the field instead of reading the switch, so the field stays the value that snapshots
     * and requests use.
     */
    private void onFastgameSwitchClick(View view) {
        fastgameEnabled = !fastgameEnabled;
        new StringBuilder().append("fastgameSwitch click, isFastgameChecked: ").append(Boolean.valueOf(fastgameEnabled));
        scheduleSubscriptionUpdate();
    }

    private void onAscfSwitchClick(View view) {
        ascfEnabled = !ascfEnabled;
        new StringBuilder().append("ascfSwitch click, isAscfChecked: ").append(Boolean.valueOf(ascfEnabled));
        scheduleSubscriptionUpdate();
    }

    private static void clearAdapterItems(NoticeManagerAdapter adapter, List<NoticeItemBean> items) {
        adapter.x(items);
    }

    /**
     * A missing server state counts as off. This also keeps the map values non-null, which
     * Collectors.toMap requires.
     */
    private static Boolean toEnableValue(AppSubscribeInfo info) {
        return info.isEnable() != null ? info.isEnable() : Boolean.FALSE;
    }

    /**
     * Merge function for duplicate package names in a response: the first entry's state wins.
     * Example: B=true followed by B=false gives B=true.
     */
    private static Boolean keepFirstEnable(Boolean oldValue, Boolean newValue) {
        return oldValue;
    }

    private static void updateAdapterItems(NoticeManagerAdapter adapter, List<NoticeItemBean> items) {
        adapter.x(items);
    }

    /**
     * Queries the atomic service subscriptions with app type 1. Each early return and the catch
     * count the latch down once, so the wait in initData ends as soon as both queries are
     * answered.
     */
    private void queryAscfList(final CountDownLatch latch) {
        NoticeAppListQueryReq bean = new NoticeAppListQueryReq();
        bean.setAppType(1);
        bean.setDeviceId(this.deviceId);

        RequestUtil.enqueue(RequestUtil.getRequestWithAuth(RequestUtil.getHostUrl()
                + "/client/notification/subscription/applist", bean), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                latch.countDown();
                FastLogUtils.eF(LOG_TAG, "queryAscfList failed.", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read once into a string. A missing or empty body counts the latch
                // down and leaves the state unchanged.
                String responseBody = response.body() == null
                        ? null : response.body().string();
                if (TextUtils.isEmpty(responseBody)) {
                    latch.countDown();
                    FastLogUtils.eF(LOG_TAG, "queryAscfList failed, response body is null"
                            + ", code: " + response.code() + ", msg: " + response.message());
                    return;
                }

                new StringBuilder().append("queryAscfList response: ").append(responseBody);
                try {
                    NoticeAppListQueryRsp result = JSON.parseObject(
                            responseBody, NoticeAppListQueryRsp.class);
                    if (result == null) {
                        latch.countDown();
                        FastLogUtils.eF(LOG_TAG, "queryAscfList failed, response is null");
                        return;
                    }

                    // Any code other than "0" is handled as a failure and leaves the previous
                    // state unchanged.
                    if (!"0".equals(result.getCode())) {
                        latch.countDown();
                        FastLogUtils.eF(LOG_TAG, "queryAscfList failed, code: " + result.getCode());
                        return;
                    }

                    // A missing flag falls back to defaultEnabled. When defaultEnabled is true,
                    // null or true give true and only false gives false. When it is false, only an
                    // explicit true gives true.
                    if (defaultEnabled) {
                        ascfEnabled = result.isAtomicServiceEnable() == null
                                || result.isAtomicServiceEnable();
                    } else {
                        ascfEnabled = result.isAtomicServiceEnable() != null
                                && result.isAtomicServiceEnable();
                    }

                    List<AppSubscribeInfo> subscribeInfos = result.getAppDetail();
                    // A null list leaves the previous beans and adapter contents untouched, while
                    // an empty list makes refreshAppList clear them.
                    if (subscribeInfos != null) {
                        refreshAppList(ascfNotices, subscribeInfos, ascfItems, ascfAdapter);
                    }

                    // Counted down after refreshAppList has posted its main-thread work, so the
                    // snapshot runnable that initData posts afterwards runs behind the rebuilt
                    // list.
                    latch.countDown();
                    FastLogUtils.iF(LOG_TAG, "queryAscfList success");
                } catch (JSONException e) {
                    latch.countDown();
                    FastLogUtils.eF(LOG_TAG, "queryAscfList parse failed.", e);
                }
            }
        });
    }

    /**
     * Same flow as queryAscfList with app type 2. It fills the quick game master state, records,
     * beans and adapter.
     */
    private void queryFastgameList(final CountDownLatch latch) {
        NoticeAppListQueryReq bean = new NoticeAppListQueryReq();
        bean.setAppType(2);
        bean.setDeviceId(this.deviceId);

        RequestUtil.enqueue(RequestUtil.getRequestWithAuth(RequestUtil.getHostUrl()
                + "/client/notification/subscription/applist", bean), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                latch.countDown();
                FastLogUtils.eF(LOG_TAG, "queryFastgameList failed.", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseBody = response.body() == null
                        ? null : response.body().string();
                if (TextUtils.isEmpty(responseBody)) {
                    latch.countDown();
                    FastLogUtils.eF(LOG_TAG, "queryFastgameList failed, response body is null"
                            + ", code: " + response.code() + ", msg: " + response.message());
                    return;
                }

                new StringBuilder().append("queryFastgameList response: ").append(responseBody);
                try {
                    NoticeAppListQueryRsp result = JSON.parseObject(
                            responseBody, NoticeAppListQueryRsp.class);
                    if (result == null) {
                        latch.countDown();
                        FastLogUtils.eF(LOG_TAG, "queryFastgameList failed, response is null");
                        return;
                    }

                    if (!"0".equals(result.getCode())) {
                        latch.countDown();
                        FastLogUtils.eF(LOG_TAG, "queryFastgameList failed, code: " + result.getCode());
                        return;
                    }

                    // Same fallback rule as the atomic service flag, applied to isQuickGameEnable.
                    if (defaultEnabled) {
                        fastgameEnabled = result.isQuickGameEnable() == null
                                || result.isQuickGameEnable();
                    } else {
                        fastgameEnabled = result.isQuickGameEnable() != null
                                && result.isQuickGameEnable();
                    }

                    List<AppSubscribeInfo> subscribeInfos = result.getAppDetail();
                    if (subscribeInfos != null) {
                        refreshAppList(fastgameNotices, subscribeInfos, fastgameItems, fastgameAdapter);
                    }

                    latch.countDown();
                    FastLogUtils.iF(LOG_TAG, "queryFastgameList success");
                } catch (JSONException e) {
                    latch.countDown();
                    FastLogUtils.eF(LOG_TAG, "queryFastgameList parse failed.", e);
                }
            }
        });
    }

    /**
     * Called from the OkHttp callback thread. The work is moved to the main thread, where the
     * item list is rebuilt and the adapter is updated. Only apps that are both installed locally and
     * listed by the server are shown, in local database order. For example, installed A, B, C and
     * server entries B=true, D=false give one row, B switched on.
     */
    private void refreshAppList(List<InstalledAppRecord> appInfos, List<AppSubscribeInfo> subscribeInfos,
            List<NoticeItemBean> items, NoticeManagerAdapter adapter) {
        // Re-posts itself to the main thread, so the item list and the adapter are only touched
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> refreshAppList(appInfos, subscribeInfos, items, adapter));
            return;
        }
        // 清空目标列表
        items.clear();

        // With no local records or no server entries, the list is emptied and the adapter receives
        // the empty list.
        if (appInfos.isEmpty() || subscribeInfos.isEmpty()) {
            // 任一集合为空时，直接返回空列表
            runOnUiThread(() -> clearAdapterItems(adapter, items));
            return;
        }

        Map<String, Boolean> enableMap = subscribeInfos.stream()
                .collect(Collectors.toMap(
                        AppSubscribeInfo::getPackageName,
                        NoticeManagerActivity::toEnableValue,
                        NoticeManagerActivity::keepFirstEnable));

        // Walking the local records rather than the server entries keeps the database order and
        // drops packages that only the server lists.
        for (InstalledAppRecord appInfo : appInfos) {
            if (enableMap.containsKey(appInfo.A())) {
                // 在订阅集合中存在时,取出其开关状态并展示
                items.add(createAppItem(appInfo, Boolean.TRUE.equals(enableMap.get(appInfo.A()))));
            }
        }

        // On the main thread, runOnUiThread runs this at once, so the adapter gets the finished
        // list.
        runOnUiThread(() -> updateAdapterItems(adapter, items));
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentfilter);
    }

    /**
     * Runs on the main thread after the delay. It clears isUpdating at the end whether or not
     * anything was sent, so the next change can schedule a new pass.
     */
    private void updateNoticeSubscription() {
        FastLogUtils.iF(LOG_TAG, "updateNoticeSubscription start");
        NoticeSnapshot newSnapshot = buildSnapshot();

        // 类型变化识别
        List<NoticeType> changedTypes = diffSubscriptionTypes(newSnapshot);

        // The baseline moves to the new snapshot before the requests go out, so later diffs
        // compare against what was sent, whatever the server answers.
        currentSnapshot = newSnapshot;

        // 仅提交发生了变化的类型
        if (changedTypes.contains(NoticeType.FASTGAME)) {
            submitNoticeSnapshot(newSnapshot.fastgameSubscriptions, NoticeType.FASTGAME);
        }
        if (changedTypes.contains(NoticeType.ASCF)) {
            submitNoticeSnapshot(newSnapshot.ascfSubscriptions, NoticeType.ASCF);
        }

        isUpdating.set(false);
    }

    /**
     * Sends one kind's list in its own request from an executor thread. The master flags are read
     * from the fields when the task runs, so each request carries both flags as they are at that
     * moment, not as stored in the snapshot. The response is only logged.
     */
    private void submitNoticeSnapshot(List<AppSubscribeInfo> appSubscribeInfo, NoticeType type) {
        FastLogUtils.iF(LOG_TAG, "submitNoticeSnapshot start for type: " + type);
        ExecutorManager.e().execute(new Runnable() {
            @Override
            public void run() {
                NoticeAppListUpdateReq bean = new NoticeAppListUpdateReq();
                bean.setDeviceId(NoticeManagerActivity.this.deviceId);
                bean.setQuickGameEnable(NoticeManagerActivity.this.fastgameEnabled);
                bean.setAtomicServiceEnable(NoticeManagerActivity.this.ascfEnabled);
                bean.setAppList(appSubscribeInfo);

                RequestUtil.enqueue(RequestUtil.getRequestWithAuth(
                        RequestUtil.getHostUrl() + "/client/notification/subscription/update", bean),
                        new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        FastLogUtils.eF(LOG_TAG, "submitNoticeSnapshot failed", e);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response)
                        throws IOException {
                        String responseBody = response.body() == null
                            ? null : response.body().string();
                        if (TextUtils.isEmpty(responseBody)) {
                            FastLogUtils.eF(LOG_TAG, "submitNoticeSnapshot failed, response body is null"
                                + ", code: " + response.code() + ", msg: " + response.message());
                            return;
                        }

                        new StringBuilder().append("submitNoticeSnapshot response: ").append(responseBody);
                        try {
                            NoticeAppListUpdateRsp response2 = JSON.parseObject(
                                responseBody, NoticeAppListUpdateRsp.class);
                            if (response2 == null) {
                                FastLogUtils.eF(LOG_TAG, "submitNoticeSnapshot failed, response is null");
                                return;
                            }

                            if (!"0".equals(response2.getCode())) {
                                FastLogUtils.eF(LOG_TAG, "submitNoticeSnapshot failed, code: "
                                    + response2.getCode());
                                return;
                            }
                            FastLogUtils.iF(LOG_TAG, "submitNoticeSnapshot success");
                        } catch (JSONException e) {
                            FastLogUtils.eF(LOG_TAG, "submitNoticeSnapshot parse failed.", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts to the main thread because it is called from the executor thread in initData as well
     * as from the tab listener. The network error view comes first when NetworkStateUtil.c fails,
     * then the login view when the LoginStateHelper check fails, then the visible tab's list. The
     * list container stays hidden while that tab has no rows.
     */
    private void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(LOG_TAG, "updateUI start");
                fastgameSwitch.setChecked(fastgameEnabled);
                ascfSwitch.setChecked(ascfEnabled);

                if (!NetworkStateUtil.c(activityContext)) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    appListContainer.setVisibility(View.GONE);
                    return;
                }
                networkErrorLayout.setVisibility(View.GONE);

                if (!LoginStateHelper.i().s()) {
                    loginLayout.setVisibility(View.VISIBLE);
                    appListContainer.setVisibility(View.GONE);
                    return;
                }
                loginLayout.setVisibility(View.GONE);

                if (selectedTag.equals(FASTGAME_TAG)) {
                    fastgameRecyclerView.setVisibility(View.VISIBLE);
                    ascfRecyclerView.setVisibility(View.GONE);
                    appListContainer.setVisibility(fastgameItems.isEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    fastgameRecyclerView.setVisibility(View.GONE);
                    ascfRecyclerView.setVisibility(View.VISIBLE);
                    appListContainer.setVisibility(ascfItems.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns at once while the LoginStateHelper check fails, which is why the login button and
     * the connectivity receiver call it again. The executor thread waits up to 2000 ms for both
     * queries. On timeout or interrupt it still builds the baseline and refreshes the views with
     * whatever has arrived.
     */
    private void initData() {
        if (!LoginStateHelper.i().s()) {
            return;
        }
        loadAppLists();
        ExecutorManager.e().execute(new Runnable() {
            @Override
            public void run() {
                CountDownLatch countDownlatch = new CountDownLatch(2);
                queryFastgameList(countDownlatch);
                queryAscfList(countDownlatch);
                try {
                    boolean await = countDownlatch.await(2000L,
                        TimeUnit.MILLISECONDS);
                    if (!await) {
                        FastLogUtils.eF(LOG_TAG, "queryAppList timeout");
                    }
                } catch (InterruptedException e) {
                    FastLogUtils.eF(LOG_TAG, "queryAppList InterruptedException");
                }
                // Built on the main thread after the refresh work the callbacks posted before
                // counting down, so the baseline matches the server state shown in the lists.
                runOnUiThread(() -> NoticeManagerActivity.this.currentSnapshot =
                        NoticeManagerActivity.this.buildSnapshot());
                NoticeManagerActivity.this.updateUI();
            }
        });
    }

    private void initSwitches() {
        fastgameSwitch = findViewById(R.id.manager_am_switch_first);
        ascfSwitch = findViewById(R.id.manager_am_switch_second);

        // Clicks, not checked-change events, drive the fields, so the setChecked calls in updateUI
        // don't schedule a pass.
        fastgameSwitch.setOnClickListener(view -> onFastgameSwitchClick(view));
        ascfSwitch.setOnClickListener(view -> onAscfSwitchClick(view));
    }

    private void initRecyclerViews() {
        appListContainer = findViewById(R.id.manager_am_ll);

        fastgameRecyclerView = findViewById(R.id.manager_rv_first);
        fastgameAdapter = new NoticeManagerAdapter(this);
        fastgameRecyclerView.setAdapter(fastgameAdapter);
        fastgameRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        ascfRecyclerView = findViewById(R.id.manager_rv_second);
        ascfAdapter = new NoticeManagerAdapter(this);
        ascfRecyclerView.setAdapter(ascfAdapter);
        ascfRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
    }

    private void initNetworkErrorView() {
        networkErrorLayout = findViewById(R.id.network_error);
        networkRetryButton = findViewById(R.id.network_error_retry);
        networkRetryButton.setOnClickListener(new ItemClickListener() {
            @Override
            public void onSingleClick(View view) {
                NetworkStateUtil.a(activityContext);
            }
        });
    }

    private void initLoginView() {
        loginLayout = findViewById(R.id.login);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new ItemClickListener() {
            @Override
            public void onSingleClick(View view) {
                // After a successful sign-in, initData loads the lists; an unsuccessful task
                // changes nothing.
                AccountLoginHelper.b()
                        .i(activityContext,
                                "NoticeManager login")
                        .addOnCompleteListener(new OnCompleteListener<AuthAccount>() {
                            @Override
                            public void onComplete(Task<AuthAccount> task) {
                                if (task.isSuccessful()) {
                                    initData();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Tags are stored as strings and read back with String.valueOf in subTabListener, which
     * compares them with the two tag constants. The first tab is selected last, after both tabs
     * are added and padded.
     */
    private void initSubTabs() {
        subTabWidget = findViewById(R.id.manager_subtra_widget);

        ScreenUiHelper.setViewLayoutPadding(subTabWidget);

        HwSubTab tab1 = new HwSubTab(subTabWidget, getString(R.string.notice_manager_title_quick_game),
            subTabListener);
        tab1.setTag(FASTGAME_TAG);
        tab1.setPosition(0);
        subTabWidget.addSubTab(tab1, false);

        HwSubTab tab2 = new HwSubTab(subTabWidget, getString(R.string.notice_manager_title_ascf), subTabListener);
        tab2.setTag(ASCF_TAG);
        tab2.setPosition(1);
        subTabWidget.addSubTab(tab2, false);

        int padding = (int) activityContext.getResources()
                .getDimension(R.dimen.manage_notice_subtab_padding);
        subTabWidget.setSubTabItemPadding(padding);

        subTabWidget.selectSubTab(tab1);
    }

    /**
     * The views are looked up here, before initData runs, because updateUI writes to them.
     */
    private void initView() {
        FastLogUtils.iF(LOG_TAG, "initView");
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.am_main_layout));

        initSwitches();
        initLoginView();
        initNetworkErrorView();
        initRecyclerViews();
        initSubTabs();
    }

    /**
     * Takes the state chosen on the per-app screen, read under the same extra keys that
     * openAppNoticeSettings writes. A missing app_notice_enable extra reads as false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != APP_NOTICE_REQUEST_CODE
                || resultCode != RESULT_OK
                || data == null) {
            return;
        }

        String pkgName = data.getStringExtra("app_pkg_name");
        boolean isChecked = data.getBooleanExtra("app_notice_enable", false);
        FastLogUtils.iF(LOG_TAG, "Received result from NoticeAppManagerActivity"
                + " - pkgName: " + pkgName + ", enable: " + isChecked);

        updateAppNoticeStatus(pkgName, isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;
        // ANDROID_ID from the secure settings identifies this device in every request.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both master switches start from this default until the query responses replace them.
        defaultEnabled = NoticeDefaults.r();
        fastgameEnabled = defaultEnabled;
        ascfEnabled = defaultEnabled;

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.light_gray, R.color.white);
        new ActivityHelper().p(this, 1);

        setContentView(R.layout.fastapp_activity_notice_manager);
        initTitleBar(R.string.notice_manager_title);

        // Views are set up before the receiver is registered and before initData, whose updateUI
        // call writes to them.
        initView();

        registerConnectivityReceiver();

        initData();
    }

    /**
     * Schedules a final pass when a baseline exists. If a pass is already pending, this call is
     * skipped, but the pending pass still reads the latest state.
     */
    @Override
    protected void onDestroy() {
        // 页面销毁前,把缓存的数据提交一次
        if (currentSnapshot != null) {
            scheduleSubscriptionUpdate();
        }

        if (subTabWidget != null) {
            subTabWidget.removeAllSubTabs();
            subTabWidget = null;
        }
        super.onDestroy();

        if (connectivityReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; that case is ignored here.
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {}
        }
    }
}
