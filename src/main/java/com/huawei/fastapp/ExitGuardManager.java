/*
 * Decides whether leaving a quick app should be intercepted with a dialog that offers a jump to
 * another target, then shows that dialog and records the user's choice. tryShowExitDialog asks
 * getExitGuardState, which runs a chain of checks: open dialog, shortcut attempt, activity state,
 * host package, config, hook, market version, game flag, back-press flag, remote rule, and finally
 * timing from the whitelist config. When the result is RESULT_NEED_EXIT, showExitDialog builds the
 * dialog and stores the show time. The shared instance holds the dialog, the jump URL from the
 * rule result and the back-press period and flag. The rule status is static and is set by the rule
 * engine callback.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ExitGuardManager {
   /**
    * Eager single instance that getInstance returns, so the dialog, URL and back-press fields are
    * shared by all callers.
    */
   public static final ExitGuardManager INSTANCE = new ExitGuardManager();
   public static final long ONE_DAY_MILLIS = 86400000L;
   public static final String TAG = "Exit2AGSingleton";
   public static final int MIN_MARKET_VERSION_CODE = 140401200;
   /**
    * Result codes of getExitGuardState, which tryShowExitDialog maps to intercept or not.
    */
   public static final int     RESULT_NONE           = 0;
   public static final int     RESULT_NEED_EXIT      = 1;
   public static final int     RESULT_ALREADY_SHOWING = 2;
   /**
    * Set by showExitDialog and cleared by its dismiss listener or by dismissDialog;
    * getExitGuardState reads it to report a dialog that is already showing.
    */
   public AlertDialog exitDialog;
   /**
    * Static and written by the rule engine callback. If the callback misses the wait in
    * isRuleEnabled, the value is not read and the rule counts as disabled.
    */
   public static int ruleStatus;
   /**
    * Jump target taken by parseRuleResult from the metadata entry named "0". A rule result without
    * that entry leaves the previous value unchanged, and the field is null before any result has
    * arrived.
    */
   public String targetUrl;
   /**
    * Keys in the whitelist config; their values are day counts read as doubles, so fractions are
    * allowed.
    */
   public static final String KEY_X = "x";
   public static final String KEY_Y = "y";
   /**
    * Values for setBackPressPeriod; only PERIOD_ONCE lets updateBackPressEnabled turn interception
    * off.
    */
   public static final int PERIOD_ONCE = 1;
   public static final int PERIOD_ALWAYS = 2;
   /**
    * Scene values for updateBackPressEnabled.
    */
   public static final int SCENE_BACK = 1;
   public static final int SCENE_HOME = 2;
   // 默认每次都拦截
   public int back_press_period = PERIOD_ALWAYS;
   /**
    * Gate read by getExitGuardState; when false, no dialog is offered.
    */
   public boolean back_press_enabled = true;

   public static ExitGuardManager getInstance(){
       return INSTANCE;
   }
   // 重置退出二跳开关，配置信息
   public void reset() {
      this.back_press_period = PERIOD_ALWAYS;
      this.back_press_enabled = true;
   }
   /**
    * 设置拦截周期
    */
   public void setBackPressPeriod(int period){
      // Setting PERIOD_ONCE leaves the enabled flag as it is until updateBackPressEnabled runs.
      this.back_press_period = period;
      // 如果设置的period是每次都拦截的话，统一到这里拦截
      if (back_press_period == PERIOD_ALWAYS){
         this.back_press_enabled = true;
      }
   }
   /**
    * 根据退出方式判断是否需要拦截
    */
   public void updateBackPressEnabled(int scene){
      // Example: with PERIOD_ONCE and SCENE_BACK the flag becomes false. Under PERIOD_ONCE, any
      // scene other than SCENE_HOME or SCENE_BACK sets it true, and so does any period other than
      // PERIOD_ONCE.
      if (this.back_press_period != PERIOD_ONCE){
            this.back_press_enabled = true;
      }else {
         if ((scene == SCENE_HOME) || (scene == SCENE_BACK)){
            this.back_press_enabled = false;
         }else {
            this.back_press_enabled = true;
         }
      }
   }
   /**
    * Blocks the calling thread for up to 1500 ms. A timeout or interrupt counts as disabled, and the
    * interrupt flag is not restored.
    */
   public final boolean isRuleEnabled() {
      // onRuleResult counts this latch down only after parseRuleResult has written ruleStatus, so
      // a successful await sees the new value.
      CountDownLatch latch = new CountDownLatch(1);

      RuleEngineHolder.getEngine().queryRuleCallback("ag_exit_guard", ruleEngineResultBean -> {
         onRuleResult(latch, ruleEngineResultBean);
      });

      boolean done = false;
      try {
         done = latch.await(1500, TimeUnit.MILLISECONDS);
      } catch (InterruptedException ignore) {
      }

      // Needs both a callback within the wait and a parsed status of 1.
      return done && ruleStatus == 1;
   }
   /**
    * 判断当前场景是否可以弹出退出二跳弹窗
    * 规则：存在 x，y 配置且满足下述规则：
    * ① 未授权设备：距上次时间 >= x 时间，则弹窗
    * ② 已授权设备：距上次时间 >= Max(x, y) 时间，则弹窗
    * @param activity Activity
    * @return RESULT_NEED_EXIT 需要显示弹窗，RESULT_ALREADY_SHOWING 弹窗已在显示，RESULT_NONE 不显示
    */
   public final int getExitGuardState(Activity activity) {
      // Checked first, so a second exit while the dialog is up is consumed without building
      // another dialog.
      if (exitDialog != null && exitDialog.isShowing()) {
         return RESULT_ALREADY_SHOWING;
      }
      if (ShortcutUtils.isShortcutAttempted(getCurrentAppId())) {
         return RESULT_NONE;
      }
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
         return RESULT_NONE;
      }
      if (!"com.huawei.fastapp".equals(HostUtil.getPackageName())) {
         // 当前不是快应用容器，返回 RESULT_NONE
         return RESULT_NONE;
      }
      if (!FastAppConfigHolder.INSTANCE.isEnabled()) {
         return RESULT_NONE;
      }
      if (HookManager.getInstance().getPrimaryHookOptions() != null && HookManager.getInstance().getPrimaryHookOptions().isEnabled()) {
         return RESULT_NONE;
      }
      if (!isMarketVersionSupported(activity)) {
         return RESULT_NONE;
      }
      if (isExitGuardDisabled()) {
         return RESULT_NONE;
      }
      if (!this.back_press_enabled) {
         return RESULT_NONE;
      }
      // 检查应用云的开关
      if (!isRuleEnabled()) {
         return RESULT_NONE;
      }

      try {
         JSONObject whiteList = WhitelistUtils.getApiAccessEnableConfig(activity);
         // With no whitelist config there are no x or y values, so no dialog is shown.
         if (whiteList == null) {
            return RESULT_NONE;
         }

         // x 天数， y 天数
         long noPermissionTime = (long) (whiteList.getDoubleValue(KEY_X) * ONE_DAY_MILLIS);
         long permissionTime = (long) (whiteList.getDoubleValue(KEY_Y) * ONE_DAY_MILLIS);
         // Time of the last dialog, stored by showExitDialog through saveShowTime.
         long time = ExitGuardRecord.getLastShowTime();

         long currentTimeMillis = System.currentTimeMillis();

         // 未授权设备，满足 x 天数，显示弹窗
         if (ExitGuardRecord.isNoPermission()
                 && noPermissionTime != 0
                 && (currentTimeMillis - time >= noPermissionTime)) {
            return RESULT_NEED_EXIT;
         } else if (!ExitGuardRecord.isNoPermission()
                 && (noPermissionTime != 0 || permissionTime != 0)
                 && (currentTimeMillis - time >= Math.max(noPermissionTime, permissionTime))) {
            // 已授权设备，满足最大时间 Max(x, y)，显示弹窗
            return RESULT_NEED_EXIT;
         }
      } catch (Exception ignore) {
      }
      // Also reached when the timing is not yet met or when reading the config threw, since that
      // exception is swallowed.
      return RESULT_NONE;
   }
   /**
    * 拦截退出，必要时显示退出弹窗
    * @param activity Activity
    * @return true 已拦截（弹窗已显示或正在显示），false 不拦截
    */
   public boolean tryShowExitDialog(Activity activity) {
      // A true return tells the caller to consume the exit; false lets it proceed.
      int guardState = getExitGuardState(activity);
      if (guardState == RESULT_NONE) {
         return false;
      }
      if (guardState == RESULT_ALREADY_SHOWING) {
         return true;
      }
      showExitDialog(activity);
      return true;
   }
   public final void finishSafely(Activity activity) {
      if (activity == null) {
         return;
      }
      // Subclasses of FastAppBaseActivity close through finishActivity; other activities close
      // through finish.
      if (activity instanceof FastAppBaseActivity) {
         ((FastAppBaseActivity) activity).finishActivity();
      } else {
         activity.finish();
      }
   }

   public final String getCurrentAppId() {
      // The current quick app's package name serves as its id for the shortcut check and for
      // reporting.
      return QuickAppInfo2.getInstance().getPackageName();
   }
   /**
    * 检查市场版本是否支持退出二跳功能
    *
    * @param context 应用上下文
    * @return true 表示版本支持该功能， false 表示不支持
    */
   public final boolean isMarketVersionSupported(@NonNull Context context) {
      // The installed AppGallery's version code; 0 when it is missing.
      return new RpkRestrictionsHelper().getAppMarketVersionCode(context) >= MIN_MARKET_VERSION_CODE;
   }
   /**
    * 判断当前是否为游戏场景
    *
    * @return true 表示为游戏场景
    */
   public final boolean isExitGuardDisabled() {
      Object appInfo = AppContext2.INSTANCE.getAppInfo();
      // Only LoaderInfo app info with getIsGame() equal to 1 disables the guard; any other type or
      // value keeps it.
      if (!(appInfo instanceof LoaderInfo)) {
         return false;
      }

      LoaderInfo loaderInfo = (LoaderInfo) appInfo;

      return loaderInfo.getIsGame() == 1;
   }
   public final void onRuleResult(CountDownLatch latch, RuleEngineResultBean ruleEngineResultBean) {
      // Parses before counting down, so the thread waiting in isRuleEnabled reads the status just
      // written.
      parseRuleResult(ruleEngineResultBean);
      latch.countDown();
   }
   /**
    * 取消按钮点击
    */
   public final void onCancelClicked(Activity activity, DialogInterface dialog, int which) {
      // Recording no permission makes later timing use x alone.
      ExitGuardRecord.setNoPermission(true);
      reportAction(activity, "cancel");
      finishSafely(activity);
   }
   /**
    * 跳转按钮点击
    */
   public final void onJumpClicked(Activity activity, DialogInterface dialog, int which) {
      // Recording permission makes later timing use Max(x, y); navigation then uses the targetUrl
      // from the last rule result.
      ExitGuardRecord.setNoPermission(false);

      ActivityNavigator.goToAgFastAppTab(activity, targetUrl);
      reportAction(activity, "jump");
      finishSafely(activity);
   }
   /**
    * 文本自动调节
    */
   public final void adjustButtonTextSizes(Activity activity, View contentView) {
      // Each text view is limited from its current size; the titles, names and intro use factor
      // 1.0 and the two button labels use 2.0.
      HwTextView jumpTextView = contentView.findViewById(R.id.title);
      TextViewUtils.limitTextSize(activity, jumpTextView, jumpTextView.getTextSize(), 1.0f);

      HwTextView contentTextView = contentView.findViewById(R.id.content);
      TextViewUtils.limitTextSize(activity, contentTextView, contentTextView.getTextSize(), 1.0f);

      HwTextView jumpAppNameTextView = contentView.findViewById(R.id.jump_app_name);
      TextViewUtils.limitTextSize(activity, jumpAppNameTextView, jumpAppNameTextView.getTextSize(), 1.0f);

      HwTextView jumpAppIntroTextView = contentView.findViewById(R.id.jump_app_intro);
      TextViewUtils.limitTextSize(activity, jumpAppIntroTextView, jumpAppIntroTextView.getTextSize(), 1.0f);

      HwTextView appNameTextView = contentView.findViewById(R.id.app_name);
      TextViewUtils.limitTextSize(activity, appNameTextView, appNameTextView.getTextSize(), 1.0f);

      HwTextView exitTextView = contentView.findViewById(R.id.exit);
      TextViewUtils.limitTextSize(activity, exitTextView, exitTextView.getTextSize(), 2.0f);

      HwTextView jumpButtonTextView = contentView.findViewById(R.id.jump);
      TextViewUtils.limitTextSize(activity, jumpButtonTextView, jumpButtonTextView.getTextSize(), 2.0f);
   }

   public final void parseRuleResult(RuleEngineResultBean ruleEngineResultBean) {
      // A null result, or any status other than "1", sets ruleStatus to 0 and leaves targetUrl
      // unchanged.
      if (ruleEngineResultBean == null) {
         ruleStatus = 0;
         return;
      }
      String status = ruleEngineResultBean.getStatus();

      if (!String.valueOf(1).equals(status)) {
         ruleStatus = 0;
         return;
      }

      // The status here can only be "1", so this stores 1.
      ruleStatus = Integer.parseInt(status);
      List<RuleEngineMetaData> engineMetaDataList = ruleEngineResultBean.getMetaDataList();

      if (ListUtils2.isEmpty(engineMetaDataList)) {
         return;
      }

      // Only the first entry named "0" is used, and its first value becomes the URL; if that
      // entry's list is empty, the loop still stops and the URL is kept.
      for (RuleEngineMetaData ruleEngineMetaData : engineMetaDataList) {
         // 跳转地址 key = 0
         if (!"0".equals(ruleEngineMetaData.getName())) {
            continue;
         }

         List<String> metaDataList = ruleEngineMetaData.getMetaDataList();

         if (!ListUtils2.isEmpty(metaDataList)) {
            targetUrl = metaDataList.get(0);
         }
         break;
      }

   }
   /**
    * 显示退出弹窗
    * @param activity Activity
    */
   public final void showExitDialog(Activity activity) {
      // Inflated without a parent; the builder attaches the view to the dialog.
      View contentView = LayoutInflater.from(activity).inflate(R.layout.fastapp_exit_guard_dialog, null);
      AlertDialog.Builder builder = DialogFactory.createBuilder(activity);
      builder.setView(contentView);
      adjustButtonTextSizes(activity, contentView);
      View linearLayoutContent = contentView.findViewById(R.id.linear_layout_content);
      // Tablets get a different content background from phones.
      if (FormatUtils.isTablet(activity)) {
         linearLayoutContent.setBackgroundResource(R.drawable.exit_dialog_bg);
      } else {
         linearLayoutContent.setBackgroundResource(R.drawable.fastapp_exit_guard_dialog_bg);
      }
      builder.setNegativeButton(R.string.exit_guard_cancel_title, (dialog, which) -> {
         onCancelClicked(activity, dialog, which);
      });
      builder.setPositiveButton(R.string.exit_guard_jump_title, (dialog, which) -> {
         onJumpClicked(activity, dialog, which);
      });
      exitDialog = builder.create();
      // Back key and outside taps cannot close the dialog, so it ends only through its buttons or
      // dismissDialog.
      exitDialog.setCanceledOnTouchOutside(false);
      exitDialog.setCancelable(false);
      exitDialog.setOnDismissListener(d -> {
         // The identity check keeps the dismissal of an older dialog from clearing the reference
         // to a newer one.
         if (exitDialog == d) {
            exitDialog = null;
         }
      });
      exitDialog.show();
      // Stored after show; getExitGuardState measures the next interval from this time.
      ExitGuardRecord.saveShowTime();
      reportAction(activity, "show");
   }
   public void dismissDialog() {
      if (exitDialog != null) {
         exitDialog.dismiss();
         // Cleared so a later getExitGuardState does not test a stale dialog. Button clicks clear
         // it through the dismiss listener.
         exitDialog = null;
      }
   }
   public final void reportAction(Context context, String action) {
      // Reports "show", "cancel" or "jump" asynchronously under the current app id.
      String packageName = getCurrentAppId();
      AppOperationReporter.getInstance().reportExit2AGAsync(context, packageName, action);
   }
}
