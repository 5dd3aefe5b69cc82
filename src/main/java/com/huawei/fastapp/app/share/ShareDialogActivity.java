/*
 * Shows a bottom sheet of share targets for one package, fetches the share info, prepares a
 * rounded icon and passes both to one of three senders: a default sender, a wx chat sender or a wx
 * circle sender. The static start methods build the launch intent, and onCreate reads it back,
 * builds the sheet and starts the share-info request. A button press can come before the info or
 * the icon has arrived. shareType and iconState record the chosen target so that
 * handleLoadCallBack or dispatchLoadedState can resume the share once the data is ready. Results
 * are returned through setResult only for launches from a share button, as decided by
 * canReportResult.
 */
package com.huawei.fastapp.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.PageConfig;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.AppContextHelper;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.FastAppEnvironment;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.ShareBean;
import com.huawei.fastapp.ShareMoreHandler;
import com.huawei.fastapp.WeChatShareHandler;
import com.huawei.fastapp.PwaAppInfo;
import com.huawei.fastapp.ShareUtils2;
import com.huawei.fastapp.ShareUrlUtil;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.app.BaseFastAppEngineActivity;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.ShareBISrc;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.app.share.view.ShareBottomSheet;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Share dialog
 *
 */
public class ShareDialogActivity extends BaseFastAppEngineActivity {
    public static final String LOG_TAG = "ShareDialogActivity";
    /**
     * Values stored in shareType. -1 means no target chosen yet; 2, 3 and 5 select the circle,
     * chat and default senders in handleLoadCallBack.
     */
    public static final int TYPE_UNSET = -1;
    public static final int TYPE_ONE = 0x01;
    public static final int TYPE_TWO = 0x02;
    public static final int TYPE_THREE = 0x03;
    public static final int TYPE_FIVE = 0x05;
    /**
     * Values stored in iconState. checkStateAndFinish treats 1, 2 and 3 as "a wx share is waiting
     * for the icon".
     */
    public static final int LOAD_UNSET = -1;
    public static final int LOAD_ONE = 0x01;
    public static final int LOAD_TWO = 0x02;
    public static final int LOAD_THREE = 0x03;
    public static final int LOAD_FIVE = 0x05;
    /**
     * Compared with FileUtils2.sha256Of of the downloaded icon file in loadAppIcon. A match swaps
     * in the icon of the installed app from the database.
     */
    public static final String ICON_HASH_PRIMARY =
            "197de2f6c8b4bd9026154ed294ae541df3a311e872c3f46c5b071fb3c216";
    public static final String ICON_HASH_SECONDARY =
            "81d1d29029a7f41ff4b27a08aba80e1b747d55d14e4cd8f96a2d543e1818a45";
    public static final String EXTRA_GAME_MENU_SHARE = "intent_game_menu_share";
    public static final String FROM_MENU = "menu";
    public static final String EXTRA_SHARE_BEAN = "intent_share_bean";
    public static final String EXTRA_FLAG_H5APP = "intent_flag_h5app";
    public static final String EXTRA_DETAIL_URL = "intent_detail_url";
    public static final String EXTRA_FLAG_PWAAPP = "intent_flag_pwaapp";
    public static final String EXTRA_MENU_BAR_DATA = "intent_menu_bar_data";
    public static final String EXTRA_CURRENT_PAGE = "intent_current_page";
    public static final String EXTRA_MENU_BAR_SHARE = "intent_menu_bar_share";
    public static final String EXTRA_FIN_CLIP = "intent_fin_clip";
    /**
     * CODE_TWO is the share type that startWithTitle uses when called with from equal to
     * FROM_MENU.
     */
    public static final int CODE_TWO = 2;
    public static final int CODE_ONE = 1;
    /**
     * Set from EXTRA_MENU_BAR_SHARE. It enables fillShareInfo on success and, when the feature
     * switch is on, buildShareUrl for every sender.
     */
    public boolean isMenuBarShare = false;
    public boolean isGameMenuShare = false;
    public ShareMoreHandler defaultSender;
    public WeChatShareHandler wxSender;
    public WeChatShareHandler wxCircleSender;
    /**
     * Rounded icon that both wx senders need. loadWxIcon returns early when this is set and a
     * target is already chosen.
     */
    public Bitmap tmpIcon;
    /**
     * Built lazily by showLoadingDialog and reused until onDestroy sets it to null.
     */
    public AlertDialog loadingDialog;
    public ShareBottomSheet bottomSheet;
    /**
     * Set to 5 by initData when the feature switch is off, so the default share starts by itself
     * as soon as the share info arrives.
     */
    public int shareType = -1;
    public int iconState = -1;

    /**
     * 数据返回状态
     */
    public LoadState dataState = LoadState.NORMAL;

    /**
     * Set by every failed icon path in loadAppIcon and loadWxIcon. checkIconFailed reads it on the
     * next wx button press.
     */
    public boolean iconLoadFailed = false;

    /**
     * Either holds the code/content pair written by putErrorResult or is replaced by the sender's
     * share result map before sendResult.
     */
    public Map<String, Object> resultMap = new HashMap<>();

    /**
     * Starts the share dialog for the given share bean.
     *
     * @param activity Context to start activity
     * @param shareBean share bean
     */
    public static void startFromBean(Activity activity, ShareBean shareBean) {
        // Same as the options variant with no H5 flag and no detail URL.
        startFromBeanWithOptions(activity, shareBean, false, null);
    }

    /**
     * Starts the share dialog for the given share bean.
     *
     * @param activity Context to start activity
     * @param shareBean shareBean
     * @param isH5App  is h5 app or not
     * @param showDetailUrl detail url
     */
    public static void startFromBeanWithOptions(Activity activity, ShareBean shareBean,
                                         boolean isH5App, String showDetailUrl) {
        // An H5 share cannot start without a detail URL, so nothing is launched in that case.
        if (isH5App) {
            if (TextUtils.isEmpty(showDetailUrl)) {
                return;
            }
        }

        if (activity == null) {
            return;
        }

        if (shareBean == null) {
            return;
        }

        Intent intent = new Intent(activity, ShareDialogActivity.class);
        // Sets the share type to 5 on the caller's own bean before it is written into the intent,
        // so the caller's object changes too.
        shareBean.setShareType(LOAD_FIVE);
        intent.putExtra(EXTRA_SHARE_BEAN, shareBean);
        intent.putExtra(EXTRA_FLAG_H5APP, isH5App);

        if (!TextUtils.isEmpty(showDetailUrl)) {
            intent.putExtra(EXTRA_DETAIL_URL, showDetailUrl);
        }

        ActivityLauncher.startActivity(activity, intent);
        // Zero animations make the dialog appear without a transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void startForPackage(Context context, String pkgName) {
        // Page type 0 selects neither H5 nor PWA, and share code 11 is the bean's share type.
        startForPackageDetail(context, pkgName, 0,
                null, 11);
    }
    /**
     * Starts the share dialog for a package.
     *
     * @param context Context to start activity
     * @param pkgName hap package name
     */
    public static void startForPackageDetail(final Context context,
                                             final String pkgName, int pageType,
                                             String pagePath, int shareCode) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(pkgName)) {
            return;
        }


        // hasDetailUrl and isPwaApp are always set together. hasDetailUrl is the value written
        // under EXTRA_FLAG_PWAAPP. With page type 2 and a package that isPwaPackage rejects, both
        // stay false and the call becomes a plain package share.
        boolean isH5App = false;
        boolean isPwaApp = false;
        boolean hasDetailUrl = false;

        // page type 1 is an H5 app, 2 a PWA app
        switch (pageType) {
            case 1 :
                isH5App = true;
                break;
            case 2 :
                if (AppContextHelper.isPwaPackage(pkgName)) {
                    hasDetailUrl = true;
                    isPwaApp = true;
                }
                break;
            default:
                break;
        }

        // Both PWA and H5 shares need a page path, which becomes the detail URL.
        if (isPwaApp && TextUtils.isEmpty(pagePath)) {
            return;
        }

        if (isH5App && TextUtils.isEmpty(pagePath)) {
            return;
        }

        ShareBean shareBean = new ShareBean();
        shareBean.setPackageName(pkgName);
        shareBean.setShareType(shareCode);

        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra(EXTRA_SHARE_BEAN, shareBean);
        intent.putExtra(EXTRA_FLAG_H5APP, isH5App);
        intent.putExtra(EXTRA_FLAG_PWAAPP, hasDetailUrl);
        if (!TextUtils.isEmpty(pagePath)) {
            intent.putExtra(EXTRA_DETAIL_URL, pagePath);
        }
        ActivityLauncher.startActivity(context, intent);
        // ActivityLauncher accepts any context, but only an Activity can override the transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }


    /**
     * Like startForPackageDetail, but it also records the caller's current page, marks the launch
     * as a menu bar share and can pass page config and a game-menu flag.
     */
    public static void startForMenuBar(Context context, String pkgName, int pageType, String pagePath, int shareCode,
                                       PageConfig displayInfo, boolean isGameMenu) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }

        boolean isH5App = false;
        boolean isPwaApp = false;
        boolean hasDetailUrl = false;

        // page type 1 is an H5 app, 2 a PWA app
        switch (pageType) {
            case 1 :
                isH5App = true;
                break;
            case 2 :
                if (AppContextHelper.isPwaPackage(pkgName)) {
                    hasDetailUrl = true;
                    isPwaApp = true;
                }
                break;
            default:
                break;
        }

        if (isPwaApp && TextUtils.isEmpty(pagePath)) {
            return;
        }

        if (isH5App && TextUtils.isEmpty(pagePath)) {
            return;
        }

        String currentPage = "";
        // currentPage is what buildShareUrl uses as the path when the page config asks to share
        // the current page.
        if (context instanceof BaseLoaderActivity) {
            currentPage = ((BaseLoaderActivity) context).getPagePath();
        }

        ShareBean shareBean = new ShareBean();
        shareBean.setPackageName(pkgName);
        shareBean.setShareType(shareCode);

        Intent intent = new Intent(context, ShareDialogActivity.class);

        intent.putExtra(EXTRA_SHARE_BEAN, shareBean);
        intent.putExtra(EXTRA_FLAG_H5APP, isH5App);
        intent.putExtra(EXTRA_FLAG_PWAAPP, hasDetailUrl);
        intent.putExtra(EXTRA_CURRENT_PAGE, currentPage);
        intent.putExtra(EXTRA_MENU_BAR_SHARE, true);
        intent.putExtra(EXTRA_GAME_MENU_SHARE, isGameMenu);

        if (displayInfo != null) {
            intent.putExtra(EXTRA_MENU_BAR_DATA, displayInfo);
        }

        if (!TextUtils.isEmpty(pagePath)) {
            intent.putExtra(EXTRA_DETAIL_URL, pagePath);
        }

        // A launch from a share button uses request code 31 and a game-menu launch uses request
        // code 1, so the caller receives the results from sendResult or setResultCodeIfGameMenu.
        // Any other launch returns no result.
        if (displayInfo != null && displayInfo.isFromShareButton()) {
            ActivityLauncher.startActivityForResult((Activity) context, intent, 31, null);
        } else if (isGameMenu) {
            ActivityLauncher.startActivityForResult((Activity) context, intent, 1, null);
        } else {
            ActivityLauncher.startActivity(context, intent);
        }
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts the share dialog with the given title and card content.
     *
     * @param context Context to start activity
     * @param pkgName hap package name
     * @param title shared title
     * @param path show target in a shared card
     * @param iconUrl url of hap icon in a shared card
     * @param from finclip menu bar or game menu bar
     */
    public static void startWithTitle(Context context, String pkgName, String title, String path, String iconUrl,
                                      String from) {
        ShareBean shareBean = new ShareBean();
        shareBean.setPackageName(pkgName);
        // The menu origin gives share type 2 and any other origin gives 11.
        if (FROM_MENU.equals(from)) {
            shareBean.setShareType(CODE_TWO);
        } else {
            shareBean.setShareType(11);
        }

        PageConfig displayInfo = new PageConfig();
        displayInfo.setShareTitle(title);
        displayInfo.setShareIcon(iconUrl);
        // A non-null path turns off page params and sets the path with an empty JSON object as the
        // params string.
        if (null != path) {
            displayInfo.setUsePageParams(Boolean.FALSE);
            displayInfo.setSharePath(path);
            JSONObject object = new JSONObject();
            displayInfo.setShareParams(object.toJSONString());
        }

        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra(EXTRA_SHARE_BEAN, shareBean);
        intent.putExtra(EXTRA_MENU_BAR_SHARE, true);

        // A finclip share needs an Activity and an installed wx app, and it shows a toast and
        // stops when the app is missing. EXTRA_FIN_CLIP later hides the other-platform button in
        // setupShareButtons.
        if ("finclip".equals(from)) {
            if (!(context instanceof Activity)) {
                FastLogUtils.iF(LOG_TAG, "share need activity");
                return;
            }
            Activity activity = (Activity) context;
            WeChatShareHandler wxSender = new WeChatShareHandler(activity);
            if (!wxSender.isAppInstalled(context)) {
                Toast.makeText(activity.getApplication(),
                        R.string.share_no_wxchat_error, Toast.LENGTH_SHORT).show();
                FastLogUtils.iF(LOG_TAG, "wx not installed.");
                return;
            }
            intent.putExtra(EXTRA_FIN_CLIP, true);
        }
        intent.putExtra(EXTRA_MENU_BAR_DATA, displayInfo);
        // An ActivityNotFoundException ends the call without starting anything or showing a
        // transition.
        try {
            ActivityLauncher.startActivity(context, intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Must run before setupShareButtons and requestShareInfo, because both read wxSender. Both wx
     * senders are the same class, and scene 1 is what sets the circle sender apart from the chat
     * sender.
     */
    private void initData() {
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            shareType = 5;
        }

        wxSender = new WeChatShareHandler(this);
        wxCircleSender = new WeChatShareHandler(this);
        wxCircleSender.scene = 1;
        defaultSender = new ShareMoreHandler();
    }

    private boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Runs on a button press and again from handleLoadCallBack. If the share info has not arrived,
     * it returns after setting shareType to 5 and showing the loading dialog, and
     * handleLoadCallBack calls it again when the request completes. Each guard writes an error
     * result only for share-button launches.
     */
    public final void shareWithDefaultSender() {
        if (isDestroyed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Activity is destroyed");
            }
            return ;
        }

        if (checkRequestFailed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Request failed");
            }
            return;
        }

        shareType = TYPE_FIVE;
        showLoadingDialog();

        if (responseBean == null) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "mResponseBean is null");
            }
            return;
        }
        String url = null;
        // Menu bar shares with the feature switch on send a built URL, and every other share
        // passes null.
        if (isMenuBarShare && FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            url = buildShareUrl();
        }
        defaultSender.shareWithOptions(this, responseBean, isH5App, detailUrl, url);
        dismissLoadingDialog();
        // The sender's own result map replaces resultMap before it is reported, and the dialog
        // then closes.
        if (canReportResult() && responseBean.getShareResult() != null) {
            clearResultMap();
            resultMap = responseBean.getShareResult();
            sendResult();
        }
        finish();
    }

    /**
     * Needs both the share info and the icon. A missing item returns with shareType and iconState
     * at 3 and the loading dialog showing, and the share resumes from handleLoadCallBack or
     * dispatchLoadedState. checkIconFailed ends the dialog if an earlier icon load already failed.
     */
    public final void shareWithWxSender() {
        if (isDestroyed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Activity is destroyed");
            }
            return ;
        }

        if (checkRequestFailed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Request failed");
            }
            return;
        }

        if (checkIconFailed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "App icon load failed");
            }
            return;
        }

        shareType = TYPE_THREE;
        iconState = LOAD_THREE;
        showLoadingDialog();

        if (responseBean == null) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "mResponseBean is null");
            }
            return;
        }

        if (tmpIcon == null) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "mTmpIcon is null");
            }
            return;
        }

        String url = null;
        if (isMenuBarShare && FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            url = buildShareUrl();
        }
        wxSender.shareInternal(this, tmpIcon, responseBean, isH5App, detailUrl, url);
        dismissLoadingDialog();
        if (canReportResult() && responseBean.getShareResult() != null) {
            clearResultMap();
            resultMap = responseBean.getShareResult();
            sendResult();
        }
        finish();
    }

    /**
     * Same flow as shareWithWxSender, but it uses type and state 2 and the circle sender.
     */
    public final void shareWithWxCircleSender() {
        if (isDestroyed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Activity is destroyed");
            }
            return ;
        }

        if (checkRequestFailed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Request failed");
            }
            return;
        }

        if (checkIconFailed()) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "App icon load failed");
            }
            return;
        }

        shareType = TYPE_TWO;
        iconState = LOAD_TWO;
        showLoadingDialog();
        if (responseBean == null) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "mResponseBean is null");
            }
            return;
        }

        if (tmpIcon == null) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "mTmpIcon is null");
            }
            return;
        }

        String url = null;
        if (isMenuBarShare && FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            url = buildShareUrl();
        }
        wxCircleSender.shareInternal(this, tmpIcon, responseBean, isH5App, detailUrl, url);
        dismissLoadingDialog();
        if (canReportResult() && responseBean.getShareResult() != null) {
            clearResultMap();
            resultMap = responseBean.getShareResult();
            sendResult();
        }
        finish();
    }

    /**
     * Not cancelable, so the user cannot dismiss it while a share waits for data. The share, a
     * failure path or onDestroy is what closes it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = DialogFactory.createAlertBuilder(this);
            builder.setView(LayoutInflater.from(this).inflate(R.layout.progress_dialog, null));
            loadingDialog = builder.create();
        }

        loadingDialog.setCancelable(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void applyTheme() {
    }

    /**
     * Sends a result only for share-button launches. Example: code 200 with content "Request
     * failed" gives a map {code=200, content=Request failed} returned with result code 1.
     */
    public final void putErrorResult(int code, String error) {
        clearResultMap();
        resultMap.put("code", code);
        resultMap.put("content", error);
        sendResult();
    }

    /**
     * The sheet slides out first, and the activity then leaves with the out_from_bottom exit
     * animation.
     */
    @Override
    public void finish() {
        if (bottomSheet != null) {
            bottomSheet.slideOut();
        }
        super.finish();
        overridePendingTransition(0, R.anim.out_from_bottom);
    }

    /**
     * On an earlier icon failure it shows a toast, reports, finishes and returns true, so the
     * caller must stop.
     */
    public final boolean checkIconFailed() {
        if (iconLoadFailed) {
            Toast.makeText(this, R.string.app_icon_load_error, Toast.LENGTH_SHORT).show();
            if (canReportResult()) {
                putErrorResult(STATE_CODE, getString(R.string.app_icon_load_error));
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * FAILED reuses the icon-load error text, NO_DATA uses the empty-request text and NORMAL
     * returns false. Both failure states finish the activity.
     */
    public final boolean checkRequestFailed() {
        if (dataState == LoadState.FAILED) {
            Toast.makeText(this, R.string.app_icon_load_error, Toast.LENGTH_SHORT).show();
            if (canReportResult()) {
                putErrorResult(STATE_CODE, getString(R.string.app_icon_load_error));
            }
            finish();
            return true;
        } else if (dataState == LoadState.NO_DATA) {
            Toast.makeText(this, R.string.request_empty_error, Toast.LENGTH_SHORT).show();
            if (canReportResult()) {
                putErrorResult(STATE_CODE, getString(R.string.request_empty_error));
            }
            finish();
            return true;
        }

        return false;
    }

    /**
     * Returns true as soon as one entry is usable: "SYSTEM" always counts, and both wx entries
     * count only when the chat sender reports the app as installed. Unknown strings are ignored
     * and an empty array gives false. Example: ["WEIXIN"] without the app installed gives false.
     */
    public final boolean hasAvailablePlatform(String[] shareTarget) {
        boolean isCanShow = false;
        for (String target : shareTarget) {
            switch (target) {
                case "WEIXIN":
                    if (wxSender.isAppInstalled(this)) {
                        isCanShow = true;
                    }
                    break;
                case "WEIXIN_CIRCLE":
                    if (wxSender.isAppInstalled(this)) {
                        isCanShow = true;
                    }
                    break;
                case "SYSTEM":
                    isCanShow = true;
                    break;
                default:
                    break;
            }
        }

        return isCanShow;
    }

    /**
     * Overlays the menu bar page config on the fetched share info. Example: app name "Foo" and
     * title "Bar" give "Foo：Bar", while the title "Foo page" is used as it is because it already
     * starts with the app name. An icon override here changes the URL that loadWxIcon then
     * fetches.
     */
    public final void fillShareInfo() {
        if (responseBean == null) {
            return;
        }
        if (menuBarData != null) {
            String defaultTitle = menuBarData.getShareTitle();
            if(!TextUtils.isEmpty(defaultTitle)) {
                String demoName = responseBean.getAppName();
                if (!TextUtils.isEmpty(demoName) && !defaultTitle.startsWith(demoName)) {
                    demoName = demoName + "："+defaultTitle;
                } else {
                    demoName = defaultTitle;
                }
                responseBean.setAppName(demoName);
            }

            String pagePath = menuBarData.getSharePath();
            if (!TextUtils.isEmpty(pagePath)) {
               responseBean.setPagePath(pagePath);
            }

            String imageUrl = menuBarData.getShareIcon();
            if (!TextUtils.isEmpty(imageUrl)) {
                responseBean.setIcon(imageUrl);
            }

        }
    }

    /**
     * Used as the code in every error result this activity reports.
     */
    private static final int STATE_CODE = 200;

    /**
     * 数据返回状态
     */
    public enum LoadState {
        /**
         * normal ，没有网络请求返回
         */
        NORMAL,

        /**
         * failed ，请求失败
         */
        FAILED,

        /**
         * no date，请求返回无数据
         */
        NO_DATA
    }

    /**
     * Icon URL from the original share info, stored before fillShareInfo can override the icon, so
     * loadAppIcon can fall back to it. onShareInfoFailed clears it.
     */
    public String shareUrl;
    public ShareBean shareBean;

    public String currentPage;
    public boolean isH5App;
    public boolean isPwaApp;
    public String detailUrl;
    public Bitmap cachedIcon;
    /**
     * Null until the share info arrives, or filled from the PWA database. fillShareInfo edits it
     * in place.
     */
    public ShareInfoBean responseBean;
    public PageConfig menuBarData;

    /**
     * Checks the network before any share. On a game-menu launch, the result code is set to 0, 1
     * or 2 for circle, chat or other. The sheet is hidden afterwards, which lets
     * checkStateAndFinish and onShareInfoFailed close the dialog on later failures.
     */
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkUtils.isNetworkConnected(ShareDialogActivity.this)) {
                Toast.makeText(ShareDialogActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                return;
            }

            int id = view.getId();
            if (id == R.id.share_wechat_friend_circle) {
                setResultCodeIfGameMenu(0);
                shareWithWxCircleSender();
            } else if (id == R.id.share_chat_wechat) {
                setResultCodeIfGameMenu(1);
                shareWithWxSender();
            } else if (id == R.id.share_other_platform) {
                setResultCodeIfGameMenu(2);
                shareWithDefaultSender();
            }
            bottomSheet.setVisibility(View.GONE);
        }
    };

    /**
     * With the feature switch off, no buttons are shown and the loading dialog waits for the
     * automatic default share. Otherwise the layout depends on age-adapt mode. A platform list in
     * the page config hides every button and shows back only the listed ones. A missing wx app and
     * a finclip launch then hide their buttons regardless of that list.
     */
    public final void setupShareButtons(boolean isFinClip) {
        if (!FastAppConfigHolder.FeatureSwitch.isEnabled()) {
            bottomSheet.setVisibility(View.GONE);
            showLoadingDialog();
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentLayout;
            if (HwConfigurationUtils.isAgeAdaptMode(this)) {
                contentLayout = inflater.inflate(R.layout.menu_aguikit_dialog, null);
            } else {
                contentLayout = inflater.inflate(R.layout.menu_dialog, null);
            }
            bottomSheet.addContent(contentLayout);
            LinearLayout shareToMoments = contentLayout.findViewById(R.id.share_wechat_friend_circle);
            LinearLayout shareToWxChat = contentLayout.findViewById(R.id.share_chat_wechat);
            shareToMoments.setOnClickListener(shareClickListener);
            shareToWxChat.setOnClickListener(shareClickListener);
            LinearLayout otherPlatform = contentLayout.findViewById(R.id.share_other_platform);
            otherPlatform.setOnClickListener(shareClickListener);
            adjustTitleWidth();

            if (menuBarData != null && menuBarData.getPlatforms() != null) {
                shareToMoments.setVisibility(View.GONE);
                shareToWxChat.setVisibility(View.GONE);
                otherPlatform.setVisibility(View.GONE);
                String[] shareTarget = menuBarData.getPlatforms();
                // With no usable platform, the error is reported and finish is requested, while
                // the loop below still sets the visibility of the buttons.
                if (!hasAvailablePlatform(shareTarget)) {
                    putErrorResult(STATE_CODE, "There is not any sharing platform to show");
                    finish();
                }
                for (int i = 0; i < shareTarget.length; i++) {
                    switch (shareTarget[i]) {
                        case "WEIXIN":
                            shareToWxChat.setVisibility(View.VISIBLE);
                            break;
                        case "WEIXIN_CIRCLE":
                            shareToMoments.setVisibility(View.VISIBLE);
                            break;
                        case "SYSTEM":
                            otherPlatform.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            if (!wxSender.isAppInstalled(this)) {
                shareToWxChat.setVisibility(View.GONE);
                shareToMoments.setVisibility(View.GONE);
            }

            if (isFinClip) {
                otherPlatform.setVisibility(View.GONE);
            }

            CutoutUtils.applyWindowInsetsView(
                    this, contentLayout, null, false);
            ScreenUiHelper.setViewLayoutPaddingEnd(contentLayout
                    .findViewById(R.id.scroll_view));
        }
    }

    /**
     * True only for launches whose page config comes from a share button. Every result and
     * setResult call depends on it.
     */
    public final boolean canReportResult() {
        return menuBarData != null && menuBarData.isFromShareButton();
    }

    /**
     * The path is chosen by getShareCurrentPage: true uses the launcher's current page, false uses
     * the configured share path if there is one, and null leaves the path empty even when a share
     * path is set.
     */
    public final String buildShareUrl() {
        String packageName = shareBean.getPackageName();
        ShareUrlUtil.ShareUrlInfo urlInfo = ShareUrlUtil.getMenuShareUrlInfo(this, packageName);
        String base = urlInfo.getHost();
        String iconUrl = "";
        String pagePath = "";
        String shareUrl = "";

        if (menuBarData != null) {
            if (menuBarData.getShareCurrentPage() != null) {
                if (menuBarData.getShareCurrentPage()) {
                    pagePath = currentPage;
                } else if (!TextUtils.isEmpty(menuBarData.getSharePath())) {
                    pagePath = menuBarData.getSharePath();
                }
            }

            if (!TextUtils.isEmpty(menuBarData.getShareIcon())) {
                iconUrl = ShareUtils2.urlEncode(menuBarData.getShareIcon());
            }

            if (!TextUtils.isEmpty(menuBarData.getShareUrl())) {
                shareUrl = menuBarData.getShareUrl();
            }
        }

        // Only the icon URL is encoded. path and shareUrl go in as they are. Example: base +
        // "?packageName=com.example.app&srcUrl=quickapp&path=/pages/a&shareUrl=&params=" + encoded
        // icon, where srcUrl appears only when srcType is 2.
        StringBuilder sb = new StringBuilder(base);
        sb.append("?packageName=").append(packageName);
        if (urlInfo.getType() == 2) {
            sb.append("&srcUrl=quickapp");
        }
        sb.append("&path=").append(pagePath);
        sb.append("&shareUrl=").append(shareUrl);
        sb.append("&params=").append(iconUrl);
        String combinedUrl = sb.toString();
        new StringBuilder().append("combinedUrl = ").append(combinedUrl);
        return combinedUrl;
    }

    /**
     * Builds an android.resource URI for the launcher icon of this app. It is used for H5 apps
     * with no icon URL and as the last step of the fallback chain.
     */
    public final String defaultIconUrl() {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + FastAppEnvironment.getAppPackageName()
                + "/" + R.mipmap.ic_launcher;
    }

    public interface LoadCallback {
        void onLoaded(Bitmap loadedBitmap);

        void onFinished();
    }

    /**
     * An empty URL fails at once for non-H5 apps and uses the default icon for H5 apps. Example
     * for H5: the response icon X fails and is retried with shareUrl. If shareUrl is empty, that
     * retry takes the empty-URL branch and loads the default icon, whose failure is final.
     */
    public final void loadAppIcon(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) {
            if (!isH5App) {
                FastLogUtils.eF(LOG_TAG, "preLoadAppIcon failed -----> url is empty");
                iconLoadFailed = true;
                checkStateAndFinish();
                return;
            }
            loadUrl = defaultIconUrl();
        }

        final String requestUrl = loadUrl;

        // Glide only downloads to a file here. The listener returns false so that Glide still goes
        // on with its normal handling of the target.
        Glide.with(this).downloadOnly().load(Uri.parse(loadUrl)).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                                        boolean isFirstResource) {
                // Fallback chain: a failed URL other than shareUrl (the icon URL from the share
                // info) is retried with shareUrl. A failure of shareUrl itself, or of the default
                // icon when shareUrl is empty, is final and sets iconLoadFailed.
                if ((!TextUtils.isEmpty(shareUrl) && requestUrl.equalsIgnoreCase(shareUrl))
                        || (TextUtils.isEmpty(shareUrl) && requestUrl.equals(defaultIconUrl()))) {
                    FastLogUtils.eF(LOG_TAG, "preLoadAppIcon failed -----> glide onLoadFailed");
                    iconLoadFailed = true;
                    checkStateAndFinish();
                    return false;
                } else {
                    loadAppIcon(shareUrl);
                    return false;
                }
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                try {
                    // The bitmap is decoded from the cached file, and the same file is hashed to
                    // detect the icons that are replaced.
                    Bitmap icon = BitmapFactory.decodeFile(resource.getCanonicalPath());
                    String fileHash = FileUtils2.sha256Of(new File(resource.getCanonicalPath()));

                    // a default icon was downloaded: prefer the icon of the installed app
                    if (fileHash.equals(ICON_HASH_PRIMARY)
                            || fileHash.equals(ICON_HASH_SECONDARY) && responseBean != null) {
                        FastAppDBManager manager =
                                FastAppDBManager.getInstance(ShareDialogActivity.this.getApplicationContext());
                        InstalledAppItem installedApp = manager.getInstalledAppByPkg(
                                responseBean.getPkgName());
                        if (installedApp != null && !TextUtils.isEmpty(installedApp.getIconString())) {
                            icon = BitmapUtil2.decodeBase64(installedApp.getIconString());
                        }
                    }

                    // Rounds the icon after a base64 round trip. A null result counts as a
                    // failure. On success, dispatchLoadedState resumes a wx share that was waiting
                    // for the icon.
                    tmpIcon = BitmapUtil2.createRoundBitmap(ShareDialogActivity.this, BitmapUtil2.decodeBase64(
                            BitmapUtil2.encodeToBase64(ShareDialogActivity.this, icon)), -1, -1, 0x65);
                    if (tmpIcon == null) {
                        iconLoadFailed = true;
                        checkStateAndFinish();
                    } else {
                        iconLoadFailed = false;
                        dispatchLoadedState();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    iconLoadFailed = true;
                    checkStateAndFinish();
                }
            }
        });
    }

    /**
     * Does nothing once the activity is finishing, or when a target is chosen and the icon is
     * already present. A local path that cannot be decoded falls back to downloading shareUrl. Any
     * other value is downloaded directly.
     */
    public final void loadWxIcon(String loadUrl) {
        if (!isAlive()) {
            return;
        }

        if (shareType != -1 && tmpIcon != null) {
            return;
        }

        if (FileUtils2.isLocalPath(loadUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(loadUrl);
            if (bitmap == null) {
                loadAppIcon(shareUrl);
            } else {
                tmpIcon = BitmapUtil2.createRoundBitmap(
                        this, BitmapUtil2.decodeBase64(BitmapUtil2.encodeToBase64(this, bitmap)), -1, -1, 0x65);
                iconLoadFailed = false;
                dispatchLoadedState();
            }
        } else {
            loadAppIcon(loadUrl);
        }
    }

    /**
     * Called after the icon loads. Only the wx types resume, because the default sender does not
     * need the icon and is resumed by handleLoadCallBack.
     */
    public final void dispatchLoadedState() {
        switch (shareType) {
            case TYPE_ONE:
                break;
            case TYPE_TWO:
                shareWithWxCircleSender();
                break;
            case TYPE_THREE:
                shareWithWxSender();
                break;
            case TYPE_FIVE:
            default:
                break;
        }
    }

    /**
     * While the sheet is still visible, no target has been pressed, so the failure is only kept in
     * iconLoadFailed for checkIconFailed. After a wx press has hidden the sheet, the dialog shows
     * a toast, closes and returns false. It returns true in every other case.
     */
    public final boolean checkStateAndFinish() {
        if (isDestroyed()) {
            return true;
        }
        if (iconState == LOAD_ONE || iconState == LOAD_TWO || iconState == LOAD_THREE) {
            if (bottomSheet.getVisibility() == View.VISIBLE) {
                return true;
            }
            dismissLoadingDialog();
            Toast.makeText(this, R.string.app_icon_load_error, Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }

        return true;
    }

    /**
     * Drops any partial info. While the sheet is visible, dataState is kept for checkRequestFailed
     * on the next press. Otherwise the empty-data or generic error text is shown and reported, and
     * the dialog closes.
     */
    public final void onShareInfoFailed() {
        if (!isAlive()) {
            return;
        }
        responseBean = null;
        shareUrl = null;

        if (bottomSheet.getVisibility() == View.VISIBLE) {
            return;
        }

        dismissLoadingDialog();

        if (dataState == LoadState.NO_DATA) {
            Toast.makeText(this, R.string.request_empty_error, Toast.LENGTH_SHORT).show();
            if (canReportResult()) {
                putErrorResult(STATE_CODE, getString(R.string.request_empty_error));
            }
        } else {
            Toast.makeText(this, R.string.app_icon_load_error, Toast.LENGTH_SHORT).show();
            if (canReportResult()) {
                putErrorResult(STATE_CODE, getString(R.string.app_icon_load_error));
            }
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change with the configuration, so the label widths are computed again.
        adjustTitleWidth();
    }

    /**
     * Only applies in age-adapt mode. The maximum label width is the screen width minus several
     * layout dimensions, with the first one counted twice, and the start padding offset. Labels
     * that are not found are skipped.
     */
    public final void adjustTitleWidth() {
        if (HwConfigurationUtils.isAgeAdaptMode(this)) {
            int maxWidth = (int) (ScreenUiHelper.getScreenWidth(this)
                    - getResources().getDimension(1896286061) * 2.0F
                    - getResources().getDimension(1896286758)
                    - getResources().getDimension(1896286064)
                    - getResources().getDimension(1896286747)
                    - ScreenUiHelper.getLayoutPaddingOffsetStart(this));

            TextView share = findViewById(R.id.share_text);
            if (share != null) {
                share.setMaxWidth(maxWidth);
            }

            TextView wxChat = findViewById(R.id.wechat_text);
            if (wxChat != null) {
                wxChat.setMaxWidth(maxWidth);
            }

            TextView wxMoments = findViewById(R.id.wechat_circle_text);
            if (wxMoments != null) {
                wxMoments.setMaxWidth(maxWidth);
            }
        }
    }



    /**
     * The order matters: the intent is checked and parsed first, then the network, then the window
     * features are requested before setContentView as Android requires, and the sheet must exist
     * before buttons and request callbacks read it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SafeIntent intent = new SafeIntent(getIntent());
        if (IntentUtils.isIntentInvalid(intent)) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Intent parse exception");
            }
            IntentUtils.finishSafely(this);
            return;
        }

        // A bad serialized extra leaves shareBean null, and the check below then finishes the
        // activity.
        try {
            Serializable bean = intent.getSerializableExtra(EXTRA_SHARE_BEAN);
            if (bean instanceof ShareBean) {
                shareBean = (ShareBean) bean;
            }
        } catch (Exception e) {
        }

        isMenuBarShare = intent.getBooleanExtra(EXTRA_MENU_BAR_SHARE, false);
        boolean hasFinClip = intent.getBooleanExtra(EXTRA_FIN_CLIP, false);
        isGameMenuShare = intent.getBooleanExtra(EXTRA_GAME_MENU_SHARE, false);

        currentPage = intent.getStringExtra(EXTRA_CURRENT_PAGE);

        try {
            Serializable object = intent.getSerializableExtra(EXTRA_MENU_BAR_DATA);
            if (object instanceof PageConfig) {
                menuBarData = (PageConfig) object;
            }
        } catch (Exception e) {
        }

        FastLogUtils.iF(LOG_TAG, " isMenuBarShare =" + isMenuBarShare
                + " mCurrentPage =" + currentPage);

        if (shareBean == null) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Share bean is null");
            }
            IntentUtils.finishSafely(this);
            return;
        }

        isH5App = intent.getBooleanExtra(EXTRA_FLAG_H5APP, false);
        detailUrl = intent.getStringExtra(EXTRA_DETAIL_URL);

        if (isH5App && TextUtils.isEmpty(detailUrl)) {
            if (canReportResult()) {
                putErrorResult(STATE_CODE, "Show detail url is empty in H5App");
            }
            IntentUtils.finishSafely(this);
            return;
        }

        isPwaApp = intent.getBooleanExtra(EXTRA_FLAG_PWAAPP, false);
        // A PWA app is treated as H5 from here on, so its senders get the H5 flag and its icon can
        // fall back to the default.
        if (isPwaApp) {
            isH5App = true;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            if (canReportResult()) {
                putErrorResult(STATE_CODE, getString(R.string.network_error));
            }
            IntentUtils.finishSafely(this);
            return;
        }

        if (getWindow() != null) {
            ScreenUtils.applyImmersive(getWindow());
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.share_layout);
        bottomSheet = findViewById(R.id.linear_bottom_sheet);

        // A default result with code 0 and the button reference goes back to the caller if the
        // user leaves without sharing. sendResult later replaces it with code 1.
        if (canReportResult()) {
            Intent i = new Intent();
            i.putExtra("shareButtonRef", menuBarData.getShareButtonRef());
            setResult(0, i);
        }

        initData();
        setupShareButtons(hasFinClip);
        // Started after the buttons are built, because its callbacks check the sheet's visibility.
        requestShareInfo();
        FastAppReporter.getInstance().reportShareAsync(this, shareBean.getPackageName(),
                ShareBISrc.getSrcName(shareBean.getShareType()));
    }

    /**
     * Releases the senders after dismissing the dialog. Later share calls return on their
     * isDestroyed checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        loadingDialog = null;
        if (defaultSender != null) {
            defaultSender.onDestroy();
            defaultSender = null;
        }

        if (wxCircleSender != null) {
            wxCircleSender.onDestroy();
            wxCircleSender = null;
        }

        if (wxSender != null) {
            wxSender.onDestroy();
            wxSender = null;
        }
    }

    public final void clearResultMap() {
        if (resultMap != null) {
            resultMap.clear();
        }
    }

    /**
     * Result code 1 carries the map and the share button reference back to the caller that used
     * startActivityForResult.
     */
    public final void sendResult() {
        if (canReportResult()) {
            Intent result = new Intent();
            result.putExtra("map", (Serializable) resultMap);
            result.putExtra("shareButtonRef", menuBarData.getShareButtonRef());
            setResult(1, result);
        }
    }

    /**
     * Sets only a plain result code with no data, and only for game-menu launches.
     */
    public final void setResultCodeIfGameMenu(int shareResultCode) {
        if (!isGameMenuShare) {
            return;
        }
        setResult(shareResultCode);
    }

    /**
     * The loader mode only logs and sends no request, so no share info arrives. A PWA gets its
     * info and icon from the local database at once and then resumes any pending share. Other
     * packages use an HTTP request whose callbacks check that the activity is still alive.
     */
    public final void requestShareInfo() {
        if (QAEnvironment.isApkLoader()) {
            FastLogUtils.print2Ide(Log.ERROR, "Developing mode do not support sharing!");
            return;
        }

        final String pkgName = shareBean.getPackageName();
        if (isPwaApp) {
            PwaAppInfo pwaAppInfo = new PwaAppDbLogic(
                    getApplicationContext()).getAppByPackageName(pkgName);
            responseBean = new ShareInfoBean();

            responseBean.setRemark("");
            responseBean.setPagePath("");
            // An unknown PWA package leaves the name and source unset and tmpIcon null, so a wx
            // share stays waiting while the default share can still run.
            if (pwaAppInfo != null) {
                responseBean.setAppName(pwaAppInfo.getAppName());
                responseBean.setSource(pwaAppInfo.getWebPageUrl());
                tmpIcon = BitmapUtil2.decodeBase64(pwaAppInfo.getIconString());
            }
            handleLoadCallBack();
        } else {
            ShareInfoHttpRequest request = new ShareInfoHttpRequest(getApplicationContext());
            request.requestAppInfo(pkgName, new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
                @Override
                public void onSuccess(ShareInfoBean result) {
                    if (!isAlive()) {
                        return;
                    }

                    responseBean = result;
                    if (responseBean == null) {
                        dataState = LoadState.FAILED;
                        onShareInfoFailed();
                    } else if (responseBean.isStateActive()) {
                        dataState = LoadState.NO_DATA;
                        onShareInfoFailed();
                    } else {
                        shareUrl = result.getIcon();
                        if (isMenuBarShare) {
                            fillShareInfo();
                        }
                        // The icon load starts before the pending share resumes. A default share
                        // runs now, while a wx share returns until dispatchLoadedState delivers
                        // the icon.
                        loadWxIcon(responseBean.getIcon());
                        handleLoadCallBack();
                    }
                }

                @Override
                public void onFail(int code, String reason) {
                    new StringBuilder().append("requestShareInfo onFail------------>").append(reason);
                    // Code 1 means no data, and every other failure code and every HTTP error
                    // counts as a failure.
                    if (code == 1) {
                        dataState = LoadState.NO_DATA;
                    } else {
                        dataState = LoadState.FAILED;
                    }

                    onShareInfoFailed();
                }

                @Override
                public void onHttpError(int code, @Nullable Throwable throwable) {
                    new StringBuilder().append("requestShareInfo onHttpError------------>").append(code);
                    dataState = LoadState.FAILED;
                    onShareInfoFailed();
                }
            });
        }
    }

    /**
     * Resumes the target chosen before the share info arrived. Unlike dispatchLoadedState, it
     * includes type 5, because the default sender needs only the share info. Example: with the
     * feature switch off, shareType is 5 and the share starts here without a press.
     */
    public final void handleLoadCallBack() {
        new StringBuilder().append("handleLoadCallBack--->").append(shareType);
        switch (shareType) {
            case TYPE_ONE:
                break;
            case TYPE_TWO:
                shareWithWxCircleSender();
                break;
            case TYPE_THREE:
                shareWithWxSender();
                break;
            case TYPE_FIVE:
                shareWithDefaultSender();
                break;
            default:
                break;
        }
    }
}
