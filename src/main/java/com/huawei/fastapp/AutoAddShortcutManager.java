/*
 * Decides whether to offer the user an automatic "add shortcut" dialog for the running game, and
 * creates the shortcut directly when the stored status already allows it. start stores the
 * context, calling package and launch info in the shared singleton fields and runs the dialog
 * check on a background executor. Both that check and checkAutoAddShortCut first wait on an
 * optional one-shot latch that initRequestLatch creates and notifyRequestDone releases. The dialog
 * path checks the cloud setting, the caller and the stored status, then posts a 20-second delayed
 * main-thread task that shows a non-cancelable dialog only while the game is in the foreground.
 * The button handlers run on the executor and store status "1" or "0"; a cancel also records its
 * time, which suppresses the dialog for 72 hours.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.module.shortcut.ShortcutCommonUtils;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AutoAddShortcutManager {
  public static final String APP_MARKET_PACKAGE = "com.huawei.appmarket";
  /**
   * Delay in milliseconds between deciding to show the dialog and the foreground check that shows
   * it: 20000 ms is 20 seconds.
   */
  public static final long DELAY_MILLIS = 20000;
  public static final String GAME_BOX_PACKAGE = "com.huawei.gamebox";
  public static final AutoAddShortcutManager INSTANCE = new AutoAddShortcutManager();
  public static final String LAST_CANCEL_TIME_KEY = "lastCancelAutoAddShortCutTime";
  /**
   * Stored status values: "-1" leads to a delayed dialog, "0" leads to a dialog only 72 hours
   * after the last cancel, and "1" lets checkAutoAddShortCut create the shortcut without any
   * dialog.
   */
  public static final String STATUS_DISABLED = "0";
  public static final String STATUS_ENABLED = "1";
  public static final String STATUS_UNSET = "-1";
  public static final String TAG = "AutoAddShortcutManager";
  public static final String CLOUD_SETTING_KEY = "cloudAutoShortcutSetting";
  public GameLaunchInfo appInfo;
  public Context context;
  public String callingPackage;
  public boolean dialogShowing = false;
  /**
   * When null there is no pending request, so awaitRequest returns true at once.
   */
  public CountDownLatch requestLatch = null;
  public AlertDialog autoShortcutDialog=null;
  /**
   * Set by the delayed task and consumed by showDialog, so a direct showDialog call without a
   * pending trigger does nothing and each trigger shows the dialog at most once.
   */
  public boolean delayShowPending = false;

  public static AutoAddShortcutManager getInstance() {
    return INSTANCE;
  }

  public void start(final Context context, String callingPackage, GameLaunchInfo appInfo) {
    this.context = context;
    this.callingPackage = callingPackage;
    this.appInfo = appInfo;
    dialogShowing = false;
    // Runs off the calling thread because awaitRequest can block for up to 10 seconds.
    BackgroundExecutor.getExecutor().execute(() -> showAutoAddShortcutDialog(context));
  }

  public final void showAutoAddShortcutDialog(final Context context) {
    if (!awaitRequest()) {
      FastLogUtils.iF(TAG, "request auto shortcut fail");
      return;
    }
    FastLogUtils.iF(TAG, "start showAutoAddShortcutDialog");
    if (!shouldShowDialog()) {
      FastLogUtils.wF(TAG, "showAutoAddShortcutDialog: not show dialog");
      return;
    }
    final String autoAddShortCutStatus = GameShortcutProvider.getInstance().getAutoAddShortcutStatus(this.context);
    // Any status other than "-1" or "0", such as "1", is only logged here.
    if (autoAddShortCutStatus.equals(STATUS_UNSET)) {
      delayShowDialog(context);
    } else if (autoAddShortCutStatus.equals(STATUS_DISABLED)) {
      delayShowDialogIfNeeded(context);
    } else {
      FastLogUtils.iF(TAG, "autoAddShortCutStatus is: " + autoAddShortCutStatus);
    }
  }

  /**
   * 创建等待请求返回的latch，已存在时不重复创建
   */
  public void initRequestLatch() {
    // Repeated calls before notifyRequestDone reuse the same latch, so a single countDown releases
    // every waiter.
    if (requestLatch != null) {
      return;
    }
    requestLatch = new CountDownLatch(1);
  }

  public void checkAutoAddShortcutAsync() {
    BackgroundExecutor.getExecutor().execute(() -> checkAutoAddShortCut());
  }

  public final boolean shouldShowDialog() {
    if ( context == null) {
      FastLogUtils.eF(TAG, "context is null");
      return false;
    }
    // A missing cloud value defaults to "0", so by default the dialog is suppressed and the stored
    // status is reset to unset.
    String cloudAutoShortcutSetting = FastAppPreferenceManager.getInstance(context).getStringByProvider(CLOUD_SETTING_KEY, STATUS_DISABLED);
    FastLogUtils.iF(TAG, "cloudAutoShortcutSetting = " + cloudAutoShortcutSetting);
    if (cloudAutoShortcutSetting.equals(STATUS_DISABLED)) {//云端控制字为0，置为未设置状态
      GameShortcutProvider.getInstance().insertAutoAddShortcut(context,STATUS_UNSET);
      return false;
    }
    // Setting "1" needs an eligible caller plus an external media source, setting "2" needs only
    // an eligible caller, and any other value returns false.
    if (cloudAutoShortcutSetting.equals(STATUS_ENABLED)
        && isCallingPackageEligible() && hasExternalMediaSource()) {
      return true;
    }
    if (cloudAutoShortcutSetting.equals("2")&& isCallingPackageEligible()) {
      return true;
    }
    return false;
  }

  public final boolean isCallingPackageEligible() {
    if(!"com.huawei.fastapp".equals(context.getPackageName())){//不是快应用中心，不触发显示弹框
      FastLogUtils.iF(TAG, "not run quick app center");
      return false;
    }
    FastLogUtils.iF(TAG, "callingPkg is: " + callingPackage);
    if (OpenSourceManager.getInstance().isShortcut()) {
      FastLogUtils.iF(TAG, "open game from shortcut, not show dialog");
      return false;
    }
    // For example, a caller of "com.huawei.gamebox", an empty caller, or the literal string "null"
    // gives false.
    return !TextUtils.isEmpty(callingPackage) && !callingPackage.equals(APP_MARKET_PACKAGE)
        && !callingPackage.equals(GAME_BOX_PACKAGE) && !"null".equals(callingPackage);
  }

  /**
   * 是否有外部媒资，有才触发显示弹层
   */
  public final boolean hasExternalMediaSource() {
    if (appInfo == null) {
      return false;
    }
    // A non-empty thumbnail is enough; only without one is the extra "open_source" field compared
    // with "external_media".
    if (!TextUtils.isEmpty(appInfo.getThumbnail())) {
      return true;
    }
    JSONObject appExtra = appInfo.getExtra();
    if (appExtra == null) {
      return false;
    }
    String openSource = appExtra.getString("open_source");
    if ("external_media".equals(openSource)) {
      return true;
    }
    return false;
  }

  public final boolean awaitRequest() {
    if (requestLatch == null) {
      return true;
    }
    try {
      // The wait times out after 10 seconds and then returns false, so callers abort as they would
      // on interruption.
      return requestLatch.await(10, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      FastLogUtils.eF(TAG, "awaitRequestAutoAddShortcut InterruptedException");
      return false;
    }
  }

  public final void checkAutoAddShortCut() {
    if (!awaitRequest()) {
      FastLogUtils.iF(TAG, "checkAutoAddShortCut: request auto shortcut fail");
      return;
    }
    if (!shouldShowDialog()) {
      FastLogUtils.wF(TAG, "checkAutoAddShortCut: not show dialog");
      return;
    }
    String autoAddShortCutStatus = GameShortcutProvider.getInstance().getAutoAddShortcutStatus(context);
    // Only an already accepted status creates the shortcut here; every other status is left to the
    // dialog path.
    if (!"1".equals(autoAddShortCutStatus)) {
      FastLogUtils.wF(TAG, "checkAutoAddShortCut: autoAddShortCutStatus = " + autoAddShortCutStatus);
      return;
    }
    createShortcut();
  }

  public final void delayShowDialog(Context context) {
    FastLogUtils.iF(TAG, "start delayShowDialog");
    // The task is posted to the main looper because the dialog has to be built on the UI thread.
    new Handler(Looper.getMainLooper())
        .postDelayed(() -> showDialogIfForeground(context), DELAY_MILLIS);
  }

  public final void delayShowDialogIfNeeded(final Context context){
    final long lastCancelTime = FastAppPreferenceManager.getInstance(context).getLongByProvider(LAST_CANCEL_TIME_KEY, 0L);
    FastLogUtils.iF(TAG, "lastCancelTime is: " + lastCancelTime);
    // 3*24*60*60*1000 = 259,200,000 ms, which is 72 hours; with no stored cancel time the default
    // of 0 always exceeds it, so the dialog is scheduled.
    if (System.currentTimeMillis() - lastCancelTime > 3 * 24 * 60 * 60 * 1000L) {
      delayShowDialog(context);
    } else {
      FastLogUtils.wF(TAG, "not displayed less than 72 hours");
    }
  }

  public void notifyRequestDone() {
    if (requestLatch == null) {
      return;
    }
    requestLatch.countDown();
    // Clearing the field makes later awaitRequest calls pass at once and lets initRequestLatch
    // create a fresh latch.
    requestLatch = null;
  }

  public final void showDialogIfForeground(Context context) {
    // The flag is set even in the background, so a later showDialog call can still show the dialog
    // once.
    delayShowPending = true;
    if (!QuickGameLoader.getInstance().isInForeground()) {
      FastLogUtils.iF(TAG, "activity not in foreground, not show dialog");
      return;
    }
    showDialog(context);
  }

  public void showDialog(Context context) {
    if (!delayShowPending) {
      FastLogUtils.iF(TAG, "not delay show dialog");
      return;
    }
    // The flag is cleared before the activity checks, so an invalid activity drops this pending
    // show.
    delayShowPending = false;
    if (context == null || !(context instanceof Activity)
        || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
      FastLogUtils.iF(TAG, "activity invalid, not show dialog");
      return;
    }
    View view = LayoutInflater.from(context).inflate(R.layout.layout_create_shortcut_dialog, null);
    AlertDialog.Builder builder = DialogFactory.createBuilder(context);
    builder.setView(view);
    builder.setPositiveButton(context.getString(R.string.fastapp_add), (dialog, which) -> onPositiveButtonClicked(context,dialog, which));
    builder.setNegativeButton(context.getString(R.string.fastapp_game_close), (dialog, which) -> onNegativeButtonClicked(context,dialog, which));
    autoShortcutDialog = builder.create();
    // Outside touches and back presses cannot close the dialog, so the user must choose a button
    // and a status is always written.
    autoShortcutDialog.setCanceledOnTouchOutside(false);
    autoShortcutDialog.setCancelable(false);
    autoShortcutDialog.setOnShowListener(dialog -> onDialogShown(context,dialog));
    autoShortcutDialog.show();
  }

  public void dismissDialog() {
    if (autoShortcutDialog == null) {
      FastLogUtils.iF(TAG, "autoShortcutDialog null");
      return;
    }
    if (!autoShortcutDialog.isShowing()) {
      FastLogUtils.iF(TAG, "autoShortcutDialog not show");
      return;
    }
    FastLogUtils.iF(TAG, "autoShortcutDialog dismiss");
    autoShortcutDialog.dismiss();
    // The reference is cleared only after dismissing a dialog that was showing.
    autoShortcutDialog = null;
  }

  public final void createShortcut() {
    FastLogUtils.iF(TAG, "start create shortcut");
    if (QuickGameLoader.getInstance().getGameInfo() == null){
      return;
    }
    // Checks the current game's category so a second shortcut is not added.
    if (ShortcutCommonUtils.isRPKShortcutExist(context,
        QuickGameLoader.getInstance().getGameInfo().getCategory())) {
      FastLogUtils.iF(TAG, "shortcut already exists");
      return;
    }
    ShortcutCommonUtils.addShortcut();
    BiReporter.getInstance().reportShortcutEvent(context, BiReporter.ShortcutSource.AUTO_ADD, "true");
  }

  public final void onDialogShown(final Context context, DialogInterface dialog) {
    FastLogUtils.iF(TAG, "dialog show");
    dialogShowing = true;
    GameBiReportUtil.reportOperationEvent(context, "1520101301", new LinkedHashMap<>());
  }
  public final void onPositiveButtonClicked(final Context context, DialogInterface dialog, int which) {
    // The dismissal, shortcut creation and status writes run on the background executor rather
    // than in the click callback.
    BackgroundExecutor.getExecutor().execute(()->onAddConfirmed(dialog,context));
  }

  public final void onAddConfirmed(DialogInterface dialog, final Context context) {
    dialog.dismiss();
    dialogShowing = false;
    createShortcut();
    // Storing "1" means later checkAutoAddShortCut calls recreate a missing shortcut without
    // asking again.
    GameShortcutProvider.getInstance().insertAutoAddShortcut(context,STATUS_ENABLED);
    GameBiReportUtil.reportOperationEvent(context, "1520101302", new LinkedHashMap<>());
  }

  public final void onNegativeButtonClicked(final Context context ,DialogInterface dialog, int which) {
    BackgroundExecutor.getExecutor().execute(()->onCancelConfirmed(dialog,context));
  }

  public final void onCancelConfirmed(DialogInterface dialog, final Context context) {
    dialog.dismiss();
    dialogShowing = false;
    GameShortcutProvider.getInstance().insertAutoAddShortcut(context,STATUS_DISABLED);
    // This timestamp starts the 72-hour window that delayShowDialogIfNeeded checks.
    FastAppPreferenceManager.getInstance(context).putLongByProvider(LAST_CANCEL_TIME_KEY, System.currentTimeMillis());
    GameBiReportUtil.reportOperationEvent(context, "1520101303", new LinkedHashMap<>());
  }
}
