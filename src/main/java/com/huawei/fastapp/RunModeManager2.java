/*
 * Reads and switches the app's run mode, full or trial, through a lazily created singleton. After
 * each switch, analytics are reset on a background executor.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Stores the run mode as a string under "run_mode" through FastAppPreferenceManager.
 */
public class RunModeManager2 {

  public static final String TAG = "RunModeMgr";

  public static final Object lock = new Object();

  public static volatile RunModeManager2 instance;

  /**
   * Double-checked locking: the volatile field makes the unlocked first check see a fully built
   * instance, and the lock ensures only one instance is created.
   */
  public static RunModeManager2 getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new RunModeManager2();
        }
      }
    }
    return instance;
  }


  /**
   * A missing value defaults to full mode, so this is true until trial mode is stored; a null
   * context gives false.
   */
  public boolean isFullMode(final Context context) {
    if (context == null) {
      FastLogUtils.eF(TAG, "isFullMode context is null");
      return false;
    }
    return TextUtils.equals(
        FastAppPreferenceManager.getInstance(context).getStringByProvider("run_mode", RunMode.FULL_MODE.getName()),
        RunMode.FULL_MODE.getName());
  }

  /**
   * True only when a non-empty value has been stored, which tells an explicit choice apart from
   * the full-mode default.
   */
  public boolean hasRunMode(final Context context) {
    if (context == null) {
      return false;
    }
    return !TextUtils.isEmpty(FastAppPreferenceManager.getInstance(context).getStringByProvider("run_mode", ""));
  }

  /**
   * Uses the same full-mode default, so an unset mode is never reported as trial.
   */
  public boolean isTrialMode(final Context context) {
    if (context == null) {
      FastLogUtils.eF(TAG, "isTrialMode context is null");
      return false;
    }
    final String storedMode = FastAppPreferenceManager.getInstance(context).getStringByProvider("run_mode", RunMode.FULL_MODE.getName());
    return TextUtils.equals(storedMode, RunMode.TRIAL_MODE.getName());
  }

  /**
   * The preference is written through the application context, while the background task gets the
   * caller's context as passed.
   */
  public void setFullMode(final Context context) {
    if (context == null) {
      return;
    }
    Context appContext = context.getApplicationContext();
    FastAppPreferenceManager.getInstance(appContext).putStringByProvider("run_mode", RunMode.FULL_MODE.getName());
    BackgroundExecutor.getInstance().execute(() -> notifyFullMode(context));
  }


  public void setTrialMode(final Context context) {
    if (context == null) {
      return;
    }
    Context appContext = context.getApplicationContext();
    FastAppPreferenceManager.getInstance(appContext).putStringByProvider("run_mode", RunMode.TRIAL_MODE.getName());
    BackgroundExecutor.getInstance().execute(() -> notifyTrialMode(context));
  }

  /**
   * Both notify methods make the same reset call with the current BiConfig; only the stored mode
   * differs.
   */
  public static void notifyTrialMode(Context context) {
    HiAnalyticsHelper.resetAndInit(context, BiConfig.getInstance());
  }


  public static void notifyFullMode(Context context) {
    HiAnalyticsHelper.resetAndInit(context, BiConfig.getInstance());
  }
}
