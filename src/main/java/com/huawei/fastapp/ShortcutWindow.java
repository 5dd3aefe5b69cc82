/*
 * Shows a one-time floating prompt at the bottom of the game screen, either an add-to-home-screen
 * card or a revisit tip, as its own application window through WindowManager.
 * showAddShortcutWindow decides whether to prompt and which prompt to use from a whitelist, the
 * launch info and a host config value. A schedule method then creates a main-looper Handler and
 * posts the show step 8000 ms later. The show step checks canShow, inflates and adds rootView, and
 * posts a 5000 ms hide step. Clicks, timeouts, closeWindow and cancelCallbacks all share rootView,
 * handler and the two Runnable fields through the single INSTANCE.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.quickgame.module.shortcut.ShortcutCommonUtils;
import com.huawei.quickgame.module.shortcut.ShortcutConfigManager;
import com.huawei.quickgame.quickmodule.api.whitelist.NetworkLessWhiteListManager;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

/**
 * Acts as the click listener for the close icon and the add button of both layouts, so onClick
 * tells them apart by view id.
 */
public class ShortcutWindow implements View.OnClickListener {
    public static final String TAG = "ShortcutWindow";
    public static final String SHORTCUT_OPTION_DISABLED = "0";
    /**
     * Delay between scheduling and showing the prompt; HIDE_DELAY_MS is how long a shown prompt
     * stays before its timeout removes it.
     */
    public static final long SHOW_DELAY_MS = 8000;
    public static final long HIDE_DELAY_MS = 5000;
    public static  final int MARGIN_DP=12;
    public static  final int ICON_SIZE_DP=40;
    /**
     * Same value as the platform WRAP_CONTENT constant, used as the window height so the card
     * sizes to its layout.
     */
    public static  final int WRAP_CONTENT=-2;
    public static final ShortcutWindow INSTANCE = new ShortcutWindow();
    /**
     * Cleared by shouldSkipShortcut on its first full check, so at most one prompt is attempted
     * until reset() sets it back to true.
     */
    public boolean firstLogin = true;
    /**
     * Pending show step; the after-delay methods set it to null once they have run, so
     * cancelCallbacks has nothing left to remove.
     */
    public Runnable showRunnable;
    /**
     * Pending hide step; the timeout handlers set it to null once they have run.
     */
    public Runnable hideRunnable;
    /**
     * Created only by scheduleRevisitTip or scheduleAddShortcut, so a show method called before
     * either of them has no handler to post its hide step on.
     */
    public Handler handler;
    /**
     * Fallback icon for the add-shortcut card, used when the launch info has no page path.
     */
    public Bitmap bitmap;
    /**
     * The view currently added to the window manager; a non-null value is what closeWindow and
     * removeShortcutView treat as a shown prompt.
     */
    public View rootView;

    public static ShortcutWindow getInstance() {
        return INSTANCE;
    }

    /**
     * Static gate checked right before inflating. It needs a live Activity whose decor view
     * already has a window token, because adding a window without that token fails. It also
     * refuses when a shortcut was already requested or exists for this game, or while the auto-add
     * shortcut dialog is up.
     */
    public static boolean canShow(Context context) {
        if (!(context instanceof Activity)) {
            FastLogUtils.wF(TAG, "isCanShow return, context error.");
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            FastLogUtils.wF(TAG, "isCanShow return, activity is Finished.");
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null || decorView.getWindowToken() == null) {
            FastLogUtils.wF(TAG, "isCanShow return, Window is Finished.");
            return false;
        }

        // The game key used for every shortcut lookup here is the launch info's category value.
        String gameName = QuickGameLoader.getInstance().getGameInfo().getCategory();
        if (ShortcutCommonUtils.getCreateShortcut(gameName)){
            FastLogUtils.iF(TAG, "shortcut window exists");
            return false;
        }
        if (ShortcutCommonUtils.isRPKShortcutExist(context, gameName)) {
            FastLogUtils.iF(TAG, "createShortcutView shortcut exist");
            return false;
        }
        if (AutoAddShortcutManager.getInstance().dialogShowing) {
            FastLogUtils.iF(TAG, "show auto add shortcut dialog, not show view");
            return false;
        }
        return true;
    }

    /**
     * Returns true when no prompt should be scheduled. The checks run in order: null context, a
     * pending HiBoard guide dialog, and a repeat call. After that come a source of "0", a shortcut
     * already requested or present, and an autoShortcut extra of "1", which adds the shortcut at
     * once instead of prompting.
     */
    public final boolean shouldSkipShortcut(Context context) {
        if (context == null) {
            FastLogUtils.iF(TAG, "context is null");
            return true;
        }
        if (HiBoardGuideManager.getInstance().canShowDialog(context)) {
            return true;
        }
        if (!firstLogin) {
            FastLogUtils.iF(TAG, "is not first login");
            return true;
        }
        // Set here, after the HiBoard check, so a call that stops at that check does not use up
        // the single attempt.
        firstLogin = false;
        GameLaunchInfo gameInfo = QuickGameLoader.getInstance().getGameInfo();
        String source = gameInfo.getSource();
        FastLogUtils.iF(TAG, "shortcutOption value: " + source);
        if (SHORTCUT_OPTION_DISABLED.equalsIgnoreCase(source)) {
            return true;
        }
        String gameName = gameInfo.getCategory();
        boolean alreadyCalledCreateShortcut = ShortcutCommonUtils.getCreateShortcut(gameName);
        FastLogUtils.iF(TAG, "alreadyCalledCreateShortcut: " + alreadyCalledCreateShortcut);
        if (alreadyCalledCreateShortcut) {
            // 已经调用过创建桌面展示方法
            return true;
        }
        boolean isShortcutExist = ShortcutCommonUtils.isRPKShortcutExist(context, gameName);
        FastLogUtils.iF(TAG, "isShortcutExist: " + isShortcutExist);
        if (isShortcutExist) {
            // 快应用已存在桌面图标
            return true;
        }
        // A missing or unreadable extra is logged and left null, which simply falls through to
        // return false.
        String autoShortcutExtra = null;
        try {
            autoShortcutExtra = QuickGameLoader.getInstance().getGameInfo().getExtra().getString("autoShortcut");
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "get autoShortcut exception:" + exception.getMessage());
        }
        // Auto mode adds the shortcut and reports a "true" result right away; the return value of
        // true stops the window from also being scheduled.
        if ("1".equals(autoShortcutExtra)) {
            FastLogUtils.iF(TAG, "start auto shortcut.");
            ShortcutCommonUtils.addShortcut();
            BiReporter.getInstance().reportShortcutResult(getContext(), BiReporter.BiReportSource.FROM_START_DIALOG, "true");
            return true;
        }
        return false;
    }

    /**
     * Re-arms the single attempt and cancels pending steps; rootView is dropped without a
     * removeView call.
     */
    public void reset() {
        firstLogin = true;
        rootView = null;
        cancelCallbacks();
    }

    /**
     * No-op unless a prompt view is held. Otherwise it cancels both pending steps, removes the
     * view and reports the result as "auto_cancel".
     */
    public void closeWindow() {
        if (null != rootView) {
            FastLogUtils.iF(TAG, "close window");
            cancelCallbacks();
            removeShortcutView();
            BiReporter.getInstance().reportShortcutResult(getContext(), BiReporter.BiReportSource.FROM_START_DIALOG, "auto_cancel");
        }
    }

    /**
     * Builds and shows the revisit tip. The game name inside the content string is tinted with its
     * own colour, and the tip disappears through onRevisitTimeout after HIDE_DELAY_MS.
     */
    public final void showRevisitTipView(Context context) {
        if (context == null) {
            FastLogUtils.iF(TAG, "createShortcutView is null");
            return;
        }
        if (!canShow(context)) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.revisit_shortcut_tip_toast, null);
        ImageView cancel = rootView.findViewById(R.id.imgCloseTipView);
        cancel.setOnClickListener(this);
        TextView tvContent = rootView.findViewById(R.id.tipFloatContent);
        Resources resource = context.getApplicationContext().getResources();
        String gameName = resource.getString(R.string.revisit_floatview_name);
        String content = resource.getString(R.string.revisit_floatview_content, gameName);
        SpannableString spannableString = new SpannableString(content);
        // The span covers the first occurrence of the name; for content "Play X again" and name
        // "X" this gives start 5 and end 6, with the end exclusive.
        int startPosition = content.indexOf(gameName);
        int endPosition = startPosition + gameName.length();
        int style = ContextCompat.getColor(context, R.color.revisit_float_content_color);
        spannableString.setSpan(new ForegroundColorSpan(style), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        ImageView gameIcon = rootView.findViewById(R.id.imgTipGameIcon);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.iF(TAG, "activity is finishing");
                return;
            }
            Resources res = Resources.getSystem();
            // Corner radius of 8 dp converted with the system density, so at density 3.0 it is 24
            // px.
            int radius = (int) (res.getDisplayMetrics().density * 8.0f);
            Glide.with(context)
                .load(R.drawable.icon_60)
                .transform(new RoundedCorners(radius))
                .into(gameIcon);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Adding the view makes the tip visible; the hide step is posted only after this call.
        windowManager.addView(rootView, createLayoutParams(context));
        GameBiReportUtil.reportRevisitTipsShowEvent(context);
        hideRunnable = () -> onRevisitTimeout();
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    /**
     * Builds and shows the add-shortcut card, wiring both the add button and the close icon to
     * onClick. A timeout auto-cancels it after HIDE_DELAY_MS.
     */
    public final void showAddShortcutView(Context context) {
        if (context == null) {
            FastLogUtils.iF(TAG, "createShortcutView is null");
            return;
        }
        if (!canShow(context)) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.add_shortcut_toast, null);
        TextView addTitle = rootView.findViewById(R.id.tvShortcutTitle);
        TextView addContent = rootView.findViewById(R.id.tipFloatContent);
        TextView addShortcut = rootView.findViewById(R.id.tvAddShortcut);
        addShortcut.setOnClickListener(this);
        ImageView cancel = rootView.findViewById(R.id.imgCloseTipView);
        cancel.setOnClickListener(this);
        ImageView gameIcon = rootView.findViewById(R.id.imgGameIcon);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.iF(TAG, "activity is finishing");
                return;
            }
            Object pageIcon = QuickGameLoader.getInstance().getGameInfo().getPagePath();
            // Glide loads the page path when the launch info has one and otherwise the bitmap
            // given to setBitmap.
            Object loadIcon = pageIcon == null ? bitmap : pageIcon;
            Glide.with(context).load(loadIcon).into(gameIcon);
        }
        // Alternative colours and backgrounds apply only when the incell button style is active
        // and the stored style is not the default.
        if (ButtonStyleUtils.isIncellStyle(context) && !AppVersionStore.getInstance().isDefaultStyle()) {
            addShortcut.setBackgroundResource(R.drawable.add_shortcut_bg);
            cancel.setImageResource(R.drawable.clear_icon);
            addTitle.setTextColor(context.getResources().getColor(R.color.shortCutContentColor));
            addContent.setTextColor(context.getResources().getColor(R.color.shortCutHintColor));
            addShortcut.setTextColor(context.getResources().getColor(R.color.shortCutButtonColor));
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(rootView, createLayoutParams(context));
        // The timeout captures this context for its BI report, unlike onClick, which reports with
        // getContext().
        hideRunnable = () -> onAddShortcutTimeout(context);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public final Context getContext() {
        return QuickGameLoader.getInstance().getContext2();
    }

    /**
     * Builds a non-focusable, non-touch-modal window anchored to the bottom. The game keeps input
     * focus, and touches outside the card still reach the windows behind it.
     */
    public final WindowManager.LayoutParams createLayoutParams(Context context) {
        // Width comes from ScreenUtils2.getColumnCount; height is WRAP_CONTENT.
        int display = ScreenUtils2.getColumnCount(context);
        WindowManager.LayoutParams revisitTipParams = new WindowManager.LayoutParams(display, WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSPARENT);
        revisitTipParams.gravity = Gravity.BOTTOM | Gravity.CLIP_HORIZONTAL;
        revisitTipParams.x = 0;
        // With BOTTOM gravity, y is the distance from the bottom edge. For example, a 126 px
        // navigation bar plus 12 dp at density 3.0 (36 px) gives y = 162.
        boolean hasNavBarSpace = ScreenUtils2.hasNavBarSpace(context);
        if (hasNavBarSpace) {
            revisitTipParams.y = ScreenUtils2.getNavigationBarHeight(context) + QAViewUtils.dip2px(MARGIN_DP);
        } else {
            revisitTipParams.y = QAViewUtils.dip2px(MARGIN_DP);
        }
        return revisitTipParams;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Hide step for the revisit tip; unlike the add-shortcut timeout, it sends no BI report.
     */
    public final void onRevisitTimeout() {
        FastLogUtils.iF(TAG, "createRevisitTipView removeShortcutRunnable");
        removeShortcutView();
        hideRunnable = null;
    }

    @Override
    public void onClick(View view) {
        // Close reports "false", and add requests the shortcut and then reports "true". Both
        // remove the view and cancel pending steps, so the timeout cannot fire later and report a
        // second result.
        int vId = view.getId();
        if (R.id.imgCloseTipView == vId) {
            removeShortcutView();
            cancelCallbacks();
            BiReporter.getInstance().reportShortcutResult(getContext(), BiReporter.BiReportSource.FROM_START_DIALOG, "false");
        } else if (R.id.tvAddShortcut == vId) {
            ShortcutCommonUtils.addShortcut();
            removeShortcutView();
            cancelCallbacks();
            BiReporter.getInstance().reportShortcutResult(getContext(), BiReporter.BiReportSource.FROM_START_DIALOG, "true");
        }
    }

    /**
     * Hide step for the add-shortcut card; it reports "auto_cancel" and clears hideRunnable so
     * cancelCallbacks skips it.
     */
    public final void onAddShortcutTimeout(Context context) {
        FastLogUtils.iF(TAG, "removeShortcutRunnable");
        removeShortcutView();
        BiReporter.getInstance().reportShortcutResult(context, BiReporter.BiReportSource.FROM_START_DIALOG, "auto_cancel");
        hideRunnable = null;
    }

    /**
     * Show step posted by scheduleRevisitTip; it resolves the context at run time, 8 s after
     * scheduling, so canShow checks the current activity state.
     */
    public final void showRevisitTipAfterDelay() {
        FastLogUtils.iF(TAG, "createRevisitTipView");
        showRevisitTipView(getContext());
        showRunnable = null;
    }

    public final void showAddShortcutAfterDelay() {
        FastLogUtils.iF(TAG, "createShortcutView");
        showAddShortcutView(getContext());
        showRunnable = null;
    }

    /**
     * 定时8S调用展示方法
     */
    public final void scheduleRevisitTip() {
        // Each schedule call replaces handler with a new main-looper Handler before posting, and
        // the hide step is later posted on this same handler.
        handler = new Handler(Looper.getMainLooper());
        showRunnable = () -> showRevisitTipAfterDelay();
        handler.postDelayed(showRunnable, SHOW_DELAY_MS);
    }

    /**
     * 定时8S调用展示方法
     */
    public final void scheduleAddShortcut() {
        handler = new Handler(Looper.getMainLooper());
        showRunnable = () -> showAddShortcutAfterDelay();
        handler.postDelayed(showRunnable, SHOW_DELAY_MS);
    }

    /**
     * Removes whichever of the show and hide steps are still pending on the current handler; it
     * does nothing when no schedule method has run yet.
     */
    public final void cancelCallbacks() {
        if (handler != null) {
            FastLogUtils.iF(TAG, "handler remove runnable");
            if (showRunnable != null) {
                handler.removeCallbacks(showRunnable);
            }
            if (hideRunnable != null) {
                handler.removeCallbacks(hideRunnable);
            }
        }
    }

    /**
     * Removes rootView through the window manager of getContext() rather than the context used to
     * add it.
     */
    public void removeShortcutView() {
        if (null != rootView) {
            Context context = getContext();
            if (context != null) {
                try {
                    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(rootView);
                    FastLogUtils.iF(TAG, "remove shortcut view");
                } catch (RuntimeException e) {
                    FastLogUtils.wF(TAG, "remove shortcut view fail");
                }
            }
            // Clearing rootView makes later calls to this method and to closeWindow no-ops.
            rootView = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 再访问弹窗
     * 新游戏或快应用未创建过桌面图标时，在游戏启动8S后，显示引导弹窗
     */
    public void showAddShortcutWindow() {
        // 在名单中，不展示桌面图标
        if (NetworkLessWhiteListManager.INSTANCE.getPkgNameWhiteList(getContext())
                .contains(QuickGameLoader.getInstance().getGameInfo().getCategory())) {
            FastLogUtils.iF(TAG, "Game name is contains in NameWhiteList");
            return;
        }
        // shouldSkipShortcut runs before the host config is read, so a config value of 0 still
        // uses up the one attempt until reset().
        if (shouldSkipShortcut(getContext())) {
            return;
        }
        // App-market launches show the add-shortcut card only when the config value is 1; every
        // other value shows nothing.
        if (OpenSourceManager.getInstance().isAppMarket()) {
            // 应用市场
            int configValue = ShortcutConfigManager.getInstance().getDialogConfig(getContext(), "game.mge.aglaunch.config");
            FastLogUtils.iF(TAG, "showAddShortcutWindow isOpenByAppMarket configValue = " + configValue);
            if (1 == configValue) {
                scheduleAddShortcut();
            }
        } else if (OpenSourceManager.getInstance().isLiteGamesHost(getContext())) {
            // 款小游
            int configValue = ShortcutConfigManager.getInstance()
                    .getDialogConfig(getContext(), "game.mge.mglaunch.config");
            FastLogUtils.iF(TAG, "showAddShortcutWindow isOpenByPetalLiteGame configValue = " + configValue);
            // For the lite-games host, 0 shows nothing, 2 shows the revisit tip, and any other
            // value shows the add-shortcut card.
            if (configValue == 0) {
                // 不显示弹窗
                return;
            }
            if (2 == configValue) {
                scheduleRevisitTip();
            } else {
                scheduleAddShortcut();
            }
        } else {
            FastLogUtils.iF(TAG, "showAddShortcutWindow: is open by other.");
            // Launches from any other source get the add-shortcut card without a config lookup.
            scheduleAddShortcut();
        }
    }
}
