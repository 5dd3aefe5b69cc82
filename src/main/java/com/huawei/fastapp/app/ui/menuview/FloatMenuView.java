/*
 * Shows a floating capsule menu (mini, more and download buttons) that can be dragged and whose
 * position is saved per package as fractions of the screen size. Construction reads screen
 * metrics, wipes positions saved before a one-time preference flag, inflates the buttons and
 * registers a layout listener that rescales the position when the screen size changes.
 * setPackageName arms a one-shot layout callback that restores the saved position; enableDragging
 * allows this only when draggable is TRUE, or when it is null and minVersionCode is below 1070.
 * All touches are intercepted: a down event paints the pressed state, and each move past 3px
 * shifts the margins, clamped to the screen. On up, a tap is dispatched to the button it hit,
 * while a drag saves the position on a worker thread.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.MenuPosition;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.PreferenceUtils;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.DarkModeMenu;
import com.huawei.fastapp.ArgsFormatter;
import com.huawei.fastapp.IMenuLifecycle;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Option menu of fastapp
 *
 */
public class FloatMenuView extends CommonMenuView implements IMenuLifecycle, DarkModeMenu {
    public static final String LOG_TAG = "FloatMenuView";

    /**
     * Per-event pixel threshold. lastRawX/Y are updated on every move, so a drag that advances 3px
     * or less per event never moves the menu.
     */
    public static final int MOVE_THRESHOLD = 3;

    /**
     * Only consulted while draggable is null: values below 1070 allow dragging and position
     * restore, while 1070 and above disable both.
     */
    public int minVersionCode = 1070;

    /**
     * When true, a real move clears the pressed-state drawable by resetting all button
     * backgrounds.
     */
    public boolean drag = false;

    public FrameLayout.LayoutParams layoutParams;

    public WindowManager windowManager;

    /**
     * Raw screen coordinates of the previous DOWN or MOVE event, so each move delta is per event,
     * not measured from the start of the gesture.
     */
    public float lastRawX;

    public float lastRawY;

    /**
     * Set once any move exceeds the threshold; on ACTION_UP it chooses between dispatching a click
     * and saving the position.
     */
    public boolean isMoved;

    public View vline;

    public View rlMini;

    public ImageView ivMini;

    public View rlDots;

    public ImageView ivDots;

    /**
     * Reused by every hit test to avoid allocating a Rect per touch event.
     */
    public Rect tmpRect = new Rect();

    /**
     * Display size in pixels; applyConfiguration compares new metrics against these to detect a
     * size change.
     */
    public int screenWidth;

    public int screenHeight;

    public int statusBarHeight;

    public float menuBarWidth;

    public float menuBarHeight;

    public View.OnClickListener miniBtnListener;

    public View.OnClickListener moreBtnListener;

    public String packageName;

    public TrivialDbLogic dbLogic;

    /**
     * Tri-state: an explicit TRUE or FALSE overrides the minVersionCode rule, and null falls back
     * to it.
     */
    public Boolean draggable;

    public TipStateProvider tipStateProvider;

    public GlobalLayoutListener globalLayoutListener;

    /**
     * Only when true does a screen-size change rescale the margins; set after a restore or a save.
     */
    public boolean positionRestored = false;

    /**
     * Constructors
     * @param context context
     */
    public FloatMenuView(Context context) {
        this(context, null);
    }

    /**
     * Constructors
     * @param context context
     * @param attrs attrs
     */
    public FloatMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructors
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public FloatMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The metrics and the database helper are set up before inflation. The layout params read
        // at the end are normally null here, because a view gets its params only when added to a
        // parent; later code re-fetches them when null.
        super(context, attrs, defStyleAttr);
        initManagers(context);
        inflateMenu(context);
        globalLayoutListener = new GlobalLayoutListener(new WeakReference<>(this));
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    }

    /**
     * Static entry points used by the layout callbacks; they forward to private methods on the
     * given instance.
     */
    public static void onViewReady(final FloatMenuView floatMenuView) {
        floatMenuView.enableDragging();
    }

    public static void onGlobalLayoutChanged(final FloatMenuView floatMenuView) {
        floatMenuView.applyConfiguration();
    }

    /**
     * Removes the saved position for one package; any failure is logged and swallowed.
     */
    public static void deletePosition(Context context, String packageName) {
        try {
            TrivialDbLogic dbLogic = new TrivialDbLogic(context);
            dbLogic.delete(packageName);
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "delete position err");
        }
    }

    /**
     * Runs on every global layout and configuration change, but does nothing unless the display
     * size changed. It rescales the menu's centre-to-end distance and its offset below the status
     * bar by the ratio of new to old size. Example: old 1080x2340, marginEnd 200, bar width 160,
     * top 500, status 80; new 2340x1080. Width ratio 280/1080≈0.259 gives 2340×0.259−80≈526;
     * height ratio 420/2340≈0.179 gives 193+80≈273, before clamping. The current statusBarHeight
     * is used for both the old and the new side.
     */
    private void applyConfiguration() {
        statusBarHeight = ScreenUtils2.getStatusBarHeight(getContext());
        int newScreenWidth;
        int newScreenHeight;
        if (null != windowManager) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics outPoints = new DisplayMetrics();
            defaultDisplay.getMetrics(outPoints);
            newScreenWidth = outPoints.widthPixels;
            newScreenHeight = outPoints.heightPixels;
        } else {
            newScreenWidth = getResources().getDisplayMetrics().widthPixels;
            newScreenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        boolean sizeHasChanged = newScreenWidth != screenWidth || newScreenHeight != screenHeight;
        if (sizeHasChanged) {
            FastLogUtils.d(LOG_TAG,
                "applyConfiguration-->,screenWidth:" + screenWidth + ",screenHeight:" + screenHeight
                    + ",newScreenWidth:" + newScreenWidth + ",newScreenHeight:" + newScreenHeight + ",statusBarHeight:"
                    + statusBarHeight);
            int oldScreenWidth = screenWidth;
            int oldScreenHeight = screenHeight;
            screenWidth = newScreenWidth;
            screenHeight = newScreenHeight;
            if (positionRestored) {
                if (null == layoutParams) {
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                }
                double widthRatio = (layoutParams.getMarginEnd() + menuBarWidth / 2.0) / (oldScreenWidth * 1.0);
                double heightRatio =
                    (layoutParams.topMargin - statusBarHeight) / (oldScreenHeight * 1.0);
                layoutParams.setMarginEnd((int) (newScreenWidth * widthRatio - menuBarWidth / 2.0));
                layoutParams.topMargin = (int) (newScreenHeight * heightRatio + statusBarHeight);
                setMenuLocation(layoutParams);
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * One-time migration: while the preference is missing or "false", all saved positions in the
     * database are deleted and the preference becomes "true", so later constructions keep their
     * rows.
     */
    private void clearOutdatedPosition() {
        String appVersion = PreferenceUtils.getString(getContext(), "floatMenuPositionUpdate",
            String.valueOf(false));
        if (String.valueOf(false).equals(appVersion)) {
            FastLogUtils.d(LOG_TAG, "Need update, delete saved position");
            dbLogic.deleteAll();
            PreferenceUtils.putString(getContext(), "floatMenuPositionUpdate",
                String.valueOf(true));
        }
    }

    private boolean shouldHandleTouch(int action) {
        // MOVE事件根据draggable和最小版本决定丢弃与否，其他非MOVE事件不丢弃
        if (action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        // An explicit draggable setting wins over the version rule below.
        if (null != draggable) {
            return draggable;
        }
        // 最小版本不低于1070时默认不拖动
        return 1070 <= minVersionCode ? false : true;
    }

    /**
     * Tests mini, then dots, then download; the first button whose hit rectangle contains the
     * touch gets its listener called. A tap outside all three is only logged.
     */
    private void dispatchClickEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isPointInView(rlMini, x, y)) {
            if (null != miniBtnListener) {
                miniBtnListener.onClick(rlMini);
            }
        } else if (isPointInView(rlDots, x, y)) {
            if (null != moreBtnListener) {
                moreBtnListener.onClick(rlDots);
            }
        } else if (isPointInView(rlDownload, x, y)) {
            if (null != downloadAPPListener) {
                downloadAPPListener.onClick(rlDownload);
            }
        } else {
            FastLogUtils.d(LOG_TAG, " ");
        }
    }

    /**
     * getHitRect fills tmpRect with the view's bounds in its parent's coordinates, which the touch
     * coordinates are compared against directly.
     */
    private boolean isPointInView(@NonNull View view, int x, int y) {
        view.getHitRect(tmpRect);
        boolean res = tmpRect.contains(x, y);
        FastLogUtils.d(LOG_TAG,
            "hitInView---->,getX:" + x + ",getY:" + y + ",tmpRect:" + tmpRect + ",hitResult:" + res + ",view:" + view);
        return res;
    }

    /**
     * The bar size comes from dimension resources in pixels. Screen size comes from the default
     * display when a WindowManager was obtained, otherwise from the resource display metrics.
     */
    private void initScreenMetrics() {
        menuBarWidth = getContext().getResources().getDimension(R.dimen.menu_bar_width);
        menuBarHeight = getContext().getResources().getDimension(R.dimen.menu_bar_height);
        statusBarHeight = ScreenUtils2.getStatusBarHeight(getContext());
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * dbLogic must exist before clearOutdatedPosition deletes through it, and windowManager must
     * be resolved before initScreenMetrics reads the display.
     */
    private void initManagers(Context context) {
        dbLogic = new TrivialDbLogic(getContext());
        clearOutdatedPosition();
        Object systemService = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }

        initScreenMetrics();
    }

    /**
     * The download views are bound before applyDarkModeResources, so the first theme pass also
     * styles them through resetDownloadBtnDarkMode.
     */
    private void inflateMenu(Context context) {
        View contentView = LinearLayout.inflate(context, R.layout.menu_view_layout, null);
        vline = contentView.findViewById(R.id.vline);
        rlMini = contentView.findViewById(R.id.rl_menu_mini);
        AccessibilityHelper.setAccessibilityInfo(rlMini, "", Button.class.getName(), true, false);
        ivMini = contentView.findViewById(R.id.menu_mini);
        rlDots = contentView.findViewById(R.id.rl_menu_dots);
        AccessibilityHelper.setAccessibilityInfo(rlDots, "", Button.class.getName(), true, false);
        ivDots = contentView.findViewById(R.id.menu_dots);
        initDownloadButtonView(contentView);
        setStatusImageView(context, ivDots);
        applyDarkModeResources();
        LinearLayout.LayoutParams lpCont = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lpCont);
        addView(contentView);
    }

    /**
     * Null or malformed input returns defVal; restorePosition passes -1 as a sentinel for an
     * unusable saved value.
     */
    private float parseFloatOrDefault(String str, float defVal) {
        float res;
        try {
            res = Float.parseFloat(str);
        } catch (NumberFormatException | NullPointerException ex) {
            res = defVal;
            FastLogUtils.e(LOG_TAG, "parseFloat throw");
        }
        return res;
    }

    /**
     * Each view is null-checked, so this can run before or after inflation.
     */
    private void applyDarkModeResources() {
        if (null != ivMini) {
            ivMini.setImageResource(darkMode ? R.drawable.ic_menubar_mini_darkmode : R.drawable.ic_menubar_mini);
        }
        if (null != rlMini) {
            rlMini.setBackgroundResource(darkMode ? R.drawable.capsule_white_right : R.drawable.capsule_black_right);
        }
        if (null != rlDots) {
            rlDots.setBackgroundResource(darkMode ? R.drawable.capsule_white_left : R.drawable.capsule_black_left);
        }
        if (null != vline) {
            vline.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
        }
        //根据颜色模式设置下载按钮背景
        resetDownloadBtnDarkMode();
    }

    /**
     * Restores the saved position when draggable is TRUE, or when it is null and minVersionCode is
     * below 1070 (e.g. null and 1060 restores; FALSE only logs). It runs on every onResume, so the
     * position is re-read from the database each time.
     */
    private void enableDragging() {
        if (null != draggable || minVersionCode < 1070) {
            if (null == draggable || draggable) {
                if (null == layoutParams) {
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                }
                restorePosition(layoutParams);
                setLayoutParams(layoutParams);
                positionRestored = true;
                return;
            }
        }
        FastLogUtils.d(LOG_TAG, "draggable false");
    }

    /**
     * Restores the unpressed capsule backgrounds; there are no null checks, so the views must
     * already be inflated.
     */
    private void resetButtonBackgrounds() {
        rlMini.setBackgroundResource(darkMode ? R.drawable.capsule_white_right : R.drawable.capsule_black_right);
        rlDots.setBackgroundResource(darkMode ? R.drawable.capsule_white_left : R.drawable.capsule_black_left);
        rlDownload.setBackgroundResource(darkMode ? R.drawable.menubar_middle_darkmode : R.drawable.menubar_middle);
    }

    /**
     * The percentages are computed on the calling thread from the current layoutParams and saved
     * on a worker thread. Example: marginEnd 200, bar 160, width 1080 gives "0.259..."; topMargin 500, status
     * bar 80, height 2340 gives 420/2340 ≈ 0.179.
     */
    private void storePosition() {
        // Marked here as well, so that after a first drag later screen-size changes rescale the
        // new position.
        positionRestored = true;
        final String widthPercentStr =
            String.valueOf((layoutParams.getMarginEnd() + menuBarWidth / 2.0) / (screenWidth * 1.0));
        final String heightPercenStr =
            String.valueOf((layoutParams.topMargin - statusBarHeight) / (screenHeight * 1.0));
        // Copied into a local so the worker thread saves under the package name current at save
        // time.
        final String savedPackageName = packageName;
        Runnable storePositionTask = () -> {
            MenuPosition info = new MenuPosition();
            info.setPackageName(savedPackageName);
            info.setWidthPercent(widthPercentStr);
            info.setHeightPercent(heightPercenStr);
            FastLogUtils.d(LOG_TAG, "storePosition : save position = " + info);
            dbLogic.save(info);
        };
        ThreadUtils.execute(storePositionTask);
    }

    /**
     * On ACTION_DOWN, swaps in the pressed drawable for the button under the finger;
     * resetButtonBackgrounds undoes it on up or during a drag.
     */
    private void setBtnPressMode(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isPointInView(rlMini, x, y)) {
            rlMini.setBackgroundResource(darkMode ? R.drawable.dark_press_right : R.drawable.light_press_right);
        } else if (isPointInView(rlDots, x, y)) {
            rlDots.setBackgroundResource(darkMode ? R.drawable.dark_press_left : R.drawable.light_press_left);
        } else if (isPointInView(rlDownload, x, y)) {
            rlDownload.setBackgroundResource(darkMode ? R.drawable.dark_press_middle : R.drawable.light_press_middle);
        } else {
            FastLogUtils.d(LOG_TAG, " ");
        }
    }

    /**
     * Clamps marginEnd to [0, screenWidth−menuBarWidth] and topMargin to [statusBarHeight,
     * screenHeight−menuBarHeight]. With width 1080 and bar 160, 1000 becomes 920 and −20 becomes
     * 0. Because the lower bounds are checked last, they win when the screen is smaller than the
     * bar.
     */
    private void setMenuLocation(FrameLayout.LayoutParams layoutParams) {
        if (null == layoutParams) {
            return;
        }
        if (layoutParams.getMarginEnd() >= screenWidth - menuBarWidth) {
            layoutParams.setMarginEnd((int) (screenWidth - menuBarWidth));
        }
        if (layoutParams.getMarginEnd() <= 0) {
            layoutParams.setMarginEnd(0);
        }
        if (layoutParams.topMargin >= screenHeight - menuBarHeight) {
            layoutParams.topMargin = (int) (screenHeight - menuBarHeight);
        }
        if (layoutParams.topMargin <= statusBarHeight) {
            layoutParams.topMargin = statusBarHeight;
        }
        FastLogUtils.d(LOG_TAG, "Get end = " + layoutParams.getMarginEnd());
        FastLogUtils.d(LOG_TAG, "Get top = " + layoutParams.topMargin);
    }

    /**
     * Restore position
     */
    public void restorePosition(FrameLayout.LayoutParams iLayoutParams) {
        List<MenuPosition> infoList = dbLogic.query(packageName);
        if (!ArgsFormatter.isEmpty(infoList)) {
            MenuPosition info = infoList.get(0);
            FastLogUtils.d(LOG_TAG, "restorePosition-->info:" + info + ",mPackageName:" + packageName);
            double widthPercent = parseFloatOrDefault(info.getWidthPercent(), -1.0F);
            double heightPercent = parseFloatOrDefault(info.getHeightPercent(), -1.0F);
            if (widthPercent == -1.0 || heightPercent == -1.0) {
                return;
            }
            iLayoutParams.setMarginEnd(
                (int) (screenWidth * widthPercent - menuBarWidth / 2.0));
            iLayoutParams.topMargin = (int) (screenHeight * heightPercent + statusBarHeight);
            setMenuLocation(iLayoutParams);
        }
    }

    /**
     *
     * @return rlDots
     */
    public View getRlMore() {
        return rlDots;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rescales on rotation or resize even if no global layout callback has fired yet.
        applyConfiguration();
    }

    /**
     * Do when this view is destoryed.
     */
    @Override
    public void onDestroy() {
        if (null != globalLayoutListener) {
            // Removing a listener through a dead ViewTreeObserver throws IllegalStateException,
            // hence the isAlive check.
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-applies the saved position before the superclass resume handling.
        enableDragging();
        super.onResume();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Child buttons never receive touches; clicks are found by hit-testing in onTouchEvent
        // instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTipShowing = null != tipStateProvider && tipStateProvider.isTipShowing();
        // While a tip is showing, every event is refused. Returning false on a filtered MOVE only
        // drops that event, so a non-draggable menu still gets DOWN and UP and can be tapped.
        if (!shouldHandleTouch(event.getAction()) || isTipShowing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                isMoved = false;
                setBtnPressMode(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                FastLogUtils.d(LOG_TAG, "dx:" + dx + ",dy:" + dy + ",isMoved:" + isMoved);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (Math.abs(dx) > MOVE_THRESHOLD || Math.abs(dy) > MOVE_THRESHOLD) {
                    if (drag) {
                        resetButtonBackgrounds();
                    }
                    isMoved = true;
                    if (null == layoutParams) {
                        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    }

                    // Example: in LTR, a 10px drag to the right lowers marginEnd by 10, moving the
                    // menu toward the right edge; in RTL the sign flips.
                    if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) { // in LTR the end margin is on the right
                        layoutParams.setMarginEnd((int) (layoutParams.getMarginEnd() - dx));
                    } else {
                        layoutParams.setMarginEnd((int) (layoutParams.getMarginEnd() + dx));
                    }
                    layoutParams.topMargin = (int) (layoutParams.topMargin + dy);

                    setMenuLocation(layoutParams);
                    setLayoutParams(layoutParams);
                }
                break;
            // A gesture counts as a tap only if no move exceeded the threshold; otherwise the
            // final position is saved.
            case MotionEvent.ACTION_UP:
                resetButtonBackgrounds();
                if (!isMoved) {
                    dispatchClickEvent(event);
                } else {
                    storePosition();
                }
                break;
            // Other actions such as ACTION_CANCEL also save a drag in progress, since no ACTION_UP
            // will follow.
            default:
                if (isMoved) {
                    storePosition();
                }
                break;
        }
        return true;
    }

    /**
     * Deletes saved positions for every package, unlike the static deletePosition.
     */
    public void clearPosition() {
        if (null != dbLogic) {
            dbLogic.deleteAll();
        }
    }

    @Override
    public void resetBtnBackground(){
        // Backgrounds are cleared first and then set to the dark-mode capsule drawables, whatever
        // the current darkMode value.
        rlMini.setBackground(null);
        rlDots.setBackground(null);
        rlDownload.setBackground(null);
        rlMini.setBackgroundResource(R.drawable.menubar_darkmode_right);
        rlDots.setBackgroundResource(R.drawable.menubar_darkmode_left);
        rlDownload.setBackgroundResource(R.drawable.menubar_darkmode_middle);
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        // applyDarkModeResources reads darkMode, so it must run after the superclass call.
        super.setDarkMode(darkMode);
        applyDarkModeResources();
    }

    @Override
    public void setDownloadClickListener(View.OnClickListener onClickListener) {
        this.downloadAPPListener = onClickListener;
    }
    /**
     * set drag resource
     * @param drag drag
     */
    public void setDrag(boolean drag) {
        this.drag = drag;
        // Re-applies the drawables after the flag changes.
        applyDarkModeResources();
    }

    public void setDraggable(Boolean draggable) {
        // Read on the next touch and on the next enableDragging; null restores the minVersionCode
        // rule.
        this.draggable = draggable;
    }

    public void setIOnGetTipState(TipStateProvider iOnGetStartTipState) {
        this.tipStateProvider = iOnGetStartTipState;
    }

    /**
     * set minVersionCode
     * @param minVersionCode minVersionCode
     */

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    @Override
    public void setMiniBtnClickListener(View.OnClickListener onClickListener) {
        this.miniBtnListener = onClickListener;
    }

    @Override
    public void setMoreClickListener(View.OnClickListener onClickListener) {
        this.moreBtnListener = onClickListener;
    }

    /**
     * set PackageName
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        // Once laid out, bring the menu to front and restore its position.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback unregisters itself first, so the restore runs once instead of on
                // every layout pass, where it would snap back a menu the user just moved.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bringToFront();
                onViewReady(FloatMenuView.this);
            }
        });
    }

    /**
     * While this reports true, onTouchEvent refuses every event.
     */
    public interface TipStateProvider {
        /**
         * 获取提示状态
         */
        boolean isTipShowing();
    }

    /**
     * Static and holding only a weak reference, so the persistent layout listener does not keep a
     * discarded menu alive. It fires on every layout pass, and applyConfiguration ignores passes
     * where the screen size is unchanged.
     */
    public static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public WeakReference<FloatMenuView> viewRef;

        /**
         * FloatMenuView
         * @param viewRef viewRef
         */
        public GlobalLayoutListener(WeakReference<FloatMenuView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void onGlobalLayout() {
            final FloatMenuView floatMenuView = ArgsFormatter.getReferent(viewRef);
            if (null != floatMenuView) {
                onGlobalLayoutChanged(floatMenuView);
            }
        }
    }
}
