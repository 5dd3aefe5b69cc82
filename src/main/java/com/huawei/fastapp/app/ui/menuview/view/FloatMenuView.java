/*
 * Implements a floating menu that takes every touch on itself, tells taps from drags with a
 * 3-pixel slop, and sends a tap to whichever of the mini, more or download buttons contains the
 * point. Dragging moves the menu by changing the end and top margins of its FrameLayout params,
 * clamped so it stays on screen and below the status bar. When a drag ends, the position is saved
 * per package as fractions of the screen size, and it is read back on resume, on the first layout
 * after setPackageName, and on size changes of fit-screen pages. The screen and status bar sizes
 * held in fields feed these calculations and are refreshed on every global layout and
 * configuration change.
 */
package com.huawei.fastapp.app.ui.menuview.view;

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

import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.ActivityLifecycle;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.DetailButtonListener;
import com.huawei.fastapp.FloatMenuPositionInfo;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.StorageUtils4;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatMenuView extends CommonMenuView 
                                implements DetailButtonListener, ActivityLifecycle {

    public static final String TAG = "FloatMenuView";
    /**
     * Pixels a single move event must exceed on either axis before the gesture counts as a drag.
     */
    public static final int DRAG_SLOP = 3;
    public TrivialDbLogic dbLogic;
    public Rect hitRect = new Rect();
    public TipStateProvider tipStateProvider;
    /**
     * When true, a move that passes the slop also clears the pressed button background.
     */
    public boolean isDrag = false;
    /**
     * FastApp min supported version
     */
    public int minVersionCode = 1070;
    /**
     * pointer has moved flag
     */
    public boolean isMoved;
    /**
     * position has been stored or restored
     */
    public boolean positionApplied = false;
    public OnClickListener miniBtnClickListener;
    public OnClickListener moreClickListener;
    /**
     * page display info
     */
    public PageConfig displayInfo;
    public WindowManager windowManager;
    public View vline1;
    /**
     * menu statusbar height
     */
    public int statusBarHeight;
    /**
     * listener that updates the screen size on layout
     */
    public WeakHostLayoutListener globalLayoutListener;
    /**
     * package name
     */
    public String packageName;
    public float lastRawX;
    public float lastRawY;
    public View miniBtnView;
    public View rlMore;
    public ImageView miniIcon;
    public ImageView moreIcon;
    public int screenWidth;
    public int screenHeight;
    /**
     * Menu size in pixels from dimension resources, used to keep the menu on screen and to find
     * its centre.
     */
    public float menuWidth;
    public FrameLayout.LayoutParams menuLayoutParams;
    public float menuHeight;
    /**
     * Null means unset, in which case minVersionCode decides whether the menu can be dragged.
     */
    public Boolean draggable;

    public FloatMenuView(Context context) {
        this(context, null);
    }

    public FloatMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters. initComponents fills the database helper, the window manager and the size
     * fields before initView builds the buttons, and the layout listener keeps the screen size
     * fields current after that. The params read at the end may still be null before the view is
     * attached, so each later user reads them again when they are null.
     */
    public FloatMenuView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponents(context);
        initView(context);
        globalLayoutListener = new WeakHostLayoutListener(new WeakReference<>(this));
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        menuLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    }

    public static void restorePositionOf(FloatMenuView host) {
        host.restorePosition();
    }

    public static void updateScreenOf(FloatMenuView host) {
        host.updateScreenSize();
    }

    @Override
    public void setMoreClickListener(final OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setMinVersionCode(int versionCode) {
        this.minVersionCode = versionCode;
    }

    /**
     * Clears all stored menu positions only once. The flag is kept as the text true or false in
     * storage and is read as false when missing. It is set to true after the clear, so later
     * constructions skip this step. dbLogic must already exist.
     */
    private void migratePosition() {
        String hasUpdated = StorageUtils4.getString(getContext(),
                "floatMenuPositionUpdate", String.valueOf(false));
        if (String.valueOf(false).equals(hasUpdated)) {
            // flush table
            dbLogic.clearFloatMenuPositions();
            StorageUtils4.putString(getContext(),
                    "floatMenuPositionUpdate", String.valueOf(true));
        }
    }

    /**
     * Deletes the stored menu position of the given package, ignoring any failure.
     *
     * @param context Context
     */
    public static void deletePositionRecord(Context context, String pkgName) {
        try {
            new TrivialDbLogic(context).deleteFloatMenuPosition(pkgName);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Set up a responder for miniBtn click events;
     */
    @Override
    public void setMiniBtnClickListener(OnClickListener miniBtnClickListener) {
        this.miniBtnClickListener = miniBtnClickListener;
    }

    public View getRlMore() {
        return rlMore;
    }

    /**
     * setDrag,Is it being dragged?
     */
    public void setDrag(boolean drag) {
        // Re-applying the normal resources also drops any pressed background the drag left behind.
        isDrag = drag;
        applyDarkMode();
    }

    /**
     * setDownloadClickListener
     */
    @Override
    public void setDownloadClickListener(OnClickListener onClickListener) {
        this.downloadAPPListener = onClickListener;
    }

    /**
     * setIOnGetTipState,set state get interface.
     */
    public void setIOnGetTipState(TipStateProvider tipState) {
        this.tipStateProvider = tipState;
    }

    public void setDraggable(Boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * setDarkMode
     */
    @Override
    public void setDarkMode(boolean darkMode) {
        super.setDarkMode(darkMode);
        applyDarkMode();
    }

    /**
     * Applies the dark or light resources to the menu buttons.
     */
    private void applyDarkMode() {
        if (miniIcon != null) {
            miniIcon.setImageResource(darkMode ? 1896351434
                    : 1896351433);
        }
        if (miniBtnView != null) {
            miniBtnView.setBackgroundResource(darkMode ? 1896350192
                    : 1896350189);
        }
        if (rlMore != null) {
            rlMore.setBackgroundResource(darkMode ? 1896350190
                    : 1896350187);
        }
        if (null != vline1) {
            vline1.setBackgroundResource(darkMode ? 1896350191 : 1896350188);
        }
        // Also updates the download button and, if it was already revealed, restores its shown
        // state.
        resetDownloadBtnDarkMode();
    }

    private void initView(Context context) {
        // The menu content is inflated separately and added as one wrap-content child.
        // applyDarkMode runs only after every view has been looked up, so its null checks find
        // them.
        View subRoot = View.inflate(context,
                1896678039, null);
        this.vline1 = subRoot.findViewById(1896483832);

        this.miniBtnView = subRoot.findViewById(1896483077);
        AccessibilityUtil.setAnnouncementText(miniBtnView, Button.class.getName());
        this.miniIcon = subRoot.findViewById(1896482592);
        this.rlMore = subRoot.findViewById(1896483075);
        AccessibilityUtil.setAnnouncementText(rlMore, Button.class.getName());
        this.moreIcon = subRoot.findViewById(1896482579);
        initDownloadButtonView(subRoot);
        setStatusImageView(context, moreIcon);
        applyDarkMode();
        subRoot.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(subRoot);
    }

    private void setBtnPressMode(MotionEvent ev) {
        // Checks the buttons in the order mini, more, download and marks only the first one
        // containing the touch point as pressed. A point outside all three changes nothing.
        int downX = (int) ev.getX();
        int downY = (int) ev.getY();
        if (isPointInView(miniBtnView, downX, downY)) {
            miniBtnView.setBackgroundResource(darkMode ? 1896350247
                    : 1896351567);
        } else if (isPointInView(rlMore, downX, downY)) {
            rlMore.setBackgroundResource(darkMode ? 1896350245
                    : 1896351565);
        } else if (isPointInView(rlDownload, downX, downY)) {
            rlDownload.setBackgroundResource(darkMode ? 1896350246
                    : 1896351566);
        }
    }

    private void setMenuLocation(final FrameLayout.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Clamps marginEnd to 0..screenWidth-menuWidth and topMargin to
        // statusBarHeight..screenHeight-menuHeight. The lower bounds are applied last, so they win
        // if the menu is larger than the screen. Example with width 1080 and menuWidth 200: 950
        // becomes 880, and -20 becomes 0.
        if (params.getMarginEnd() >= screenWidth - menuWidth) {
            params.setMarginEnd((int) (screenWidth - menuWidth));
        }
        if (params.getMarginEnd() <= 0) {
            params.setMarginEnd(0);
        }
        if (params.topMargin >= screenHeight - menuHeight) {
            params.topMargin = (int) (screenHeight - menuHeight);
        }
        // avoid float menu dragged to status bar
        if (params.topMargin <= statusBarHeight) {
            params.topMargin = statusBarHeight;
        }
        new StringBuilder().append("Get end = ").append(params.getMarginEnd());
        new StringBuilder().append("Get top = ").append(params.topMargin);
    }

    public final void updateScreenSize() {
        // Runs on every global layout and configuration change, but acts only when the display
        // size differs from the stored one. The status bar height is refreshed each time.
        statusBarHeight = ScreenUtils2.getStatusBarHeight(getContext());
        int newScreenWidth;
        int newScreenHeight;
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            newScreenWidth = dm.widthPixels;
            newScreenHeight = dm.heightPixels;
        } else {
            newScreenWidth = getResources().getDisplayMetrics().widthPixels;
            newScreenHeight = getResources().getDisplayMetrics().heightPixels;
        }

        if (newScreenWidth != this.screenWidth || newScreenHeight != this.screenHeight) {
            new StringBuilder().append("applyConfiguration-->,screenWidth:").append(this.screenWidth)
                    .append(",screenHeight:").append(this.screenHeight)
                    .append(",newScreenWidth:").append(newScreenWidth)
                    .append(",newScreenHeight:").append(newScreenHeight)
                    .append(",statusBarHeight:").append(statusBarHeight);

            int lastWidth = this.screenWidth;
            int lastHeight = this.screenHeight;
            this.screenWidth = newScreenWidth;
            this.screenHeight = newScreenHeight;

            // Until a position has been stored or restored, only the new sizes are recorded and
            // the margins are left alone.
            if (!positionApplied) {
                return;
            }

            // On a fit-screen page, the stored fractions are applied to the new size instead of
            // rescaling the current margins.
            if (displayInfo != null && displayInfo.isFitScreenApplied()) {
                restorePosition();
                return;
            }
            if (menuLayoutParams == null) {
                menuLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            }

            // Keeps the menu centre and top at the same fractions of the screen. Example: width
            // 1080, marginEnd 440 and menuWidth 200 give a centre of 540 and xRate 0.5, so on
            // width 2160 marginEnd becomes 980. With height 2400, topMargin 300 and status bar 60,
            // yRate is 0.1, so on height 1080 topMargin becomes 168.
            double xRate = (menuLayoutParams.getMarginEnd()
                    + menuWidth / 2.0) / (lastWidth * 1.0);
            double yRate = (menuLayoutParams.topMargin - statusBarHeight)
                    / (lastHeight * 1.0);
            // calculate x
            double x = xRate * newScreenWidth;
            menuLayoutParams.setMarginEnd((int) (x - menuWidth / 2.0));
            // calculate y
            double y = yRate * newScreenHeight + statusBarHeight;
            menuLayoutParams.topMargin = (int) y;
            // Rounding and the new sizes can push the menu off screen, so the margins are clamped
            // before they are applied.
            setMenuLocation(menuLayoutParams);

            setLayoutParams(menuLayoutParams);
        }
    }

    public final void dispatchClick(MotionEvent ev) {
        int upX = (int) ev.getX();
        int upY = (int) ev.getY();
        // Uses the same button order as setBtnPressMode, so the pressed button and the clicked
        // button match. A button without a listener swallows the tap.
        if (isPointInView(miniBtnView, upX, upY)) {
            if (null != miniBtnClickListener) {
                miniBtnClickListener.onClick(miniBtnView);
            }
        } else if (isPointInView(rlMore, upX, upY)) {
            if (null != moreClickListener) {
                moreClickListener.onClick(rlMore);
            }
        } else if (isPointInView(rlDownload, upX, upY)) {
            if (null != downloadAPPListener) {
                downloadAPPListener.onClick(rlDownload);
            }
        }
    }

    public final boolean isPointInView(@NonNull View view, int x, int y) {
        // Writes into the shared hitRect field. The rectangle is in the coordinates of the view's
        // parent, and the point comes from getX/getY of this view's event.
        view.getHitRect(hitRect);
        boolean hitResult = hitRect.contains(x, y);
        new StringBuilder().append("hitInView---->,getX:").append(x)
                .append(",getY:").append(y)
                .append(",tmpRect:").append(hitRect)
                .append(",hitResult:").append(hitResult)
                .append(",view:").append(view);
        return hitResult;
    }

    public final void initScreenMetrics() {
        // Menu size comes from dimension resources in pixels. The screen size prefers the default
        // display of the window manager and falls back to the resource display metrics when no
        // window manager was found.
        menuWidth = getContext().getResources().getDimension(1896286006);
        menuHeight = getContext().getResources().getDimension(1896286005);
        statusBarHeight = ScreenUtils2.getStatusBarHeight(getContext());
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    public final void initComponents(Context context) {
        // dbLogic must exist before migratePosition, and windowManager must be looked up before
        // initScreenMetrics reads it.
        dbLogic = new TrivialDbLogic(getContext());
        migratePosition();

        Object service = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            windowManager = (WindowManager) service;
        }
        initScreenMetrics();
    }

    public final boolean shouldHandleTouch(int action) {
        // Only move events are gated; down, up and the others are always handled. Moves are
        // allowed when draggable is true, or, when draggable is unset, when minVersionCode is
        // below 1070.
        if (action != MotionEvent.ACTION_MOVE) {
            return true;
        }

        if (draggable != null) {
            return draggable;
        }
        return minVersionCode < 1070;
    }

    public final void storePosition() {
        // Marks the position as applied, so later screen size changes rescale it.
        positionApplied = true;

        FloatMenuPositionInfo fmi = new FloatMenuPositionInfo();
        fmi.setPackageName(packageName);
        // Stores the menu centre as a fraction of the width and the top below the status bar as a
        // fraction of the height, the reverse of applyStoredPosition. Example: marginEnd 440,
        // menuWidth 200 and width 1080 give 0.5.
        fmi.setPositionX(String.valueOf((menuLayoutParams.getMarginEnd() + menuWidth / 2.0)
                / (screenWidth * 1.0)));
        fmi.setPositionY(String.valueOf(
                (menuLayoutParams.topMargin - statusBarHeight) / (screenHeight * 1.0)));

        new StringBuilder().append("storePosition : save position = ").append(fmi);
        // The record is fully built before queuing, so the queued task reads no view fields.
        ThreadPools2.getExecutor().execute(() -> dbLogic.insertOrUpdateFloatViewPosition(fmi));
    }

    public void flushDb() {
        if (null != dbLogic) {
            dbLogic.clearFloatMenuPositions();
        }
    }

    public final void restorePosition() {
        // Uses the same rule as move handling in shouldHandleTouch: a menu that cannot be dragged
        // keeps its layout position and never reads the stored one.
        if ((draggable == null && minVersionCode >= 1070)
                || (draggable != null && !draggable)) {
            return;
        }

        if (menuLayoutParams == null) {
            menuLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        }
        applyStoredPosition(menuLayoutParams);
        setLayoutParams(menuLayoutParams);

        // Set even when no stored record exists, so from now on screen size changes rescale the
        // current margins.
        positionApplied = true;
    }

    @Override
    public void resetBtnBackground() {
        // Clearing first drops the current drawable. The fixed resources set next do not depend on
        // darkMode.
        miniBtnView.setBackground(null);
        rlMore.setBackground(null);
        rlDownload.setBackground(null);
        miniBtnView.setBackgroundResource(1896351621);
        rlMore.setBackgroundResource(1896351619);
        rlDownload.setBackgroundResource(1896351620);
    }

    public final float parseFloatOrDefault(String floatStr, float defaultValue) {
        try {
            // Float.parseFloat throws NullPointerException for null input, so a missing value also
            // yields the default.
            return Float.parseFloat(floatStr);
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenSize();
    }

    @Override
    public void onDestroy() {
        if (null != globalLayoutListener) {
            // Removal is attempted only on a live observer. The field is then cleared, so a second
            // onDestroy skips this step.
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches. All events come to onTouchEvent, which hit-tests the
        // buttons itself.
        return true;
    }

    @Override
    public void onResume() {
        restorePosition();
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /*
         * judge if tip is Showing.
         */
        boolean isTipShowing = tipStateProvider != null && tipStateProvider.isTipShowing();
        // Refusing an event returns false. While a tip shows, every event is refused, and moves
        // are refused when dragging is not allowed.
        if (!shouldHandleTouch(ev.getAction()) || isTipShowing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used for dragging because the view moves under the
                // finger, which would shift view-relative coordinates.
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                isMoved = false;
                setBtnPressMode(ev);
                break;
            case MotionEvent.ACTION_UP:
                resetPressedBackground();
                // A gesture that never passed the slop is a tap; otherwise the new position is
                // saved.
                if (!isMoved) {
                    dispatchClick(ev);
                } else {
                    storePositionAsync();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - lastRawX;
                float dy = ev.getRawY() - lastRawY;
                new StringBuilder().append("dx:").append(dx).append(",dy:").append(dy).append(",isMoved:")
                        .append(isMoved);
                // The last position is updated on every move, so the slop applies to each event on
                // its own. A finger moving 2 pixels per event, from 100 to 102 to 104, never
                // starts a drag.
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                if (Math.abs(dx) > DRAG_SLOP || Math.abs(dy) > DRAG_SLOP) {
                    if (isDrag) {
                        resetPressedBackground();
                    }
                    isMoved = true;
                    if (menuLayoutParams == null) {
                        menuLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    }
                    // marginEnd is measured from the end edge. In left-to-right layouts a move to
                    // the right (positive dx) lowers it, and in right-to-left layouts it raises
                    // it.
                    if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
                        menuLayoutParams.setMarginEnd((int) (menuLayoutParams.getMarginEnd() - dx));
                    } else {
                        menuLayoutParams.setMarginEnd((int) (menuLayoutParams.getMarginEnd() + dx));
                    }
                    menuLayoutParams.topMargin = (int) (menuLayoutParams.topMargin + dy);
                    setMenuLocation(menuLayoutParams);
                    setLayoutParams(menuLayoutParams);
                    return true;
                }
                break;
            default:
                // Other actions, such as cancel, still save a position that was dragged.
                if (isMoved) {
                    storePositionAsync();
                }
                break;
        }
        return true;
    }

    public void applyStoredPosition(final FrameLayout.LayoutParams layoutParams) {
        // Only the first record for the package is used. A missing or unparsable fraction yields
        // -1 and leaves the margins unchanged. Example: x 0.5 and y 0.1 on a 1080 by 2400 screen,
        // with menuWidth 200 and status bar 60, give marginEnd 440 and topMargin 300.
        List<FloatMenuPositionInfo> positions = dbLogic.getFloatMenuPositions(packageName);
        if (!AppUtils2.isEmptyList(positions)) {
            FloatMenuPositionInfo fmi = positions.get(0);
            new StringBuilder().append("restorePosition-->info:").append(fmi)
                    .append(",mPackageName:").append(packageName);
            double xRate = parseFloatOrDefault(fmi.getPositionX(), -1.0F);
            double yRate = parseFloatOrDefault(fmi.getPositionY(),
                    -1.0F);
            if (xRate != -1 && yRate != -1) {
                // calculate x
                double x = xRate * screenWidth;
                layoutParams.setMarginEnd((int) (x - menuWidth / 2.0));
                // calculate y
                double y = yRate * screenHeight + statusBarHeight;
                layoutParams.topMargin = (int) y;
                setMenuLocation(layoutParams);
            }
        }
    }

    public final void resetPressedBackground() {
        // Returns the three buttons to their unpressed backgrounds, the same resources that
        // applyDarkMode and resetDownloadBtnDarkMode use.
        miniBtnView.setBackgroundResource(darkMode ? 1896350192
                : 1896350189);
        rlMore.setBackgroundResource(darkMode ? 1896350190
                : 1896350187);
        rlDownload.setBackgroundResource(darkMode ? 1896351623 : 1896351624);
    }

    /**
     * set setmDisplayInfo,package display info.
     */
    public void setmDisplayInfo(PageConfig displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
        // Stored positions are keyed by package, so once the name is known the next layout brings
        // the menu to the front and restores its position. The listener removes itself, so this
        // runs once per call.
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        bringToFront();
                        restorePositionOf(FloatMenuView.this);
                    }
                });
    }

    /**
     * The database write runs on the ThreadPools2 executor. The margins and sizes are read on the
     * calling thread, when the write is queued.
     */
    public final void storePositionAsync() {
        storePosition();
    }

    public interface TipStateProvider {
        boolean isTipShowing();
    }

    /**
     * Holds the menu only weakly, so the registration on the view tree observer does not keep the
     * menu alive, and once it is collected layouts do nothing. Otherwise each global layout
     * refreshes the screen size.
     */
    public static class WeakHostLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public WeakReference<FloatMenuView> hostRef;

        public WeakHostLayoutListener(WeakReference<FloatMenuView> hostRef) {
            this.hostRef = hostRef;
        }

        @Override
        public void onGlobalLayout() {
            final FloatMenuView host = AppUtils2.getReferent(hostRef);
            if (null != host) {
                FloatMenuView.updateScreenOf(host);
            }
        }
    }
}
