/*
 * Singleton that decides whether a guide dialog may be shown, builds it around a Lottie animation
 * read from a locally downloaded JSON file, and shows it in a "dynamic" or an "exit" variant.
 * tryShowExitGuide stores the activity, runs canShowDialog and then calls showExitGuide.
 * showExitGuide calls createGuideDialog and loadGuideAnimation, creates and shows the dialog, and
 * ends with layoutDialog. The instance fields guideDialog, guideView and context hold the dialog
 * currently on screen. guideFilePath and guideEnableValue cache values read from AB-test
 * preferences. loadGuideAnimation opens guideFilePath, so that field must be filled before either
 * show method runs, which canShowDialog does through isGuideFileMissing.
 */
package com.huawei.fastapp;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.fastapp.app.dialog.DialogHelper;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.module.ad.control.AbTestConfigSp;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;
import com.huawei.qgbase.storage.SharedPreferencesWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HiBoardGuideManager {
    public static final String TAG = "HiBoardGuideManager";

    public static final String ENCODING_UTF8 = "UTF-8";

    public static final String NEW_LINE = "\n";

    /**
     * The dialog currently shown, or null. It is set just before show(). It is cleared by
     * dismissDialog, by finishGame, and by the exit dialog's positive button.
     */
    public AlertDialog guideDialog;

    /**
     * Activity stored by tryShowExitGuide. dismissDialog acts only when it is given this same
     * object.
     */
    public Context context;

    public View guideView;

    /**
     * Lazily read from AB-test preferences. While it stays empty it is read again on every
     * isGuideFileMissing call.
     */
    public String guideFilePath;

    /**
     * "-1" means the value has not been read yet. Only "1" enables the guide. setGuideEnableValue
     * can overwrite the cached value at any time.
     */
    public String guideEnableValue = "-1";

    public static final String ANIMATION_CACHE_KEY = "hiboardGuideJsonFile";

    /**
     * Lowest versionCode that the package ATOMIC_SERVICE_PACKAGE must report for
     * isAtomicServiceInstalled to return true.
     */
    public static final long MIN_FA_VERSION_CODE = 40601002L;

    /**
     * Tolerance used to detect that the animation progress has reached 1.0, since float progress
     * may not hit 1.0 exactly.
     */
    public static final float FLOAT_EPSILON = 0.000001f;

    public static final String ATOMIC_SERVICE_PACKAGE = "com.huawei.hmsapp.litegames.hmservice";

    public static final HiBoardGuideManager INSTANCE = new HiBoardGuideManager();

    public static HiBoardGuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only if the package exists and its int versionCode is at least
     * MIN_FA_VERSION_CODE. For example, 40601001 gives false. Any exception, such as the package
     * not being found, also gives false.
     */
    public static boolean isAtomicServiceInstalled(String packageName, PackageManager pm) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            int versionCode = packageInfo.versionCode;
            if (versionCode >= MIN_FA_VERSION_CODE) {
                return true;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("FA Version Code: ").append(versionCode);
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Runs seven checks in order and stops at the first one that fails, logging why and returning
     * false. Two checks have side effects: isGuideFileMissing caches guideFilePath and
     * isGuideEnabled caches guideEnableValue. Both caches stay filled for later calls.
     */
    public boolean canShowDialog(Context context) {
        if (context == null) {
            FastLogUtils.wF(TAG, "isCanShowDialog activity null");
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            FastLogUtils.wF(TAG, "network is not available");
            return false;
        }
        if (!isAbTestAddCardEnabled(context)) {
            FastLogUtils.wF(TAG, "AbTest config QuickGameHiBoardAddSetting is close");
            return false;
        }
        if (isGuideFileMissing(context)) {
            FastLogUtils.wF(TAG, "guide file download unfinished");
            return false;
        }
        if (!isGuideEnabled(context)) {
            FastLogUtils.wF(TAG, "isCanShowDialog disable grid");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (!isAtomicServiceInstalled(ATOMIC_SERVICE_PACKAGE, pm)) {
            FastLogUtils.wF(TAG, "atomic service not installed");
            return false;
        }

        if (!isAddedToHiBoard(context)) {
            FastLogUtils.wF(TAG, "add to hiboard fail");
            return false;
        }
        return true;
    }

    public void dismissDialog(Context context) {
        // Dismisses the dialog only if it is showing and the context is the very object stored by
        // tryShowExitGuide. A different activity leaves the dialog open and the fields unchanged.
        if (guideDialog != null && guideDialog.isShowing() && context != null && context == this.context) {
            guideDialog.dismiss();
            guideDialog = null;
            this.context = null;
        }
    }

    public final int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, at density 2.75, 393 dp gives 1080.75 + 0.5 =
        // 1081.25, which truncates to 1081.
        return (int) (dp * scale + 0.5f);
    }

    public final void finishGame(Activity activity) {
        if (activity == null) {
            FastLogUtils.eF(TAG, "finishGame activity null");
            return;
        }
        // Only a live activity is handled. Both references are cleared first. For one package the
        // task moves to the back instead of the activity being finished.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            guideDialog = null;
            context = null;
            if ("com.petal.litegames".equals(activity.getPackageName())) {
                FastLogUtils.iF(TAG, "moveTaskToBack");
                activity.moveTaskToBack(true);
            } else {
                activity.finish();
            }
        }
    }

    public static void onGuideAnimationUpdate(ImageView closeView, String type, Activity activity,
        ValueAnimator valueAnimator) {
        // Reveals the close button only when playback finishes, then sends the completion report
        // that matches the dialog type.
        float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (Math.abs(progress - 1.0f) < FLOAT_EPSILON) {
            Log.i(TAG, "play over");
            closeView.setVisibility(View.VISIBLE);
            if (TextUtils.equals(type, "dynamic")) {
                HiBoardReporter.reportGuideWindowEvent(activity, "1");
            }
            if (TextUtils.equals(type, "exit")) {
                HiBoardReporter.reportGuideDialogEvent(activity, "5");
            }
        }
    }

    /**
     * Each call inflates a new guideView and replaces the previous one. The returned builder has
     * no view set, so callers must call setView(guideView) after create(). Only the "exit" type
     * reports the dialog-opened event here.
     */
    public final AlertDialog.Builder createGuideDialog(Activity activity, String type) {
        guideView = LayoutInflater.from(activity).inflate(R.layout.hiboard_guide_layout, null, false);
        AlertDialog.Builder builder = DialogHelper.createDialogBuilder(activity);
        if (TextUtils.equals(type, "exit")) {
            HiBoardReporter.reportGuideDialogEvent(activity, "1");
        }
        LottieAnimationView animationView = guideView.findViewById(R.id.guide_image);
        ImageView closeView = guideView.findViewById(R.id.guide_close_image);
        closeView.setContentDescription(activity.getString(R.string.hiboard_guide_close_image_description));
        loadGuideAnimation(animationView);
        animationView.addAnimatorUpdateListener(
            (valueAnimator) -> onGuideAnimationUpdate(closeView, type, activity, valueAnimator));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(type, "dynamic")) {
                    HiBoardReporter.reportGuideWindowEvent(activity, "2");
                }
                if (TextUtils.equals(type, "exit")) {
                    HiBoardReporter.reportGuideDialogEvent(activity, "6");
                }
                // The close button does not dismiss the dialog. It replays the animation and hides
                // itself, and the update listener shows it again when playback ends.
                animationView.playAnimation();
                closeView.setVisibility(View.GONE);
            }
        });
        return builder;
    }

    public final boolean isAddedToHiBoard(Context context) {
        SharedPreferencesWrapper sp =
            new SharedPreferencesWrapper(context, "add_game_to_hiboard_sp_name");
        // The default is false, so a missing flag counts as not added, and canShowDialog then
        // refuses to show.
        return sp.getBoolean("add_game_to_hiboard_success_flag", false);
    }

    public boolean isGuideFileMissing(Context context) {
        if (TextUtils.isEmpty(guideFilePath)) {
            guideFilePath = (new AbTestConfigSp(context))
                .getString("hiboard_guide_file_local_path", "");
        }
        return TextUtils.isEmpty(guideFilePath);
    }

    public boolean isAbTestAddCardEnabled(Context context) {
        // The default is "1", so an absent config enables adding a card. The guide key in
        // isGuideEnabled defaults to "0" instead.
        String abTestAddCardConfigValue =
            (new AbTestConfigSp(context)).getString("ab_test_config_add_card_to_hiboard_key", "1");
        return "1".equals(abTestAddCardConfigValue);
    }

    public boolean isGuideEnabled(Context context) {
        // Preferences are read only while the sentinel is present. After that the cached value is
        // used even if the stored config changes later.
        if ("-1".equals(guideEnableValue)) {
            guideEnableValue =
                (new AbTestConfigSp(context)).getString("ab_test_config_sp_guide_key", "0");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("is EnableGuide: ").append(guideEnableValue);
        return "1".equals(guideEnableValue);
    }

    /**
     * Acts only while a guide dialog is showing. It then reapplies button texts and window size
     * through layoutDialog, and does nothing otherwise.
     */
    public void dismissDialogIfShowing(Activity activity) {
        if (guideDialog != null && guideDialog.isShowing()) {
            layoutDialog(activity);
        }
    }

    public final void loadGuideAnimation(LottieAnimationView animationView) {
        // Requires guideFilePath to have been filled by isGuideFileMissing beforehand.
        File jsonFile = new File(guideFilePath);
        try (InputStream fileInputStream = new FileInputStream(jsonFile);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, ENCODING_UTF8))) {
            StringBuilder jsonContent = new StringBuilder();
            String line;
            // readLine drops line terminators, so "\n" is appended after every line, including the
            // last, to rebuild the file text.
            while ((line = bufferedReader.readLine()) != null) {
                jsonContent.append(line).append(NEW_LINE);
            }
            // The fixed cache key lets Lottie keep the parsed composition under one name across
            // dialogs.
            animationView.setAnimationFromJson(jsonContent.toString(), ANIMATION_CACHE_KEY);
        } catch (Exception ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("set guide file animation failed: ").append(ex.getMessage());
        }
    }

    public void setGuideEnableValue(String value) {
        guideEnableValue = value;
    }

    public final void adjustDialogWindow(Activity activity, Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = lp.width;
        int screenWidth = QAViewUtils.getScreenWidth();
        // A full-screen-width window is narrowed to 95 percent of the screen. Other widths are
        // kept.
        if (screenWidth == width) {
            lp.width = (int) (QAViewUtils.getScreenWidth() * 0.95);
        }
        lp.height = dpToPx(activity, 393.0f);

        // Caps the height at 90 percent of the screen. For example, with a 1200 px screen, 1179 px
        // is reduced to 1080.
        if (lp.height > ((int) (QAViewUtils.getScreenHeight() * 0.9))) {
            lp.height = (int) (QAViewUtils.getScreenHeight() * 0.9);
        }
        CheckBox remindTv = guideView.findViewById(R.id.exit_hiboard_guide_id_no_more_remind);
        // With a font scale above 1.45 in landscape, the checkbox text is forced to 75 px.
        if (activity.getResources().getConfiguration().fontScale > 1.45 && DeviceInfoUtil.isLandscape(activity)) {
            FastLogUtils.iF(TAG, "is Landscape, limit not remind");
            remindTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 75.0F);
        }
        window.setAttributes(lp);
    }

    /**
     * Both show methods call this right after show(), so the dialog's buttons and window already
     * exist when they are updated.
     */
    public final void layoutDialog(Activity activity) {
        DialogHelper.updatePositiveButton(activity, guideDialog,
            R.string.atomic_center_dialog_ok, R.string.atomic_center_dialog_ok);
        DialogHelper.updateNegativeButton(activity, guideDialog,
            R.string.agc_cancel,
            R.string.agc_cancel);
        adjustDialogWindow(activity, guideDialog);
    }

    /**
     * Performs no eligibility checks of its own and always returns true. Its single positive
     * button saves the no-more-remind flag when the box is checked, then reports the elapsed time
     * as a difference of currentTimeMillis readings. The handler does not clear guideDialog.
     */
    public boolean showDynamicGuide(Activity activity) {
        long startTime = System.currentTimeMillis();
        AlertDialog.Builder builder = createGuideDialog(activity, "dynamic");
        CheckBox checkBox = guideView.findViewById(R.id.exit_hiboard_guide_id_no_more_remind);
        builder.setPositiveButton(activity.getResources().getString(R.string.this_game_not_remind),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkBox.isChecked()) {
                        QuickGameSpWrapper.putBooleanWithContext(
                            activity, "dinamic_click_hiboard_guide_no_more_remind", true);
                        HiBoardReporter.reportNotRemindGuideDialog(activity, "1");
                    }
                    long endTime = System.currentTimeMillis();
                    long durationSecs = endTime - startTime;
                    HiBoardReporter.reportGuideWindowDuration(activity, "3", durationSecs);
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.setView(guideView);
        // guideDialog is assigned before show() so that dismissDialog and dismissDialogIfShowing
        // can find it.
        guideDialog = alertDialog;
        guideDialog.show();

        layoutDialog(activity);
        return true;
    }

    public void showExitGuide(Activity activity) {
        long startTime = System.currentTimeMillis();
        AlertDialog.Builder builder = createGuideDialog(activity, "exit");
        CheckBox checkBox = guideView.findViewById(R.id.exit_hiboard_guide_id_no_more_remind);
        builder.setPositiveButton(activity.getResources().getString(R.string.exist_hi_board_guide_add),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkBox.isChecked()) {
                        QuickGameSpWrapper.putBooleanWithContext(activity,
                            "exit_guide_hiboard_no_more_remind", true);
                        HiBoardReporter.reportNotRemindGuideDialog(activity, "3");
                    }
                    HiBoardReporter.reportGuideDialogEvent(activity, "3");
                    dialog.dismiss();

                    // The references are dropped so the singleton no longer holds this dialog or
                    // the activity after the user chooses add.
                    guideView = null;
                    guideDialog = null;
                    HiBoardGuideManager.this.context = null;
                    long endTime = System.currentTimeMillis();
                    long durationSecs = endTime - startTime;
                    HiBoardReporter.reportGuideDialogDuration(activity, "4", durationSecs);
                }
            });

        // Both buttons write the same preference key, so checking the box under either button
        // suppresses later exit guides.
        builder.setNegativeButton(activity.getResources().getString(R.string.exit_hi_board_guide_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkBox.isChecked()) {
                        QuickGameSpWrapper.putBooleanWithContext(activity,
                            "exit_guide_hiboard_no_more_remind", true);
                        HiBoardReporter.reportNotRemindGuideDialog(activity, "2");
                    }
                    HiBoardReporter.reportGuideDialogEvent(activity, "2");
                    dialog.dismiss();
                    guideView = null;
                    // finishGame also clears guideDialog and context, but only when the activity
                    // is still alive.
                    finishGame(activity);
                    long endTime = System.currentTimeMillis();
                    long durationSecs = endTime - startTime;
                    HiBoardReporter.reportGuideDialogDuration(activity, "4", durationSecs);
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.setView(guideView);
        guideDialog = alertDialog;
        guideDialog.show();
        layoutDialog(activity);
    }

    public boolean tryShowExitGuide(Activity activity) {
        // context is stored before the checks, so it stays set even when the method returns false.
        this.context = activity;

        if (!canShowDialog(activity)) {
            return false;
        }

        // The flag is written by either exit-dialog button when the checkbox is ticked. Once true,
        // the exit guide is never shown again from this method.
        if (QuickGameSpWrapper.getBooleanWithContext(activity, "exit_guide_hiboard_no_more_remind",
            false)) {
            FastLogUtils.wF(TAG, "exit not remind hiboard guide dialog.");
            return false;
        }
        // 执行弹窗逻辑
        showExitGuide(activity);
        return true;
    }
}
