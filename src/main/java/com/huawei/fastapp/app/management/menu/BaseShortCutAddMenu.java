package com.huawei.fastapp.app.management.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.menu.BaseMenu;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.search.BaseSearchActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.shortcut.shell.ShellQuickAppController;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.ResultCallback7;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.ShellCallback;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.ShortcutInfo3;
import com.huawei.fastapp.AppDetailInfo2;
import com.huawei.fastapp.BiReporter3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.PwaManifestInfo;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.base.listener.ContextMenuConverter;
import com.huawei.fastapp.PackageNameUtil;

import java.util.Locale;

/**
 * Base for context-menu entries that add a home-screen shortcut for an app item. Everything runs
 * against the inherited context, and shortcut creation needs that context to be an Activity.
 */
public abstract class BaseShortCutAddMenu<T> extends BaseMenu<T> {
    public static final String LOG_TAG = "BaseShortCutAddMenu";

    public static final int TYPE_DEFAULT = 0;

    public BaseShortCutAddMenu(Context context) {
        super(context);
    }

    public BaseShortCutAddMenu(Context context, @NonNull ContextMenuConverter<T> callback) {
        super(context, callback);
    }

    /**
     * Picks the source label in recordDialogScene(). With the value 11 returned here, a subclass
     * that does not override it reports "manager-dialog".
     */
    public int getMenuType2() {
        return 11;
    }

    public int getDefaultMenuType() {
        return 11;
    }

    /**
     * Returns at once unless context is an Activity, because the background runnables cast it to
     * Activity.
     */
    public void createShortcut(final AppInfo2 appInfo, Bitmap bitmap) {
        if (!(context instanceof android.app.Activity)) {
            return;
        }

        // App id and package go to the shared reporter before the source label, so a later
        // shortcut report has all three.
        AppOperationReporter.getInstance().setAppId(appInfo.getAppId());
        AppOperationReporter.getInstance().setAppPackageName(appInfo.getPackageName());
        recordDialogScene();
        // The PWA branch does not return when it finishes. A PWA item therefore also gets the
        // fast-app-list check further down.
        if (appInfo.getDetailType() == 2 && PackageNameUtil.isPwaPackage(appInfo.getPackageName())) {
            final PwaManifestInfo pwaInfo =
                    new PwaAppDbLogic(context).getAppByPackageName(appInfo.getPackageName());
            // A PWA with no stored record or no manifest URL adds no shortcut of either kind.
            if (pwaInfo == null || TextUtils.isEmpty(pwaInfo.getManifestUrl())) {
                return;
            }
            // PWA shortcuts are matched by manifest URL. The list shortcut below is matched by app
            // name.
            boolean isPwaShortcutExist =
                    ShortcutUtils.isShortcutExist(context, pwaInfo.getManifestUrl(),
                            ShortcutUtils.buildPwaIntent(context, pwaInfo, "com.huawei.fastapp_other"));
            if (!isPwaShortcutExist) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ShortcutUtils.addPwaShortcutV2((Activity) getActivityContext(BaseShortCutAddMenu.this),
                                pwaInfo, "com.huawei.fastapp_other");
                    }
                };

                // Only the add runs on the executor. The "already exists" toast is shown on the
                // calling thread.
                ExecutorHolder.getExecutor().execute(runnable);
            } else {
                String appName = appInfo.getAppName();
                String tip = context.getResources().getString(R.string.add_shortcut_exist_tips);
                tip = String.format(Locale.ROOT, tip, appName);
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        }

        //创建快应用列表的快捷方式
        final AppInfo2 recItem = appInfo;
        boolean isFastAppListShortcutExist = ShortcutUtils
                .isShortcutExist(context, appInfo.getAppName(),
                        ShortcutUtils.buildFastAppListIntent(context, appInfo));
        if (!isFastAppListShortcutExist) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The DB row is written after the shortcut add, on the same background thread.
                    // The application context keeps the DB helper from holding the Activity.
                    ShortcutUtils.addFastAppListShortcut((Activity) getCreateActivityContext(BaseShortCutAddMenu.this),
                            recItem, bitmap);
                    TrivialDbLogic dbLogic =
                            new TrivialDbLogic(getDbContext(BaseShortCutAddMenu.this)
                                    .getApplicationContext());
                    dbLogic.insertOrUpdateShortcutInfo(new ShortcutInfo3(recItem));
                    dbLogic.close();
                }
            };

            ExecutorHolder.getExecutor().execute(runnable);
        } else {
            String appName = appInfo.getAppName();
            String tip = context.getResources().getString(R.string.add_shortcut_exist_tips, appName);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the icon first, then creates the shortcut. With no icon URL it skips the download
     * and calls createShortcut directly on the current thread. The Glide paths go through
     * delegatePostShortcut instead.
     */
    public final void loadIconThenCreate(final AppInfo2 appInfo){
        if (TextUtils.isEmpty(appInfo.getIconUrl())) {
            createShortcut(appInfo,null);
        } else {
            Glide.with(context).asBitmap()
                .load(appInfo.getIconUrl())
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                        boolean isFirstResource) {
                        FastLogUtils.eF(LOG_TAG, "getBitmap Exception");

                        //图标获取失败，H5APP类型使用默认图标
                        if (appInfo.getDetailType() == AppDetailInfo2.OpenType.H5APP.getType()){
                            try{
                                Bitmap bitmapDefault = BitmapFactory.decodeResource(getDecodeResourceContext(BaseShortCutAddMenu.this).getResources(),
                                        R.drawable.petal_game_icon);
                                bitmapDefault = BitmapUtil2.decodeBase64(BitmapUtil2.encodeToBase64(getFallbackSourceContext(BaseShortCutAddMenu.this), bitmapDefault));
                                bitmapDefault = BitmapUtil2.createRoundBitmap(getFallbackBitmapContext(BaseShortCutAddMenu.this), bitmapDefault, -1, -1, 101);

                                delegatePostShortcut(BaseShortCutAddMenu.this, appInfo, bitmapDefault);
                            }catch (OutOfMemoryError error){
                            }
                        }else {
                            // load fail, create shortcut with null bitmap param
                            delegatePostShortcut(BaseShortCutAddMenu.this, appInfo, null);
                        }
                        // Returning false leaves the result for Glide to hand to the submitted
                        // target as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // If the Activity is gone by the time the bitmap arrives, no shortcut is
                        // created and nothing is reported.
                        if (AppDetailNavigator.isActivityInvalid(getResourceReadyContext(BaseShortCutAddMenu.this))) {
                            return false;
                        }

                        try{
                            if (resource != null && !resource.isRecycled()) {
                                // Scaling and clipping work on a copy, so the bitmap Glide
                                // delivered is never altered.
                                Bitmap roundIcon = resource.copy(resource.getConfig(), resource.isMutable());
                                roundIcon = BitmapUtil2.decodeBase64(BitmapUtil2.encodeToBase64(getCopyBitmapSourceContext(BaseShortCutAddMenu.this), roundIcon));
                                roundIcon = BitmapUtil2.createRoundBitmap(getCopyBitmapContext(BaseShortCutAddMenu.this), roundIcon, -1, -1, 101);
                                delegatePostShortcut(BaseShortCutAddMenu.this, appInfo, roundIcon);
                            } else {
                                delegatePostShortcut(BaseShortCutAddMenu.this, appInfo, null);
                            }

                            // The BI report is sent only on this success path. The load-failure
                            // path does not report.
                            BiReporter3.report(getFeedbackContext(BaseShortCutAddMenu.this), "26",
                                    appInfo.getDetailId(), 28);
                        }catch (Throwable t){
                            delegatePostShortcut(BaseShortCutAddMenu.this, appInfo, null);
                        }
                        return false;
                    }
                })
                .submit();
        }
    }

    /**
     * Hands creation to ThreadUtils.post, away from the Glide callback.
     */
    public final void runInBackground(final AppInfo2 appInfo, final Bitmap bitmap){
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                createShortcut(appInfo, bitmap);
            }
        });
    }

    /**
     * 记录应用弹窗来源
     */
    public void recordDialogScene(){
        // Maps the menu type to a report source. Type 3 sets a source only when the context is a
        // BaseSearchActivity; otherwise the previous value stays. Any type not listed, including
        // 11, becomes "manager-dialog".
        int homeMenuType = getMenuType2();
        if (homeMenuType == 10) {
            AppOperationReporter.getInstance().setCheckShortcutSource("searchRecommendList-dialog");
        } else if (homeMenuType == 9) {
            AppOperationReporter.getInstance().setCheckShortcutSource("searchRecommend-dialog");
        } else if (homeMenuType == 0) {
            AppOperationReporter.getInstance().setCheckShortcutSource("appTab-dialog");
        } else if (homeMenuType == 1) {
            AppOperationReporter.getInstance().setCheckShortcutSource("gameTab-dialog");
        } else if (homeMenuType == 4) {
            AppOperationReporter.getInstance().setCheckShortcutSource("myapps-dialog");
        } else if (homeMenuType == 3) {
            if (context instanceof BaseSearchActivity) {
                if (((BaseSearchActivity)context).getDataStatus() == 2) {
                    AppOperationReporter.getInstance().setCheckShortcutSource("quickSearch-dialog");
                } else {
                    AppOperationReporter.getInstance().setCheckShortcutSource("search-dialog");
                }
            }
        } else if (homeMenuType == 12) {
            AppOperationReporter.getInstance().setCheckShortcutSource("homeTab-dialog");
        } else{
            //我的快应用
            AppOperationReporter.getInstance().setCheckShortcutSource("manager-dialog");
        }
    }

    /**
     * 添加壳应用的桌面图标
     */
    public void addShellShortcut(final AppInfo2 recommendBean) {
        if (context == null || recommendBean == null) {
            return;
        }

        AppOperationReporter.getInstance().setAppId(recommendBean.getAppId());
        AppOperationReporter.getInstance().setAppPackageName(recommendBean.getPackageName());
        recordDialogScene();

        // The shell controller is given package, detail id and name up front. The callback, extras
        // and item are set before connect(), so they are in place when it starts.
        final ShellQuickAppController controller =
                new ShellQuickAppController(context, recommendBean.getPackageName(), recommendBean.getDetailId()
                        , recommendBean.getAppName());
        controller.setCallBack(new ShellCallback() {

            @Override
            public void onFailure() {
                // If the shell route fails, this falls back to the ordinary fast-app-list shortcut
                // with icon download.
                loadIconThenCreate(recommendBean);
            }

            @Override
            public void onSuccess() {
                // Without a context none of the success notifications or reports are sent.
                if (getInstallCheckContext(BaseShortCutAddMenu.this) == null) {
                    return;
                }

                ShortcutUtils.notifyShortcutResult(getQuickAppContext(BaseShortCutAddMenu.this),
                        true, recommendBean.getPackageName());
                AppOperationReporter.getInstance().reportCreateShortCutAsync(getQuickSearchContext(BaseShortCutAddMenu.this),
                        new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_DIALOG, "true",
                                0, false, true));
                ReportOperationUtils.reportCurrentUriOper26(getReportContext(BaseShortCutAddMenu.this));
                BiReporter3.report(getReportAddContext(BaseShortCutAddMenu.this), "26",
                        recommendBean.getDetailId(), 28);
            }
        });
        controller.setExtraInfo("shortcut_dialog|fastappList_other");
        controller.setRpkInfo(recommendBean);
        controller.connect();
    }

    /**
     * 添加本地应用的桌面图标
     */
    public void addAppShortcut(final InstalledAppItem appItemBean) {
        if (appItemBean == null) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }

        AppOperationReporter.getInstance().setAppId(appItemBean.getAppId());
        AppOperationReporter.getInstance().setAppPackageName(appItemBean.getPackageName());
        // The source is fixed to "myapps-dialog" here rather than taken from recordDialogScene().
        AppOperationReporter.getInstance().setCheckShortcutSource("myapps-dialog");
        // A local app's shortcut is matched by its display name and its rpk intent.
        if (!ShortcutUtils.isShortcutExist(context, appItemBean.getName(), ShortcutUtils.buildRpkShortcutIntent(context,appItemBean) )) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ShortcutUtils.addShortcut((Activity) getDialogActivityContext(BaseShortCutAddMenu.this), appItemBean, true,
                            new ResultCallback7() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() { }
                            });
                }

            };
            ExecutorHolder.getExecutor().execute(runnable);
        } else {
            String appName = appItemBean.getName();
            String tip = context.getResources().getString(R.string.add_shortcut_exist_tips, appName);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void dispatchAddShortcut(MyAppItem myAppItem) {
        if (context == null || myAppItem == null) {
            return;
        }

        // fromType 0 means an installed item. Any other value takes the shell-shortcut route.
        if (myAppItem.getFromType() == 0) {
            //弹窗的添加图标为myApps的添加
            addAppShortcut(myAppItem.toInstalledAppItem());
        } else {
            addShellShortcut(myAppItem.toRecommendBean());
        }
    }

    /**
     * This accessor and the ones after it all return the same menu context and differ only in
     * name.
     */
    public static Context getInstallCheckContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getResourceReadyContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getCopyBitmapContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getCopyBitmapSourceContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getFeedbackContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getActivityContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getCreateActivityContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getDbContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getDialogActivityContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getQuickAppContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getQuickSearchContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getReportContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getReportAddContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getDecodeResourceContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getFallbackBitmapContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    public static Context getFallbackSourceContext(BaseShortCutAddMenu quickAppMenu) {
        return quickAppMenu.context;
    }

    /**
     * Posts shortcut creation through runInBackground, so Glide callbacks never create it inline.
     */
    public static void delegatePostShortcut(BaseShortCutAddMenu quickAppMenu, AppInfo2 appInfo, Bitmap bitmap) {
        quickAppMenu.runInBackground(appInfo, bitmap);
    }

    public static void delegateLoadIcon(BaseShortCutAddMenu quickAppMenu, AppInfo2 appInfo) {
        quickAppMenu.loadIconThenCreate(appInfo);
    }

}
