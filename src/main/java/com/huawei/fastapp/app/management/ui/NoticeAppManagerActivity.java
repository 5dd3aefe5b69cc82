/*
 * Shows one quick app's push-notice settings and keeps the server subscription in step with them:
 * an app header, a master notice switch and a list of per-template switches. The launching intent
 * supplies the package name and an optional starting switch state; initData queries the server on
 * an executor, fills the shared templates list and flags on the UI thread, and refreshUi redraws
 * every view from that state. Clicks on the switches change local state and call scheduleUpdate,
 * which gathers clicks within one second into a single doUpdate that posts the whole state only
 * when it differs from lastSubmitted. returnResult passes the package name and master state back
 * to the caller, and a connectivity receiver reruns the query when the network reconnects.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.accountsdk.auth.request.RequestUtil;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.notice.bean.NoticeAppDetailQueryReq;
import com.huawei.fastapp.app.notice.bean.NoticeAppDetailQueryRsp;
import com.huawei.fastapp.app.notice.bean.NoticeAppDetailUpdateReq;
import com.huawei.fastapp.app.notice.bean.NoticeAppDetailUpdateRsp;
import com.huawei.fastapp.app.notice.bean.SubscriptionAppDetail;
import com.huawei.fastapp.app.notice.bean.TemplateDetail;
import com.huawei.fastapp.app.notice.bean.TemplateResult;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.AppDetailInfo2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.SettingsManager;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.NoticeTemplateItem;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.RoundedBitmapDrawable;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.NetworkSettingsUtils;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 轻应用消息推送管理界面
 */
public class NoticeAppManagerActivity extends BaseFastAppEngineActivity {
    private static final String TAG = "NoticeAppManagerActivity";

    /**
     * Delay between the first click of a burst and the doUpdate that sends the batched state;
     * further clicks inside this window only change local state.
     */
    private static final long REFRESH_DELAY_MS = 1000L;

    /**
     * Extra key used both to read the package name in onCreate and to hand it back in
     * returnResult.
     */
    public static final String EXTRA_APP_PKG_NAME = "app_pkg_name";

    /**
     * Read in onCreate as the starting master state and written back by returnResult; when the
     * launching intent carries it, the server's enable value is never applied.
     */
    public static final String EXTRA_APP_NOTICE_ENABLE = "app_notice_enable";

    /**
     * Taken from the launching intent without a check, so it can be null; it is sent as is in both
     * the query and the update request.
     */
    private String pkgName;

    /**
     * Never null after loadAppInfo; supplies the header's name, version and icon data.
     */
    private InstalledAppItem appInfo;

    /**
     * 应用视图
     */
    private LinearLayout templateContainer;

    /**
     * Wraps the template list and is shown only while the master switch is on and at least one
     * template is loaded.
     */
    private LinearLayout templateListLayout;

    private ImageView iconView;

    private TextView nameView;

    private TextView versionView;

    /**
     * Its checked state is reset from noticeEnabled on every refreshUi, so noticeEnabled, not the
     * widget, holds the real state.
     */
    private HwSwitch noticeSwitch;

    private RecyclerView templateRecycler;

    /**
     * Holds a reference to the same templates list this activity fills, not a copy.
     */
    private NoticeAppManagerAdapter adapter;

    /**
     * Shown when the network is up but the query produced no templates.
     */
    private LinearLayout emptyLayout;

    /**
     * Shown by refreshUi whenever no network is available, hiding both the content and the empty
     * layout.
     */
    private LinearLayout errorLayout;

    /**
     * Opens the system network settings rather than requerying; the connectivity receiver runs the
     * new query once a connection returns.
     */
    private Button retryButton;

    /**
     * Baseline for hasChanges: the state loaded from the server after a successful query, then
     * each request built by doUpdate. It stays null until one of these happens, and while it is
     * null onDestroy queues no final update.
     */
    private NoticeAppDetailUpdateReq lastSubmitted;

    /**
     * 应用数据
     */
    private List<NoticeTemplateItem> templates = new ArrayList<>();

    /**
     * True only after the query returns a non-empty template list; refreshUi uses it to choose
     * between the template container and the empty layout.
     */
    private boolean hasTemplates = false;

    private boolean forceEnabled = false;

    /**
     * Master switch state, flipped by each switch click and sent as the request's enable flag.
     */
    private boolean noticeEnabled = false;

    /**
     * Set while a delayed doUpdate is queued, so scheduleUpdate calls during the delay add no
     * second post; doUpdate clears it.
     */
    private final AtomicBoolean updatePending = new AtomicBoolean(false);

    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.shadow_color));
        StatusBarColorUtil.changeStatusBarColor(this, R.color.transparent, R.color.shadow_color);
        new DisplayCutoutHelper().setDisplayCutoutMode(this, 1);

        Intent intent = getIntent();
        pkgName = intent.getStringExtra(EXTRA_APP_PKG_NAME);
        noticeEnabled = intent.getBooleanExtra(EXTRA_APP_NOTICE_ENABLE, false);

        setContentView(R.layout.notice_app_management);
        initTitleBar(R.string.card_notice_info);
        // Order matters: loadAppInfo must fill appInfo before initView reads it, and initView must
        // create the views and adapter before the receiver and initData can touch them.
        loadAppInfo();
        initView();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registration delivers the current state at
        // once; the receiver ignores that first delivery so it does not duplicate the initData
        // call below.
        registerConnectivityReceiver();
        initData();
    }

    @Override
    public void onDestroy() {
        // 回收时检查是否需要调用订阅接口
        if (lastSubmitted != null) {
            // Posts a delayed doUpdate on the main looper that runs after destruction and compares
            // the final noticeEnabled and templates against lastSubmitted; if an update is already
            // pending this call is skipped, because that pending doUpdate will read the same final
            // state.
            scheduleUpdate();
        }
        super.onDestroy();

        if (connectivityReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it keeps onDestroy from failing in that case.
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                // 已经取消注册
            }
        }
    }

    /**
     * A package missing from the database gets a bare InstalledAppItem with only the package name,
     * so the name and version views keep their layout defaults.
     */
    private void loadAppInfo() {
        appInfo = FastAppDBManager.getInstance(this)
            .getInstalledAppByPkg(pkgName);
        if (appInfo == null) {
            appInfo = new InstalledAppItem();
            appInfo.setPackageName(pkgName);
        }
    }

    private void initView() {
        FastLogUtils.iF(TAG, "initView");
        LinearLayout titleBarLayout = findViewById(R.id.linear_app_notice_title);
        ScreenUiHelper.setViewLayoutPadding(titleBarLayout);

        iconView = findViewById(R.id.img_app_icon);
        nameView = findViewById(R.id.tv_app_name);
        if (!TextUtils.isEmpty(appInfo.getName())) {
            nameView.setText(appInfo.getName());
        }
        versionView = findViewById(R.id.tv_app_version);
        if (!TextUtils.isEmpty(appInfo.getVersionName())) {
            versionView.setText(getString(R.string.card_notice_version, appInfo.getVersionName()));
        }
        noticeSwitch = findViewById(R.id.switch_app_notice);
        // The click handler flips noticeEnabled itself instead of reading the widget's checked
        // state, and refreshUi then brings the widget back in line with it.
        noticeSwitch.setOnClickListener(view -> onNoticeSwitchClick(view));
        templateContainer = findViewById(R.id.linear_app_display);
        templateListLayout = findViewById(R.id.linear_notice_securitys);
        emptyLayout = findViewById(R.id.linear_empty_display);
        templateRecycler = findViewById(R.id.recycler_notice_securitys);
        // The adapter has no list until setData is called, and getItemCount returns 0 until then.
        adapter = new NoticeAppManagerAdapter(this);
        templateRecycler.setAdapter(adapter);
        templateRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Wraps appInfo in a MyAppItem so the same icon loading path can be used; the chosen
        // branch depends on the cached icon string and URL it carries.
        loadIcon(iconView, new MyAppItem(appInfo));

        errorLayout = findViewById(R.id.linear_loading_failed_display);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                NetworkSettingsUtils.openNetworkSettings(context);
            }
        });
    }

    private void initData() {
        // Without a signed agreement no request is sent; the screen shows whatever templates
        // already holds, and since only the query fills that list, the empty layout is shown.
        if (!SettingsManager.getInstance().isAgreementSigned()) {
            adapter.setData(templates);
            if (templates.isEmpty()) {
                templateContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                templateContainer.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
            return;
        }

        // The request is built and enqueued on an executor thread; code inside the callbacks
        // treats them as off the main thread and routes view and list changes through
        // runOnUiThread or refreshUi.
        ExecutorManager.getExecutor()
            .execute(new Runnable() {
                @Override
                public void run() {
                    NoticeAppDetailQueryReq appDetailQueryReq = new NoticeAppDetailQueryReq();
                    appDetailQueryReq.setPackageName(pkgName);
                    Request appDetailQueryRequest = RequestUtil.getRequestWithAuth(
                        RequestUtil.getHostUrl() + "/client/notification/subscription/appdetail", appDetailQueryReq);

                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            FastLogUtils.eF(TAG, "queryAppDetail onFailure, " + e.getMessage());
                            // Redraws with the state unchanged; if the failure came from a lost
                            // network, refreshUi shows the error layout.
                            refreshUi();
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            // 处理响应体
                            String bodyStr = null;
                            if (response.body() != null) {
                                // The body can be read only once, so it is kept as a string for
                                // the checks and the parsing below.
                                bodyStr = response.body().string();
                            }
                            // A missing or empty body clears hasTemplates but leaves the templates
                            // list as it was, so the empty layout shows even if older items remain
                            // in the adapter.
                            if (TextUtils.isEmpty(bodyStr)) {
                                FastLogUtils.eF(TAG, "queryAppDetail failed, response body is null, code: "
                                    + response.code() + ", msg: " + response.message());
                                hasTemplates = false;
                                refreshUi();
                                return;
                            }

                            try {
                                NoticeAppDetailQueryRsp appDetailQueryRsp =
                                    JSON.parseObject(bodyStr, NoticeAppDetailQueryRsp.class);
                                if (appDetailQueryRsp == null) {
                                    FastLogUtils.eF(TAG, "queryAppDetail failed, response is null");
                                    hasTemplates = false;
                                    refreshUi();
                                    return;
                                }

                                // Only the code "0" counts as success; any other value, including
                                // a null code, takes the failure path.
                                if (!"0".equals(appDetailQueryRsp.getCode())) {
                                    FastLogUtils.eF(TAG, "queryAppDetail failed, code: " + appDetailQueryRsp.getCode());
                                    hasTemplates = false;
                                    refreshUi();
                                    return;
                                }

                                SubscriptionAppDetail appDetail = appDetailQueryRsp.getAppDetail();
                                if (appDetail == null) {
                                    FastLogUtils.eF(TAG, "queryAppDetail success, but no appDetail");
                                    hasTemplates = false;
                                    refreshUi();
                                    return;
                                }

                                List<TemplateDetail> templateList = appDetail.getTemplates();
                                // A null or empty list is handled on the UI thread, as the success
                                // branch is, because templates is the list the adapter reads while
                                // drawing.
                                if (templateList == null || templateList.isEmpty()) {
                                    FastLogUtils.eF(TAG, "queryAppDetail success, but no templates");
                                    runOnUiThread(() -> {
                                        hasTemplates = false;
                                        templates.clear();
                                        refreshUi();
                                    });
                                    return;
                                }

                                // Steps run in order: set the master state, rebuild templates,
                                // redraw, record the loaded state as the baseline, then publish
                                // the result. Recording the baseline before any click means the
                                // first doUpdate submits only real changes rather than always
                                // submitting.
                                runOnUiThread(() -> {
                                    hasTemplates = true;
                                    // A starting state passed by the caller wins over the server's
                                    // value; otherwise a null enable counts as off, so null gives
                                    // false and Boolean.TRUE gives true.
                                    if (!getIntent().hasExtra(EXTRA_APP_NOTICE_ENABLE)) {
                                        noticeEnabled = appDetail.getEnable() != null && appDetail.getEnable();
                                    }
                                    addTemplates(appDetail.getTemplates());
                                    refreshUi();
                                    lastSubmitted = buildUpdateRequest();
                                    returnResult();
                                });
                                FastLogUtils.iF(TAG, "queryAppDetail success");
                            } catch (com.alibaba.fastjson2.JSONException | JSONException e) {
                                FastLogUtils.eF(TAG, "queryAppDetail parseArray fail, " + e.getMessage());
                                refreshUi();
                            }
                        }
                    };
                    RequestUtil.enqueue(appDetailQueryRequest, callback);
                }
            });
    }

    /**
     * Flips the master state, queues a batched update, redraws so the template list shows or
     * hides, and sets the activity result at once so the caller sees the new state even if the
     * screen closes before the update is sent.
     */
    private void onNoticeSwitchClick(View view) {
        noticeEnabled = !noticeEnabled;
        FastLogUtils.iF(TAG, "switch notice button, checked: " + noticeEnabled);
        scheduleUpdate();
        refreshUi();
        returnResult();
    }

    /**
     * The item is the object held in the shared templates list, so buildUpdateRequest and the next
     * bind see the new value; no refreshUi is called here.
     */
    private void onTemplateToggle(NoticeTemplateItem item, View view) {
        item.setEnable(!item.isEnable());
        scheduleUpdate();
    }

    /**
     * setResult replaces any earlier result, so the last call before the activity finishes decides
     * what the caller receives.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_APP_PKG_NAME, pkgName);
        intent.putExtra(EXTRA_APP_NOTICE_ENABLE, noticeEnabled);
        setResult(RESULT_OK, intent);
    }

    /**
     * Coalesces clicks: with clicks at 0 ms and 400 ms, the first posts doUpdate for 1000 ms and
     * sets the flag, the second sees the flag and returns, and doUpdate at 1000 ms reads both
     * changes from current state.
     */
    private void scheduleUpdate() {
        if (updatePending.get()) {
            FastLogUtils.iF(TAG, "isUpdating, skip");
            return;
        }

        updatePending.set(true);
        // The main looper runs doUpdate on the same thread as the click handlers that change
        // noticeEnabled and templates.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> doUpdate(), REFRESH_DELAY_MS);
    }

    /**
     * Can be called from any thread, since the whole redraw is posted with runOnUiThread.
     */
    private void refreshUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeSwitch.setChecked(noticeEnabled);
                adapter.setData(templates);
                // Network state picks the branch: with the network up and no templates, the error
                // layout and container are hidden and the empty layout shows; with no network only
                // the error layout shows.
                boolean isNetworkAvailable = NetworkUtils2.isNetworkAvailable(context);
                if (isNetworkAvailable) {
                    errorLayout.setVisibility(View.GONE);
                    templateContainer.setVisibility(hasTemplates ? View.VISIBLE : View.GONE);
                    emptyLayout.setVisibility(hasTemplates ? View.GONE : View.VISIBLE);
                    // Example: master on with two templates shows the list; master off, or zero
                    // templates, hides it while the container stays.
                    templateListLayout.setVisibility(noticeEnabled && !templates.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    templateContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears first, so a repeated query replaces the list instead of appending; every item is a
     * new object with a new listener.
     */
    private void addTemplates(List<TemplateDetail> templateList) {
        templates.clear();
        templateList.forEach(it -> addTemplate(it));
    }

    private void addTemplate(TemplateDetail template) {
        NoticeTemplateItem item = new NoticeTemplateItem();
        item.setTemplateId(template.getTemplateId());
        item.setTemplateName(template.getTemplateName());
        // A null enable from the server counts as off.
        item.setEnable(template.getEnable() != null && template.getEnable());
        // The listener captures this item, so a click toggles exactly the template bound to that
        // row.
        item.setClickListener(view -> onTemplateToggle(item, view));
        templates.add(item);
    }

    /**
     * Picks a source in order: a cached processed icon string, used directly when a bitmap is
     * present and otherwise loaded by MyAppManager; then MyAppManager when there is no icon URL;
     * otherwise a network load with one retry allowed.
     */
    private void loadIcon(ImageView iconView, MyAppItem appItem) {
        if (appItem == null) {
            return;
        }

        if (!TextUtils.isEmpty(appItem.getIconProcessString())) {
            if (appItem.getAppIcon() == null) {
                MyAppManager.getInstance().loadAppIcon(this, appItem, iconView);
            } else {
                iconView.setImageDrawable(new RoundedBitmapDrawable(this, appItem.getAppIcon()));
            }
        } else if (TextUtils.isEmpty(appItem.getIconUrl())) {
            MyAppManager.getInstance().loadAppIcon(this, appItem, iconView);
        } else {
            loadIconFromNetwork(appItem, true);
        }
    }

    /**
     * submit() loads without a view target, so a result is cached and then set on iconView.
     * needRetry allows exactly one extra attempt.
     */
    private void loadIconFromNetwork(MyAppItem appItem, boolean needRetry) {
        Glide.with(this)
            .asBitmap()
            .load(appItem.getIconUrl())
            .addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource) {
                    // For the H5 app type a failed load caches the bundled default icon instead;
                    // decoding it can throw OutOfMemoryError, which is logged and skipped, and
                    // iconView is not changed in this branch.
                    if (appItem.getDetailType() == AppDetailInfo2.OpenType.H5APP.getType()) {
                        Bitmap resourceBitmap = null;
                        try {
                            resourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.h5_default_icon);
                            cacheIcon(resourceBitmap, appItem);
                        } catch (OutOfMemoryError error) {
                            FastLogUtils.eF(TAG, "decodeResource OutOfMemoryError");
                        }
                    }
                    // First failure retries once with needRetry false; a second failure stops
                    // there. Returning false leaves Glide's own failure handling in place.
                    if (needRetry) {
                        loadIconFromNetwork(appItem, false);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resourceBitmap, Object model, Target<Bitmap> target,
                    DataSource dataSource, boolean isFirstResource) {
                    // Caches the bitmap first, then sets the rounded drawable on the UI thread,
                    // since the listener is called on a Glide thread.
                    cacheIcon(resourceBitmap, appItem);
                    runOnUiThread(() -> iconView.setImageDrawable(
                        new RoundedBitmapDrawable(NoticeAppManagerActivity.this, resourceBitmap)));
                    return false;
                }
            })
            .submit();
    }

    /**
     * Null or recycled bitmaps are ignored. The bitmap is converted, resized with 101, and
     * converted back to a string. That string is stored on appItem and persisted through
     * MyAppManager.
     */
    private void cacheIcon(Bitmap resourceBitmap, MyAppItem appItem) {
        if (resourceBitmap != null && !resourceBitmap.isRecycled()) {
            String appIconStr = BitmapUtil2.encodeToBase64(this,
                BitmapUtil2.createAppIcon(this, BitmapUtil2.encodeToBase64(this, resourceBitmap),
                    101));
            // The item now carries the processed icon string that loadIcon checks before anything
            // else.
            appItem.setIconProcessString(appIconStr);
            MyAppManager.getInstance()
                .insertApp(this, appItem.getPkgName(), appIconStr, false);
        }
    }

    /**
     * The receiver field is initialised when the activity is constructed, so it is ready here in
     * onCreate.
     */
    private void registerConnectivityReceiver() {
        IntentFilter connectionFilter = new IntentFilter();
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectionFilter);
    }

    private final BroadcastReceiver connectivityReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = new SafeIntent(intent).getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Skips the sticky delivery sent at registration, which only reports the state
                // already known.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                ConnectivityManager connectivityManager;
                // The service is looked up through the application context; if it is not a
                // ConnectivityManager the broadcast is ignored.
                if (ApplicationWrapper.getInstance()
                    .getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager) {
                    connectivityManager = (ConnectivityManager) ApplicationWrapper.getInstance()
                        .getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                } else {
                    return;
                }
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                // Only a connected state reruns initData, which checks the agreement again; a
                // disconnect is not handled here, and the error layout appears only on the next
                // refreshUi.
                if (netInfo != null && netInfo.isConnected()) {
                    initData();
                }
            }
        }
    };

    /**
     * Runs on the main thread after the delay and builds the request from the current state, so it
     * sends the result of every click made in the window.
     */
    private void doUpdate() {
        FastLogUtils.iF(TAG, "updateAppNoticeDetail start");
        NoticeAppDetailUpdateReq request = buildUpdateRequest();

        if (hasChanges(request)) {
            submitUpdate(request);
        }

        // 存储当前状态快照并清除标志
        lastSubmitted = request;
        // Clearing the flag last lets the next click schedule a fresh update; lastSubmitted is set
        // before the server replies, so later calls compare against this request whether or not
        // the server accepted it.
        updatePending.set(false);
    }

    /**
     * Example: baseline enable true with templates [A on], current enable true with [A off]; the
     * enable flags match, templatesEqual returns false, so this returns true and the request is
     * sent.
     */
    private boolean hasChanges(@NonNull NoticeAppDetailUpdateReq current) {
        if (lastSubmitted == null) {
            // 首次提交强制执行
            return true;
        }

        // 比较基础开关状态
        if (lastSubmitted.isEnable() != current.isEnable()) {
            return true;
        }

        // 比较模板状态集合
        return !templatesEqual(lastSubmitted.getTemplates(), current.getTemplates());
    }

    /**
     * Compares pairwise by position, so the same templates in a different order count as
     * different; two null lists are equal, one null list is not.
     */
    private boolean templatesEqual(List<TemplateResult> list1, List<TemplateResult> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }

        int size = list1.size();
        if (size != list2.size()) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            TemplateResult t1 = list1.get(i);
            TemplateResult t2 = list2.get(i);

            if (!t1.getTemplateId()
                .equals(t2.getTemplateId()) || t1.isEnable() != t2.isEnable()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a new request from current state, mapping templates in list order so positions match
     * what templatesEqual compares.
     */
    private NoticeAppDetailUpdateReq buildUpdateRequest() {
        NoticeAppDetailUpdateReq request = new NoticeAppDetailUpdateReq();
        request.setEnable(noticeEnabled);
        request.setPackageName(pkgName);

        List<TemplateResult> templateResults =
            templates.stream().map(template -> toTemplateResult(template)).collect(Collectors.toList());
        request.setTemplates(templateResults);

        return request;
    }

    /**
     * Copies id and enable, and sets keepOption to true for every result.
     */
    private static TemplateResult toTemplateResult(NoticeTemplateItem template) {
        TemplateResult result = new TemplateResult();
        result.setTemplateId(template.getTemplateId());
        result.setEnable(template.isEnable());
        result.setKeepOption(true);
        return result;
    }

    /**
     * The outcome is only logged; local state, the switches and lastSubmitted are not rolled back
     * when the request fails.
     */
    private void submitUpdate(NoticeAppDetailUpdateReq request) {
        ExecutorManager.getExecutor()
            .execute(new Runnable() {
                @Override
                public void run() {
                    Request updateRequest = RequestUtil.getRequestWithAuth(
                        RequestUtil.getHostUrl() + "/client/notification/subscription/app/update", request);

                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            FastLogUtils.eF(TAG, "submitAppNoticeDetail onFailure, " + e.getMessage());
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            // 处理响应体
                            String bodyStr = null;
                            if (response.body() != null) {
                                bodyStr = response.body().string();
                            }
                            if (TextUtils.isEmpty(bodyStr)) {
                                FastLogUtils.eF(TAG, "submitAppNoticeDetail failed, response body is null, code: "
                                    + response.code() + ", msg: " + response.message());
                                return;
                            }

                            try {
                                NoticeAppDetailUpdateRsp appDetailUpdateRsp =
                                    JSON.parseObject(bodyStr, NoticeAppDetailUpdateRsp.class);
                                if (appDetailUpdateRsp == null) {
                                    FastLogUtils.eF(TAG, "submitAppNoticeDetail failed, response is null");
                                    return;
                                }

                                // A non-"0" code is logged and nothing else changes, the same as a
                                // transport failure.
                                if (!"0".equals(appDetailUpdateRsp.getCode())) {
                                    FastLogUtils.eF(TAG,
                                        "submitAppNoticeDetail failed, code: " + appDetailUpdateRsp.getCode());
                                    return;
                                }

                                FastLogUtils.iF(TAG, "submitAppNoticeDetail success");
                            } catch (com.alibaba.fastjson2.JSONException | JSONException e) {
                                FastLogUtils.eF(TAG, "submitAppNoticeDetail parseArray fail, " + e.getMessage());
                            }
                        }
                    };
                    RequestUtil.enqueue(updateRequest, callback);
                }
            });
    }
}
