/*
 * Keeps one floating icon window on top of an activity and forwards its clicks to a
 * LightningClickListener. show refreshes the screen size, marks the icon as wanted and reads the
 * saved position on a TaskDispatcher thread, then switches to the activity's UI thread to build
 * and add the view. hide clears the wanted flag and removes the view. The volatile shouldShow flag
 * links the two, so a hide that lands between the background read and the UI step stops the
 * pending add. When no position was saved, computePosition picks a corner from layout direction,
 * orientation, screen size and action bar height.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.R;
import com.huawei.fastapp.TaskDispatcher;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.app.storage.dpreference.PreferenceStore;
import com.huawei.fastapp.app.utils.ActivityUtil2;
import com.huawei.fastapp.app.utils.ViewInsetUtils;
import com.huawei.fastapp.Logger;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;

public class FloatViewManager implements View.OnClickListener {
    private static final String logTag = "FloatViewManager";

    /**
     * Created lazily with double-checked locking; volatile makes the published instance visible to
     * other threads.
     */
    private static volatile FloatViewManager instance;

    private FloatView floatView;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Weak so the singleton does not hold a Context alive; getInstance replaces it once it has
     * been cleared.
     */
    private WeakReference<Context> contextRef;

    private LightningClickListener clickListener;

    // 快应用图标快捷入口是否显示
    private volatile boolean shouldShow;

    // 快应用图标快捷入口的位置
    private int floatX = 0;

    /**
     * Outputs of computePosition, read by doShow right after that call.
     */
    private int floatY = 0;

    /**
     * Pixel sizes read once from dimension resources in the constructor.
     */
    private int actionBarMargin = 0;

    // 快应用图标快捷入口的宽高
    private int lightningSize = 0;

    // 屏幕宽度
    private int screenWidth = 0;

    // 屏幕高度
    private int screenHeight = 0;

    private FloatViewManager(Context context) {
        contextRef = new WeakReference<>(context);
        actionBarMargin = context.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin);
        lightningSize = context.getResources().getDimensionPixelSize(R.dimen.quick_app_lightning_size);
        screenWidth = WXViewUtils.getScreenWidth();
        screenHeight = WXViewUtils.getScreenHeight();
    }

    public static FloatViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager(context);
                }
            }
        }
        // An existing instance keeps its first context; a later caller's context is used only
        // after that one was collected.
        if (instance.contextRef.get() == null) {
            instance.contextRef = new WeakReference<>(context);
        }
        return instance;
    }

    public void setClickListener(LightningClickListener listener) {
        this.clickListener = listener;
    }

    public void show(final boolean focusable, final boolean centered, final boolean landscape, final Activity activity) {
        if (ActivityUtil2.isActivityDestroyed(activity)) {
            return;
        }

        Logger.debug(logTag, "showLightNingWindow");
        // Screen size is read again on every show, so a rotation since the last call is seen by
        // computePosition.
        screenWidth = WXViewUtils.getScreenWidth();
        screenHeight = WXViewUtils.getScreenHeight();

        shouldShow = true;

        // 读取保存的位置后再显示
        TaskDispatcher.execute(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                // The preference read runs off the UI thread; its result, possibly empty, is
                // carried into doShow.
                final String position = loadSavedPosition(context);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(logTag, "shouldShow----->" + shouldShow);
                        if (shouldShow) {
                            doShow(focusable, centered, landscape, activity, position);
                        }
                    }
                });
            }
        });
    }

    private void doShow(final boolean focusable, final boolean centered, boolean landscape, final Activity activity, String postion) {
        Logger.debug(logTag, "do show float view");
        if (ActivityUtil2.isActivityDestroyed(activity)) {
            return;
        }

        // At most one view is attached, so a repeated show does nothing until hide clears
        // floatView.
        if (floatView != null) {
            return;
        }

        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        Object obj = activity.getSystemService(Context.WINDOW_SERVICE);
        if (obj instanceof WindowManager) {
            windowManager = (WindowManager)obj;
        }
        floatView = new FloatView(context);
        floatView.setOnClickListener(this);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Both branches set FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL, so the icon never takes
        // key focus and touches outside it reach the activity. The focusable parameter only adds
        // FLAG_LAYOUT_IN_SCREEN.
        if (focusable) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A saved position is an "x,y" pair of integer pixels from the top-left, matching the
        // LEFT|TOP gravity. In landscape y is raised to the status bar height: "120,10" with a
        // 72-pixel status bar places the window at 120,72.
        if (!postion.isEmpty()) {
            Logger.debug(logTag, "position is not empty");
            String[] position = postion.split(",");
            layoutParams.x = Integer.parseInt(position[0]);
            layoutParams.y = Integer.parseInt(position[1]);

            if (landscape && layoutParams.y < ViewInsetUtils.getStatusBarHeight(context)) {
                layoutParams.y = ViewInsetUtils.getStatusBarHeight(context);
            }
        } else {
            // 动态计算图标悬浮位置
            computePosition(context, landscape, centered);
            layoutParams.x = floatX;
            layoutParams.y = floatY;
        }
        Logger.debug(logTag, "position x:" + layoutParams.x + ", y:" + layoutParams.y);
        Logger.debug(logTag, "mScreenH:" + screenHeight + ", mScreenW:" + screenWidth);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        floatView.setLandscape(landscape);
        floatView.attachToActivity(activity, layoutParams);

        windowManager.addView(floatView, layoutParams);
    }

    /**
     * Computes the default position of the float view.
     *
     * @param context An Android context
     * @param landscape whether current screen is landscape
     * @param centered whether is centerd
     */
    private void computePosition(@NonNull Context context, boolean landscape, boolean centered) {
        final boolean isRtl = CanvasUtils.isRtl();
        if (isRtl) {
            Logger.debug(logTag, "isRtl: true");
            if (landscape) {
                Logger.debug(logTag, "landscape: true");
                // RTL landscape uses the longer screen side as x, for example 2340 on a 1080x2340
                // screen.
                floatX = getMaxScreenSize();
                floatY = ViewInsetUtils.getStatusBarHeight(context);
            } else {
                Logger.debug(logTag, "landscape: false");
                // RTL portrait puts x at the icon size minus the margin, for example 96 - 24 = 72.
                floatX = lightningSize - actionBarMargin;
                floatY = centered ? (getActionBarSize() - lightningSize) / 2 : 0;
            }
        } else {
            Logger.debug(logTag, "isRtl: false");
            if (landscape) {
                Logger.debug(logTag, "landscape: true");
                floatX = 0;
                floatY = ViewInsetUtils.getStatusBarHeight(context);
            } else {
                Logger.debug(logTag, "landscape: false");
                floatX = getMinScreenSize() - lightningSize - actionBarMargin;
                // LTR portrait insets from the shorter side: 1080 - 96 - 24 gives x 960. Centered
                // y splits the spare action bar height, so a bar of 168 and an icon of 96 give 36;
                // otherwise y is 0.
                floatY = centered ? (getActionBarSize() - lightningSize) / 2 : 0;
            }
        }
    }

    public void hide() {
        // Cleared first, even when nothing is attached, so a show still waiting on its background
        // read will not add the view.
        shouldShow = false;
        if (floatView == null || windowManager == null) {
            Logger.debug(logTag, "remove float view failed    mFloatView:" + floatView + "   mWindowManager:"
                + windowManager);
            return;
        }

        Logger.debug(logTag, "remove float view ");
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
            Logger.error(logTag, " removeFloatView throw");
        }
        // Reset even when removeView threw, so the next doShow builds a new view and fetches the
        // window manager again.
        floatView = null;
        windowManager = null;
    }

    @Override
    public void onClick(View v) {
        // onLightningClick is called only while a listener is set; a click with none set does
        // nothing.
        if (clickListener != null) {
            clickListener.onLightningClick();
        }
    }

    private int getActionBarSize() {
        Context context = contextRef.get();
        if (context == null) {
            return 0;
        }

        // Resolves the theme's actionBarSize attribute and converts that dimension to pixels using
        // the current display metrics; returns 0 once the context is gone.
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }

    private String loadSavedPosition(Context context) {
        // The empty default is what makes doShow fall back to computePosition.
        PreferenceStore sp = new PreferenceStore(context, "FastAppPrefs");
        return sp.getString("key_lightning_postion", "");
    }

    private int getMinScreenSize() {
        // If either dimension is 0 the result is 0 rather than a real side. Otherwise the shorter
        // side is returned whatever the current orientation. getMaxScreenSize follows the same
        // rule for the longer side.
        if (screenHeight == 0 || screenWidth == 0) {
            return 0;
        } else {
            return screenHeight > screenWidth ? screenWidth : screenHeight;
        }
    }

    private int getMaxScreenSize() {
        if (screenHeight == 0 || screenWidth == 0) {
            return 0;
        } else {
            return screenHeight > screenWidth ? screenHeight : screenWidth;
        }
    }

    public interface LightningClickListener {
        /**
         * 快捷入口点击事件处理
         */
        void onLightningClick();
    }
}
