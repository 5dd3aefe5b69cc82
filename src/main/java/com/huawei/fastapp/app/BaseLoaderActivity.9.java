package com.huawei.fastapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RpkLoader;
import com.huawei.fastapp.AppRuntime;
import com.huawei.fastapp.api.module.router.RouterModule;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.distribute.bean.QueryInfo;
import com.huawei.fastapp.distribute.bean.RpkShareData;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.ActivityManager2;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.AppEnvironment2;
import com.huawei.fastapp.MenuHelper;
import com.huawei.fastapp.PageResolver;
import com.huawei.fastapp.PageNavigator;
import com.huawei.fastapp.GlobalConfig;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.PageRouter;
import com.huawei.fastapp.PageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PageLifecycleCallback;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.DisplayConfig;
import com.huawei.fastapp.DistributeCallbacks;
import com.huawei.fastapp.StateHolder;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.ui.component.QAComponent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoaderActivity extends AbstractWeexActivity {

    public static final String GAME_STARTED_MSG_ID = "inner_msg_id_game_started";

    public TextView titleView;

    public LinearLayout contentLayout;

    public String appType;

    public DisplayConfig displayInfo;

    public View bottomBar;

    public Button retryButton;

    public View containerView;

    public boolean halfScreen;

    public BroadcastReceiver debugRefreshReceiver;

    public ViewGroup rootContainer;

    public BroadcastReceiver appBroadcastReceiver;

    public int retryCount = 0;

    public AlertDialog exitDialog = null;

    public AlertDialog exitConfirmDialog = null;

    // Indicates whether to force an exit when current page PUSH occurs.
    public boolean forceExit = false;

    // Indicates whether the open is inner open.
    public boolean isInnerOpen = false;

    public String appName;

    public boolean homeUp;

    public boolean isImmersiveMode;

    public volatile LaunchParams pageSession;

    public Messenger messenger;

    public MenuHelper lifecycleHelper;

    public int errorCode;

    public boolean isDeepLink;

    public String appIdentifier;

    public Handler uiHandler;

    public boolean callAppOnRequest;

    public int backgroundColor;

    public final RpkLoader gameInstallHelper;

    public boolean isActive;

    public boolean isCutoutHidden;

    public boolean appMessageRegistered;

    public PageNavigator pageNavigator;

    public DialogHelper2.DialogClickListener errorBinder;

    public boolean grayModeEnabled;

    public boolean isGrayMode;

    public interface LaunchModes {
        int FIRST_TYPE = 1;
        int MODE_MULTI = 2;
    }

    /**
     * Each field is set only while it is still empty and the new value is not, so the first
     * non-empty value wins. The update runs on the UI thread because it touches views.
     */
    public final void updateAppInfo(final String appName, final String appType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(getAppType(BaseLoaderActivity.this)) && !TextUtils.isEmpty(appType)) {
                    setAppType(BaseLoaderActivity.this, appType);
                    if (getTitleView(BaseLoaderActivity.this) != null) {
                        getTitleView(BaseLoaderActivity.this).setText(appType);
                    }
                }
                if (TextUtils.isEmpty(getAppName(BaseLoaderActivity.this)) && !TextUtils.isEmpty(appName)) {
                    setAppName(BaseLoaderActivity.this, appName);
                    if (getLoadingProgressBar(BaseLoaderActivity.this) != null) {
                        // pageSession is read on the UI thread at run time, not when updateAppInfo
                        // was called.
                        getLoadingProgressBar(BaseLoaderActivity.this).setAppInfo(pageSession.getRpkName(),
                            getAppName(BaseLoaderActivity.this));
                    }
                }
            }
        });
    }

    public class MessageHandler extends Handler {

        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 carries the app info or an error code in arg1, 3 shows the menu, 4
            // hides it, and 5 shows the update-failed error page with code 24.
            switch (msg.what) {
                case 1:
                    Object object = msg.obj;
                    // Without an error dialog, a FastAppInfo completes setup; anything else resets
                    // loading and shows the error in arg1. With a dialog, the app's icon and name
                    // are filled into it instead.
                    if (errorBinder == null) {
                        if (object instanceof FastAppInfo) {
                            FastAppInfo di = (FastAppInfo) object;
                            onSetupFinished(BaseLoaderActivity.this);
                            showAppInfo(di);
                        } else {
                            resetLoadingState();
                            showLoadError(msg.arg1, getTitleView2(BaseLoaderActivity.this));
                        }
                        return;
                    }
                    if (object instanceof FastAppInfo) {
                        FastAppInfo di = (FastAppInfo) object;
                        String appName = di.getName();
                        String appIcon = di.getIconUrl();
                        Bitmap eIcon = BitmapUtils2.getBitmap(BaseLoaderActivity.this, appIcon);
                        errorBinder.setIcon(eIcon);
                        if (!TextUtils.isEmpty(appName)) {
                            errorBinder.setTitle(appName);
                        }
                        errorBinder.setState(0);
                        errorBinder.refresh();
                        ActionBar ab = BaseLoaderActivity.this.getSupportActionBar();
                        if (ab != null) {
                            ab.B();
                        }
                        if (getContentView(BaseLoaderActivity.this) != null) {
                            getContentView(BaseLoaderActivity.this).setVisibility(View.GONE);
                        }
                    } else {
                        showLoadError(msg.arg1, getTitleView2(BaseLoaderActivity.this));
                    }
                    break;
                case 3:
                    updateMenuVisible(BaseLoaderActivity.this, true);
                    break;
                case 4:
                    updateMenuVisible(BaseLoaderActivity.this, false);
                    break;
                case 5:
                    updateMenuVisible(BaseLoaderActivity.this, false);
                    // 更新失败
                    showErrorPage(true, 24);
                    // After the error page is shown, the menu, loading and content views are set
                    // to white.
                    onLoadErrorWithCode(BaseLoaderActivity.this, 24, "MISS_PAGE_UPDATE_FAIL");
                    if (getMenuBar(BaseLoaderActivity.this) != null) {
                        getMenuBar(BaseLoaderActivity.this).setBackgroundColor(Color.WHITE);
                    }
                    if (getLoadingView(BaseLoaderActivity.this) != null) {
                        getLoadingView(BaseLoaderActivity.this).setBackgroundColor(Color.WHITE);
                    }
                    if (getContentView(BaseLoaderActivity.this) != null) {
                        getContentView(BaseLoaderActivity.this).setBackgroundColor(Color.WHITE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class NavBarSetter implements IActivityNavBarSetter {
        public WeakReference<Activity> activityRef;

        public NavBarSetter(Toolbar toolBar, Activity activity) {
            // A weak reference keeps the setter from holding the activity alive. Jumps fail or are
            // skipped once the activity is collected.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean setNavBarLeftItem(String params) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String params) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String params) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String params) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String params) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String params) {
            return false;
        }

        @Override
        public boolean push(String params, boolean forcedRefresh) {
            BaseLoaderActivity.this.isInnerOpen = false;
            BaseLoaderActivity.this.forceExit = forcedRefresh;
            if (StateHolder.getInstance().isRouterLocked()) {
                return false;
            }
            if (TextUtils.isEmpty(params)) {
                FastLogUtils.eF("RouterModule", "inner jump failed: with empty content");
                return false;
            }
            JSONObject object = null;
            try {
                object = JSON.parseObject(params);
            } catch (Exception e) {
            }

            if (object == null) {
                FastLogUtils.eF("RouterModule", "inner jump failed: params cannot be parsed as json object");
                return false;
            }
            String uri = object.getString("uri");
            if (uri == null) {
                uri = object.getString("name");
            }
            // With neither "uri" nor "name" present, the uri becomes "". It is also written back
            // so later steps see a "uri" key. parseRouterUri then maps "" to the entry page when
            // router info exists.
            if (uri == null) {
                uri = "";
                object.put("uri", "");
            }
            // A false return here tells the caller the jump was not handled inside.
            if (isOuterUri(uri)) {
                FastLogUtils.iF("BaseLoaderActivity", "the uri is not inner router index, jump outside");
                return false;
            }

            JSONObject lightParams = new JSONObject();
            String realUri = parseRouterUri(lightParams, uri);

            FastLogUtils.iF("BaseLoaderActivity", "replace uri after page uri:" + realUri);

            PageInfo currentPageInfo = PageRouter.findPage(realUri);
            // A page missing from the manifest is still launched. launchPage falls back to the
            // entry page unless it is a replace.
            if (currentPageInfo == null) {
                FastLogUtils.eF("BaseLoaderActivity", "inner jump failed: the uri is not defined in manifest files");
                jumpInner(object, realUri, forcedRefresh);
                return true;
            }

            FastLogUtils.iF("RouterModule", "inner jump: the page uri is registered");
            // When the page file is missing, a replace returns false and a normal push returns
            // true. In both cases the real jump happens only after the download.
            if (tryPushPage(params, forcedRefresh, currentPageInfo)) {
                FastLogUtils.eF("BaseLoaderActivity", "inner jump failed: the js file is not exist");
                return !forcedRefresh;
            }

            FastLogUtils.iF("RouterModule", "inner jump: the js file of page uri is exist");
            RouterModule.normalizeParams(object, lightParams);

            Activity baseActivity = activityRef.get();
            if (baseActivity != null) {
                launchPage(baseActivity, object, realUri, forcedRefresh);
            } else {
                FastLogUtils.eF("RouterModule", "inner jump failed: base activity is close");
                return false;
            }

            return true;
        }

        public final String parseRouterUri(JSONObject object, String uri) {
            String newUri = RouterModule.parseUri(object, uri, true);
            if ("".equals(newUri)) {
                AppInfo2 appInfo = AppRuntime.getInstance().getAppInfo();
                if (appInfo != null && appInfo.getRouterInfo() != null) {
                    FastLogUtils.iF("RouterModule", "the empty uri will be cast to entry page");
                    newUri = appInfo.getRouterInfo().getEntry();
                }
            }
            return newUri;
        }

        @Override
        public boolean pop(String params) {
            return false;
        }

        // Returns true when the page file is missing and the jump waits for the rpk download.
        public final boolean tryPushPage(String params, boolean openByReplace, PageInfo pageInfo) {
            String pagePath = PageRouter.getPageFilePath(AppRuntime.getInstance().getAppInfo(),
                pageInfo);
            if (!isFileExists(pagePath)) {
                waitForRpkDownload(pagePath, params, openByReplace);
                return true;
            } else {
                // The file exists, so a pending deferred jump is over. Message 4 hides the menu
                // bar, and the tag and retry count are cleared.
                if (!TextUtils.isEmpty(getPageTag(BaseLoaderActivity.this))) {
                    Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                    msg.what = 4;
                    getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
                    setPageTag(BaseLoaderActivity.this, "");
                    retryCount = 0;
                }
            }
            return false;
        }

        public final boolean isFileExists(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            String correctPath = null;
            try {
                // The path is resolved to canonical form before the existence check. An empty path
                // or an IOException during resolution counts as missing.
                correctPath = new File(filePath).getCanonicalPath();
            } catch (IOException ex) {
                FastLogUtils.eF("RouterModule", "check js file failed: js file canonical Path is invalid");
                return false;
            }
            File file = new File(correctPath);

            return file.exists();
        }

        // A uri with a scheme that is not an inner router uri is opened outside.
        public final boolean isOuterUri(String uri) {
            // A uri without a scheme is always treated as inner. A uri with a scheme stays inner
            // only if PageRouter accepts it as a router uri.
            if (Uri.parse(uri).getScheme() == null) {
                FastLogUtils.iF("RouterModule", "the uri will be used to jump inside");
                return false;
            }
            return !PageRouter.isRouterUri(uri);
        }

        /**
         * The retry count records how the deferred jump was requested: 2 for a replace and 1 for a
         * normal push. tryPushPage resets it to 0 once the page file is found.
         */
        public final void waitForRpkDownload(final String pagePath, String params, boolean openByReplace) {
            setPageTag(BaseLoaderActivity.this, params);
            if (openByReplace) {
                retryCount = 2;
            } else {
                retryCount = 1;
            }
            Object data = GlobalConfig.INSTANCE.getLaunchData();
            LaunchParams pr = data instanceof LaunchParams ? (LaunchParams) data
                : null;
            //页面文件不存在，rpk 已下载完成
            if (pr == null || pr.isDownloadFinished()) {
                FastLogUtils.eF("BaseLoaderActivity", "rpk download finished, but page not exist, reload it.");
                Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                msg.what = 5;
                getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
                return;
            }
            //页面文件不存在，rpk 未下载成功
            FastLogUtils.eF("BaseLoaderActivity", "rpk is downloading. wait rpk download end.");
            Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
            msg.what = 3;
            getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
            //下载完成再重新拉起
            AppInfo2 appInfo = AppRuntime.getInstance().getAppInfo();
            DistributeClient.getInstance().addDownloadListener(appInfo.getAppId(),
                new DistributeCallbacks.RpkDownloadListener() {
                    @Override
                    public void onQueryResult(QueryInfo queryInfo) {

                    }

                    @Override
                    public void onDownloadResult(RpkShareData rpkShareData) {
                        if (rpkShareData.isInstallSuccess()) {
                            //是文件不存在不重新加载了，会有重复
                            if (!isFileExists(pagePath)) {
                                Message msg = getUiHandler(BaseLoaderActivity.this).obtainMessage();
                                msg.what = 5;
                                getUiHandler(BaseLoaderActivity.this).sendMessage(msg);
                                return;
                            }
                            notifyLoadResult(BaseLoaderActivity.this, true);
                            return;
                        }
                        if (!rpkShareData.isFinished()) {
                            return;
                        }
                        if (rpkShareData.getResultCode() != 0) {
                            return;
                        }
                        if (isFileExists(pagePath)) {
                            notifyLoadResult(BaseLoaderActivity.this, true);
                        }
                    }
                });
        }

        public final void jumpInner(JSONObject params, String uri, boolean openByReplace) {
            Activity baseActivity = activityRef.get();
            if (baseActivity != null) {
                launchPage(baseActivity, params, uri, openByReplace);
            }
        }

        public final void launchPage(Activity baseActivity, JSONObject params, String uri, boolean openByReplace) {
            if (params == null || TextUtils.isEmpty(uri) || baseActivity == null) {
                FastLogUtils.eF("RouterModule", "inner jump failed: the uri is empty");
                return;
            }
            String pageUri = uri;
            String launchMode = "standard";
            String processName =
                GlobalConfig.INSTANCE.getProcessName();
            if (TextUtils.isEmpty(processName)) {
                // The process name from the global config wins. It is resolved from the context
                // only when that value is empty.
                processName = ProcessResolver.resolveProcessName(baseActivity.getApplicationContext());
            }
            PageInfo pageInfo = AppRuntime.getInstance().getPageInfo(uri);
            // A replace keeps the given uri and the "standard" mode, so it never picks up the
            // page's own launch mode or the entry-page fallback.
            if (!openByReplace) {
                if (pageInfo != null) {
                    launchMode = resolveLaunchMode(params, pageInfo.getLaunchMode());
                    pageUri = pageInfo.getUri();
                } else {
                    // 如果 pageInfo 为空 则按照 进入 首页的形式处理
                    pageInfo = PageResolver.getEntryPage(AppRuntime.getInstance().getAppInfo());
                    if (pageInfo != null) {
                        pageUri = pageInfo.getUri();
                        launchMode = pageInfo.getLaunchMode();
                    }
                }
            }
            AppInfo2 appInfo = AppRuntime.getInstance().getAppInfo();
            //页面所属应用方向
            DisplayConfig displayConfig = PageResolver.getDisplayConfig(BaseLoaderActivity.this, pageUri, appInfo);
            FastLogUtils.iF("RouterModule", "inner jump: ready to launch page with mode " + launchMode);
            // Standard mode starts a loader activity in the resolved process, using an orientation
            // that becomes landscape on an expanded foldable. Other modes look for an existing
            // target activity and may finish open pages.
            if ("standard".equals(launchMode)) {
                BaseLoaderActivity.startPageLoader(
                    params, uri, baseActivity,
                    ProcessResolver.getActivityClass(processName, resolveOrientation(displayConfig)),
                    openByReplace, appInfo.getAppId());
            } else {
                Intent intent = buildLaunchIntent(uri, params);
                // The cast assumes the activity held by the weak reference is a
                // BaseLoaderActivity.
                intent.putExtra("home_up", ((BaseLoaderActivity) baseActivity).homeUp);
                intent.putExtra("key_is_inner_open", true);
                List<Activity> needFinishList = new ArrayList<>();
                Class targetClass = findActivityClass(pageUri, launchMode, intent, needFinishList, processName);
                if (targetClass == null) {
                    FastLogUtils.eF("RouterModule", "inner jump failed: cannot find the destination page process");
                    return;
                }
                intent.setClass(baseActivity, targetClass);
                try {
                    // When every open page is to be finished, start the new page first.
                    if (needFinishList.size() < ActivityManager2.getInstance().getActivityCount()) {
                        AppActivityBroaderCastReceiver.getInstance().finishActivities(needFinishList);
                        ActivityLauncher2.startActivity(BaseLoaderActivity.this, intent);
                    } else {
                        ActivityLauncher2.startActivity(BaseLoaderActivity.this, intent);
                        AppActivityBroaderCastReceiver.getInstance().finishActivities(needFinishList);
                    }
                } catch (ActivityNotFoundException ex) {
                    FastLogUtils.eF("BaseLoaderActivity", "inner jump page failed,activity not found");
                }

                FastLogUtils.iF("RouterModule", "inner jump: finish to jump page");
            }
        }

        public final Intent buildLaunchIntent(String uri, JSONObject params) {
            Intent intent = new Intent();
            intent.putExtra("uri", uri);
            // The current page key is the uri followed by the params JSON. For example, uri
            // "/detail" with params {"id":1} gives "/detail{"id":1}". With no params object, the
            // key is the uri alone.
            StringBuilder buffer = new StringBuilder(uri);
            Object oj = params.get("params");
            if (oj instanceof JSONObject) {
                JSONObject pms = (JSONObject) oj;
                // The launch flag is removed from the caller's params object before serialising,
                // so it reaches neither the intent nor the page key. resolveLaunchMode must
                // therefore read it before this runs.
                pms.remove("___PARAM_LAUNCH_FLAG___");
                intent.putExtra("params", pms.toJSONString());
                buffer.append(pms.toJSONString());
            }
            ActivityManager2.getInstance().setCurrentPageKey(buffer.toString());
            return intent;
        }

        public final Class findActivityClass(String pageUri, String launchMode, Intent intent,
            List<Activity> needFinishList, String processName) {
            Class targetClass = AppActivityBroaderCastReceiver.getInstance().findTargetActivity(pageUri, launchMode,
                intent, needFinishList);
            // The fallback class uses the page's own orientation only. Unlike resolveOrientation,
            // it does not force landscape on an expanded foldable.
            if (targetClass == null) {
                AppInfo2 appInfo = AppRuntime.getInstance().getAppInfo();
                DisplayConfig displayConfig = PageResolver.getDisplayConfig(BaseLoaderActivity.this, pageUri, appInfo);
                String orientation = displayConfig != null ? displayConfig.getOrientation() : null;
                targetClass = ProcessResolver.getActivityClass(processName, orientation);
            }
            return targetClass;
        }

        public final String resolveOrientation(DisplayConfig displayConfig) {
            if (AppEnvironment2.isFoldableDevice(BaseLoaderActivity.this) && AppEnvironment2.isExpanded(
                BaseLoaderActivity.this)) {
                return "landscape";
            } else {
                return (displayConfig != null) ? displayConfig.getOrientation() : null;
            }
        }

        /**
         * Only the flag value "clearTask" overrides the page's mode. Any other flag, or a missing
         * params object, leaves it unchanged.
         */
        public final String resolveLaunchMode(JSONObject params, String launchMode) {
            Object oj = params.get("params");

            if (oj instanceof JSONObject) {
                JSONObject pms = (JSONObject) oj;
                String flag = pms.getString("___PARAM_LAUNCH_FLAG___");
                if ("clearTask".equals(flag)) {
                    launchMode = "clearTask";
                }
            }
            return launchMode;
        }

        @Override
        public JSONObject[] getAllPages() {
            // Finishing activities and types other than the loader and web view are skipped. A
            // page is listed only when both its path and name are non-null.
            AbstractCollection<Activity> allActivities = ActivityManager2.getInstance().getActivities();
            List<JSONObject> all = new ArrayList<>();
            for (Activity activity : allActivities) {
                String pagePath = null;
                String pageName = null;
                if (activity instanceof BaseLoaderActivity && !activity.isFinishing()) {
                    BaseLoaderActivity loader = (BaseLoaderActivity) activity;
                    pagePath = loader.getPagePath();
                    pageName = loader.getPageName();
                } else if (activity instanceof WebViewActivity && !activity.isFinishing()) {
                    WebViewActivity webAct = (WebViewActivity) activity;
                    pagePath = webAct.getPagePath();
                    pageName = webAct.getPageName();
                }
                if (pagePath != null && pageName != null) {
                    JSONObject pageInfo = new JSONObject();
                    pageInfo.put("name", pageName);
                    pageInfo.put("path", pagePath);
                    all.add(pageInfo);
                }
            }
            return all.toArray(new JSONObject[all.size()]);
        }

        public FastSDKInstance getSdkInstance() {
            return BaseLoaderActivity.this.getSDKInstance();
        }

        @Override
        public boolean baseExitFullScreen() {
            // The root component's own root is the one told to leave fullscreen. The activity is
            // notified and true is returned even when there is no root component.
            QAComponent componentRoot = BaseLoaderActivity.this.getSDKInstance().getRootComponent();
            if (componentRoot != null) {
                componentRoot.getRootComponent().exitFullscreen();
            }
            BaseLoaderActivity.this.onFullScreenChanged(false, false);
            return true;
        }

    }

    public class LoadCallback implements PageLifecycleCallback {
        public final JSONObject params;

        public LoadCallback(JSONObject params) {
            this.params = params;
        }
    }
}
