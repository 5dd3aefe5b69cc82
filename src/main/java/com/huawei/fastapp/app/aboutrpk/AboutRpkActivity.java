/*
 * Shows an about screen for the fast app that AppContextHolder2 currently holds: its icon, name
 * and version come from local files, followed by a list of navigation rows, plus a one-sentence
 * summary, a developer row and an ICP line fetched from the network. onCreate runs initData and
 * then initView. initData reads the intent extras, starts the info request, and builds the row
 * list and adapter. initView inflates the layout, builds the title bar menu and renders the local
 * info. The items list is shared by reference with AboutRpkListAdapter, so renderNetInfo can
 * insert a developer row later and refresh the list.
 */
package com.huawei.fastapp.app.aboutrpk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.AboutItemBean;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.ActionBarSettings;
import com.huawei.fastapp.DisplayCutoutHelper;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe the rpk package: the application icon, the application name and version number,
 * the application brief introduction, the developer and the configured links.
 */
public class AboutRpkActivity extends BaseFastAppEngineActivity {
    private static final String TAG = "AboutRpkActivity";

    private ImageView iconView;

    private TextView nameView;

    private TextView oneSentenceView;

    private NestListView listView;

    private LinearLayout rootLayout;

    private MenuView menuView;

    private String packageName;

    private String appName;

    private String iconUrl;

    private String appPath;

    private boolean isGame;

    /**
     * Alias for this, passed to helpers and used inside the menu listeners.
     */
    private Activity activity = this;

    private ShareInfoBean rpkInfo;

    private List<AboutItemBean> items;

    private AboutRpkListAdapter adapter;

    /**
     * Starts as the fresh ActionBarSettings from the constructor and is replaced only when the
     * options extra holds one; it is handed to the MenuView.
     */
    private ActionBarSettings options;

    /**
     * Built in readIntentExtras from packageInfo and passed to the detail and management pages
     * when their rows are clicked.
     */
    private InstalledAppItem appInfo;

    /**
     * Read once when the activity object is created; if it is null, onCreate returns before any
     * layout is set, so the screen stays empty.
     */
    private FastAppInfo3 packageInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();

    /**
     * Keyed by the translated row name, so if two config rows translate to the same name, only the
     * later URL is kept and clicking either row opens it.
     */
    private Map<String, String> urlMap = new HashMap<String, String>();

    public AboutRpkActivity() {
        options = new ActionBarSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastActivityManager.getInstance().pushActivity(this);
        if (null == packageInfo) {
            FastLogUtils.errorToFile(TAG, "[requestRpkInfo] packageInfo is null");
            return;
        }
        // initData must run first. It reads the intent extras that initTitleBar and
        // renderLocalInfo use, and it creates the adapter that initView attaches to the list.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FastActivityManager.getInstance().popActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (menuView != null) {
            menuView.unregisterListeners();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menuView != null) {
            menuView.onConfigurationChanged(newConfig);
        }

        // The theme flag is read fresh on each call, so a configuration change can switch the menu
        // between light and dark.
        updateDarkTheme();
    }

    private void initData() {
        readIntentExtras();
        items = new ArrayList<AboutItemBean>();
        // Starts the network request before the rows are built; its callback writes to
        // oneSentenceView, items and adapter, which only exist once both initData and initView
        // have finished.
        requestRpkInfo();
        // Add the Details item only when the detail page can be opened
        if (BooleanParser.hasValidPackageName(activity)
                || (!TextUtils.isEmpty(AppContext.getInstance().getConfig().getAppDetailDeepLink())
                && AppDetailNavigator.canResolveDeepLink(activity,
                AppContext.getInstance().getConfig().getAppDetailDeepLink()))) {
            AboutItemBean detailAppInfo = new AboutItemBean();
            detailAppInfo.setName(getResources().getString(R.string.detail_section_title));
            // Type 1 marks the Details row; the click handler and AboutRpkListAdapter.isEnabled
            // both branch on this value.
            detailAppInfo.setType(1);
            items.add(detailAppInfo);
        }
        AboutItemBean managerAppInfo = new AboutItemBean();
        managerAppInfo.setName(getResources().getString(R.string.app_manange));
        // Type 2 is the App Management row, added without any condition, so the list always has at
        // least this row.
        managerAppInfo.setType(2);
        items.add(managerAppInfo);

        List<JSONObject> aboutPageConfigs = packageInfo.getAboutPageConfigs();
        JSONObject configItem;
        // Entries that are not a JSONObject, or whose name is empty, are skipped and produce no
        // row.
        for (Object object : aboutPageConfigs) {
            configItem = null;
            if (object instanceof JSONObject) {
                configItem = (JSONObject) object;
            }
            if (configItem == null) {
                continue;
            }
            if (TextUtils.isEmpty(configItem.getString("name"))) {
                FastLogUtils.errorToFile(TAG, "[initData] The name of the configuration item is empty");
                continue;
            }
            String name = configItem.getString("name");
            String url = configItem.getString("url");
            FastLogUtils.infoToFile(TAG, "[initData] name:" + name + " url:" + url);

            I18nProvider provider = new I18nProvider(packageName);
            // The name is translated for the package given in the intent, and the translated text
            // is used both as the row label and as the urlMap key that click lookups use.
            name = I18nProvider.translateForPackage(name, false, false, provider.packageName);
            urlMap.put(name, url);
            AboutItemBean item = new AboutItemBean();
            item.setName(name);
            // No type is set here, so a click on this row falls to the openWebPage branch; the
            // adapter disables the row when its url is empty.
            item.setUrl(url);
            items.add(item);
        }
        // setData keeps this list reference rather than a copy, which lets renderNetInfo insert
        // into items and then refresh.
        adapter = new AboutRpkListAdapter(this);
        adapter.setData(items);
    }

    private void initView() {
        setContentView(R.layout.activity_about);
        getWindow().setBackgroundDrawableResource(com.huawei.fastapp.ui.R.color.native_view_default_background_color);
        // initTitleBar relies on isGame, which initData has already read.
        initTitleBar(R.string.menu_desc);
        // set display cutout mode
        DisplayCutoutHelper displayCutoutHelper = new DisplayCutoutHelper();
        displayCutoutHelper.setDisplayCutoutMode(this, 1);
        rootLayout = findViewById(R.id.about_root_view);
        listView = findViewById(R.id.activity_about_list);
        iconView = findViewById(R.id.about_icon);
        nameView = findViewById(R.id.about_name);
        oneSentenceView = findViewById(R.id.about_one_sentence);
        TextViewUtils.limitTextSize(this, nameView, nameView.getTextSize(),
            2.0F);
        TextViewUtils.limitTextSize(this, oneSentenceView, oneSentenceView.getTextSize(),
            2.0F);

        // Render basic information locally
        renderLocalInfo();

        ScreenUiHelper.setViewLayoutPadding(rootLayout);

        // Only a warning; the request started in initData still runs and reports its own failure.
        if (!NetworkSettingsUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.known_bad_network, Toast.LENGTH_SHORT).show();
        }

        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AboutItemBean listBean = adapter.getItemAt(position);
                if (listBean == null) {
                    FastLogUtils.warnToFile(TAG, "[initView] listBean is null");
                    return;
                }

                // Click event for Details item
                if (listBean.getType() == 1) {
                    reportOperation("aboutJumpToDetail");
                    AppDetailNavigator.gotoAppDetailPage(AboutRpkActivity.this, appInfo, TAG);
                } else if (listBean.getType() == 2) {
                    // Click event for App Management item
                    reportOperation("aboutJumpToManager");
                    AppDetailNavigator.jumpToManagementPage(AboutRpkActivity.this, appInfo, TAG);
                } else {
                    // Every row other than types 1 and 2 opens its URL looked up by name,
                    // including the type 3 developer row, which the adapter keeps disabled unless
                    // it has a URL.
                    openWebPage(urlMap.get(listBean.getName()));
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE keeps the list from scrolling by itself, while down and up
                // events still pass through, so item clicks keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    /**
     * <p>Set title bar
     *
     * @param id title resource identifier
     */
    @Override
    public void initTitleBar(int id) {
        super.initTitleBar(id);
        StatusBarColorUtil.changeStatusBarColor(this, R.color.initial_title_color,
            R.color.native_view_default_background_color);
        AppInfo2 appInfo = new AppInfo2();
        // Marks the menu's app info as a game when the isGame extra was true.
        if (isGame) {
            appInfo.setGame(1);
        }
        // 全局配置没有配置联盟菜单模式则按联盟APP相同模式显示，配置了按配置项显示
        if (null != AppContext.getInstance().getConfig().getMenu()
                && !AppContext.getInstance().getConfig().getMenu().isDisplayUnionMenu(getApplication())) {
            // Returning here leaves menuView null, which is why onStop, onConfigurationChanged and
            // updateDarkTheme check it first.
            return;
        }
        appInfo.setPackageName(PackageNameUtil.getRunningAppId(activity));
        menuView = new MenuView(activity, null, packageInfo, options, appInfo, false);
        ViewGroup menuLayout = (LinearLayout) findViewById(R.id.title_bar_operation_area);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Places the menu at the end of the title bar area, centred vertically.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        menuLayout.addView(menuView.getMenuLayoutView(), layoutParams);
        // Called only after menuView exists, so the current theme reaches the new menu.
        updateDarkTheme();
        menuView.setMenuVisibility(View.VISIBLE);
        menuView.setMiniBtnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the whole task to the background instead of finishing the activity, then
                // reports the action as switchToBack.
                activity.moveTaskToBack(true);
                AppOperationReporter.getInstance().reportMenuActionSimple(AboutRpkActivity.this.activity,
                        AboutRpkActivity.this.packageInfo.getPackageName(), "switchToBack", "");
            }
        });

        menuView.setMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutRpkActivity.this.menuView.updateMenuVisibility();
            }
        });
        menuView.setExitClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks FastActivityManager to finish all the activities it tracks; this one was
                // pushed there in onCreate.
                FastActivityManager.getInstance().finishAll();
            }
        });
        menuView.setMoreClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutRpkActivity.this.menuView.updateMenuVisibility();
            }
        });
    }

    private void readIntentExtras() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        packageName = safeIntent.getStringExtra("packageName");
        appName = safeIntent.getStringExtra("appName");
        iconUrl = safeIntent.getStringExtra("iconUrl");
        appPath = safeIntent.getStringExtra("appPath");
        isGame = safeIntent.getBooleanExtra("isGame", false);

        try {
            // options keeps its constructor default unless the extra is an ActionBarSettings; a
            // wrong type or a read failure is only logged.
            Serializable intentData = safeIntent.getSerializableExtra("options");
            if (!(intentData instanceof ActionBarSettings)) {
                FastLogUtils.errorToFile(TAG, "[getLocalInfo] intentData cannot cast Options");
            } else {
                options = (ActionBarSettings) intentData;
            }
        } catch (Exception e) {
            FastLogUtils.errorToFile(TAG, "[getLocalInfo] get value from intent exception");
        }
        Bitmap compressedBitmap = null;
        try {
            // The app path and icon URL from packageInfo are joined by plain string concatenation,
            // with no separator added between them.
            Bitmap initBitmap = BitmapFactory.decodeFile(FileUtils2.getCanonicalPathOrNull(new File(
                            packageInfo.getAppPath() + packageInfo.getIconUrl())));
            compressedBitmap = initBitmap;
        } catch (OutOfMemoryError e) {
            compressedBitmap = null;
        }
        String bitmapString = BitmapUtil2.encodeToBase64(getApplicationContext(),
                compressedBitmap);
        appInfo = new InstalledAppItem();
        appInfo.setPackageName(packageInfo.getPackageName());
        appInfo.setAppType(packageInfo.getAppType());
        appInfo.setDetailType(packageInfo.getDetailType());
        appInfo.setShowDetailUrl(packageInfo.getDetailUrl());
        appInfo.setExemptionType(packageInfo.getExemptionType());
        appInfo.setName(packageInfo.getName());
        // The certificate hash is set only when running under the APK loader.
        if (QAEnvironment.isApkLoader()) {
            appInfo.setCertificateHash(packageInfo.getCertificate());
        }
        appInfo.setIconString(bitmapString);
    }

    private void openWebPage(String url) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The page opens in WebViewActivity with its own title bar; url is null when no urlMap
        // entry matches the clicked name.
        bundle.putString("intent_bundle_url", url);
        bundle.putBoolean("intent_bundle_is_had_title_bar", true);
        intent.putExtras(bundle);
        try {
            ActivityNavigator.startActivity(this, intent);
        } catch (ActivityNotFoundException ignore) {
            FastLogUtils.errorToFile(TAG, "[openWebPage] Failed to start activity, intent: " + intent.toString());
        }
    }

    private void renderIcpInfo(String icpInfo) {
        boolean isChina = FastAppConfigHolder.INSTANCE.isChinaCountry();
        TextView icpView = (TextView) findViewById(R.id.about_icp_info);
        TextViewUtils.limitTextSize(this, icpView, icpView.getTextSize(),
            2.0F);
        // Outside China the ICP line is hidden; inside China it always shows, with the no_data
        // text in place of an empty icpInfo.
        if (!isChina) {
            icpView.setVisibility(View.GONE);
            return;
        } else {
            if (TextUtils.isEmpty(icpInfo)) {
                FastLogUtils.warnToFile(TAG, "[renderNetInfo] IcpInfo is empty");
                icpView.setText(getResources().getString(R.string.no_data));
            } else {
                icpView.setText(icpInfo);
            }
        }
    }

    private void renderLocalInfo() {
        // Render icon and package info
        Bitmap bitmap = null;
        try {
            // Unlike readIntentExtras, this icon path comes from the appPath and iconUrl extras
            // rather than packageInfo; if getCanonicalPath throws IOException, the error is logged
            // and the icon is left unset.
            File iconFile = new File(appPath + iconUrl);
            Bitmap initBitmap = BitmapFactory.decodeFile(iconFile.getCanonicalPath());
            String bitmapString = BitmapUtil2.encodeToBase64(getApplicationContext(),
                    initBitmap);
            // The bitmap goes through two BitmapUtil2 encode and decode rounds before it is shown.
            bitmap = BitmapUtil2.decodeBase64(bitmapString);
            Bitmap compressedBitmap = BitmapUtil2.decodeBase64(BitmapUtil2.encodeToBase64(getApplicationContext(), bitmap));
            iconView.setImageBitmap(compressedBitmap);
        } catch (IOException ioException) {
            FastLogUtils.errorToFile(TAG, "[renderLocalInfo] icon path invalid");
        } catch (OutOfMemoryError oom) {
            FastLogUtils.errorToFile(TAG, "[renderLocalInfo] decodeFile OutOfMemoryError");
        }

        // The name line puts appName from the intent together with the version from packageInfo
        // through the version_name format string.
        nameView.setText(getString(R.string.version_name, appName, packageInfo.getVersionName()));
    }

    private void renderNetInfo(ShareInfoBean rpkInfoResponseBean) {
        // Render Brief introduction of app
        if (TextUtils.isEmpty(rpkInfoResponseBean.getOneSentence())) {
            FastLogUtils.warnToFile(TAG, "[renderNetInfo] OneSentence is empty");
        } else {
            oneSentenceView.setText(rpkInfoResponseBean.getOneSentence());
        }
        // Render developer
        if (TextUtils.isEmpty(rpkInfoResponseBean.getDeveloper())) {
            FastLogUtils.warnToFile(TAG, "[renderNetInfo] developer is empty");
        } else {
            AboutItemBean developerAppInfo = new AboutItemBean();
            developerAppInfo.setName(getResources().getString(R.string.menu_desc_app_details_author));
            developerAppInfo.setDeveloper(rpkInfoResponseBean.getDeveloper());
            // Type 3 marks the developer row, and inserting it at index 0 puts it first; the
            // adapter styles the first row differently when it is not a developer row.
            developerAppInfo.setType(3);
            items.add(0, developerAppInfo);
            // Called again with the same list only to trigger notifyDataSetChanged.
            adapter.setData(items);
        }
        // ICP info is rendered only after a successful, non-null response, so on failure the ICP
        // view is neither hidden nor filled.
        renderIcpInfo(rpkInfoResponseBean.getIcpInfo());
    }

    private void reportOperation(String key) {
        AppOperationReporter.getInstance().reportMenuActionSimple(
            this, packageInfo.getPackageName(), key, "");
    }

    // 自适应暗黑主题
    private void updateDarkTheme() {
        boolean isLightMode = DeviceModule.getDarkThemeFlag(this);
        if (menuView != null) {
            menuView.setDarkMode2(!isLightMode);
        }
    }

    private void requestRpkInfo() {
        // Uses packageInfo's package name, not the packageName extra.
        String packageName = packageInfo.getPackageName();
        ShareInfoHttpRequest request = new ShareInfoHttpRequest(getApplicationContext());
        request.requestAppInfo(packageName, new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
            @Override
            public void onSuccess(ShareInfoBean responseBean) {
                rpkInfo = responseBean;
                // A success with a null body is treated like a failure: only a toast is shown and
                // nothing is rendered.
                if (rpkInfo == null) {
                    Toast.makeText(AboutRpkActivity.this, R.string.no_net_toast, Toast.LENGTH_SHORT).show();
                } else {
                    renderNetInfo(rpkInfo);
                }
            }

            @Override
            public void onFail(int errorCode, String reason) {
                FastLogUtils.errorToFile(TAG, "[requestRpkInfo] onFail reason: " + reason);
                Toast.makeText(AboutRpkActivity.this, R.string.no_net_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable t) {
                FastLogUtils.errorToFile(TAG, "[requestRpkInfo] onHttpError code: " + errorCode);
                Toast.makeText(AboutRpkActivity.this, R.string.no_net_toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
