/*
 * Shows one content view full screen inside a black dialog window with the system bars hidden,
 * leaving the activity's own layout untouched. enterFullscreen stores a pending enter that runs at
 * once when the dialog is visible, or from onStart after it is shown; that enter tags the
 * container with the callback and adds the view 100 ms later. Back key handling, insets and exit
 * all consult that callback through getCallback. Views joined through attachView each leave a
 * restore action that runs when the container is cleared. Exit restores the saved orientation,
 * dismisses, clears the container and then notifies the callback.
 */
package com.huawei.ascf.common.widget.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.components.stackcomponents.CoverContainer;
import com.huawei.ascf.components.stackcomponents.IComponentView;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 全屏模式的DialogFragment，全屏后显示是的该view，不影响原有view
 *
 */
public class FullScreenFragment extends DialogFragment implements CoverContainer {
    /**
     * FragmentManager tag
     */
    static final String FRAGMENT_TAG = FullScreenFragment.class.getName();

    public static final String TAG = FullScreenFragment.class.getSimpleName();
    /**
     * Resource id used as the view tag key under which the container holds the current
     * FullScreenCallback.
     */
    private static final int CALLBACK_TAG_KEY = R.id.icon_full_screen;

    @Nullable
    private View targetView;
    @Nullable
    private FrameLayout container;

    /**
     * One entry per attachView call; clearContainer runs them in insertion order and then empties
     * the list.
     */
    private final List<Runnable> restoreActions = new ArrayList<>();
    /**
     * 原始的orientation
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 需要的全屏展示的orientation
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    /**
     * Set by enterFullscreen and run at most once by runPendingEnter; a second enterFullscreen
     * before it runs replaces the first.
     */
    private Runnable pendingEnter;
    /**
     * Makes onStart record the activity's orientation only once, so later starts, after this
     * fragment has applied its own orientation, do not store the full screen value as the
     * original.
     */
    private boolean orientationSaved;

    public FullScreenFragment() {
        setArguments(new Bundle());
    }

    @Nullable
    private Window getWindow() {
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return null;
        }
        return dialog.getWindow();
    }

    private void clearContainer() {
        // Views are removed first, so each restore action runs with its view already detached from
        // this container.
        Objects.requireNonNull(container).removeAllViews();
        for (Runnable runnable : restoreActions) {
            runnable.run();
        }
        restoreActions.clear();
    }

    private void runPendingEnter() {
        if (pendingEnter != null) {
            pendingEnter.run();
            // Cleared after running so a later onStart does not repeat the same enter.
            pendingEnter = null;
        }
    }

    /**
     * 退出全屏,并且需要进入全屏的view
     *
     * @param view 需要检查的view
     */
    public void exitFullscreen(final View view) {
        AscfTrace.d(TAG, "exitFullscreen");
        // Posted to the UI thread because exit changes views, orientation and the dialog. A null
        // view exits whatever is shown; a non-null view exits only if it is a direct child of the
        // container.
        ThreadUtil.runOnUiThread(() -> exitWithView(view));
    }

    public void exitFullscreenDefault() {
        exitFullscreen(null);
    }

    /**
     * 获取当前的全屏view的callback
     *
     * @return FullScreenCallback
     */
    @Nullable
    public FullScreenCallback getCallback() {
        // Null without a container or while it has no child, which holds between
        // tryEnterFullscreen setting the tag and doEnter adding the view. Children without a
        // FullScreenCallback tag raise IllegalStateException.
        ViewGroup container = this.container;
        if (container == null) {
            return null;
        }
        if (container.getChildCount() == 0) {
            return null;
        }

        Object callbackObject = container.getTag(CALLBACK_TAG_KEY);
        if (!(callbackObject instanceof FullScreenCallback)) {
            throw new IllegalStateException("not valid child");
        }

        return (FullScreenCallback) callbackObject;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AscfTrace.d(TAG, "onCreate");
        // Not cancelable, so back and outside touches never dismiss the dialog by themselves; back
        // is routed through onDialogKey instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeOverlay_Fullscreen);
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AscfTrace.d(TAG, "onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.f);
            window.setElevation(99.f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.black);

            // System bars are hidden and reappear only briefly on a swipe; with decor fitting
            // turned off the content draws behind them and receives raw insets through
            // insetsListener.
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setAppearanceLightStatusBars(false);

            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            window.setStatusBarColor(Color.BLACK);
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }

        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        AscfTrace.d(TAG, "onCreateView");
        // A fresh FrameLayout is the fragment's whole view each time the view is created; every
        // full screen child goes into it.
        this.container = new FrameLayout(inflater.getContext());
        return this.container;
    }

    @Override
    public void onDestroyView() {
        // With these cleared, doEnter, addViewToContainer and layoutRunnable, if still posted,
        // return without touching a dead view; the listener is removed as well.
        targetView = null;
        container = null;

        Window window = getWindow();
        if (window != null) {
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), null);
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        AscfTrace.d(TAG, "onStart");
        Window window = getWindow();
        if (window != null) {
            // The listener is set before super.onStart shows the dialog; the pending enter runs
            // only after it, when the container exists and the dialog is visible.
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), insetsListener);
        }

        super.onStart();
        runPendingEnter();

        Activity activity = requireActivity();
        if (!orientationSaved) {
            savedOrientation = activity.getRequestedOrientation();
            orientationSaved = true;
        }
        activity.setRequestedOrientation(orientation);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // getCallback returns null until doEnter has added the content view, so this delayed
            // request gives insetsListener a later pass that can reach the callback.
            window.getDecorView().postDelayed(() -> requestInsets(window), 200);
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only back on ACTION_UP with a current callback is handled. If the callback does not
        // intercept, the fragment exits and the key is consumed; otherwise false leaves the key to
        // default handling, which cannot dismiss this non-cancelable dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AscfTrace.d(TAG, "on back pressed");
                FullScreenCallback callback = getCallback();
                if (callback != null && event.getAction() == KeyEvent.ACTION_UP) {
                    boolean intercepted = callback.onBackPressed();
                    AscfTrace.d(TAG, "on back pressed dispatch: " + intercepted);
                    if (!intercepted) {
                        exitFullscreenDefault();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void exitWithView(final View view) {
        final FullScreenCallback callback = getCallback();
        if (callback == null) {
            return;
        }

        Objects.requireNonNull(container);
        // indexOfChild checks direct children only; any other view leaves full screen untouched.
        if (view != null && container.indexOfChild(view) == -1) {
            return;
        }

        targetView = null;
        // The callback hears onFullScreenChanged(false) only after the dialog is dismissed and the
        // container's restore actions have run.
        requireActivity().setRequestedOrientation(savedOrientation);

        dismiss();
        clearContainer();

        callback.onFullScreenChanged(false);
    }

    private void tryEnterFullscreen(FullScreenCallback callback, View contentView) {
        AscfTrace.d(TAG, "run enterFullscreenPendingRunnable");
        // The same callback already shown needs nothing more. A different one is cleared and told
        // onFullScreenChanged(false) before the new one takes over.
        if (switchCallback(callback)) {
            return;
        }

        Objects.requireNonNull(container).setTag(CALLBACK_TAG_KEY, callback);

        // 延迟100ms后添加全屏view
        container.postDelayed(
                () -> doEnter(callback, contentView), 100);
    }

    private static void requestInsets(Window window) {
        window.getDecorView().requestApplyInsets();
    }

    /**
     * 需要切换的横竖屏状态
     *
     * @param orientation 全屏展示时的orientation
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public IComponentView getComponentView() {
        if (isCovered()) {
            return (IComponentView) targetView;
        }
        return null;
    }

    /**
     * 进入全屏模式
     *
     * @param fragmentManager fragmentManager
     * @param contentView     需要进入全屏的view
     * @param callback        callback
     */
    public void enterFullscreen(FragmentManager fragmentManager,
                                View contentView, FullScreenCallback callback) {
        AscfTrace.d(TAG, "enterFullscreen");
        targetView = contentView;
        pendingEnter = () -> tryEnterFullscreen(callback, contentView);

        // A visible fragment already has its dialog and container, so the enter runs now;
        // otherwise it waits for onStart. A fragment already registered under FRAGMENT_TAG is
        // shown by a transaction instead of being added again.
        if (isVisible()) {
            runPendingEnter();
        } else {
            FullScreenFragment activeFragment = (FullScreenFragment) fragmentManager
                    .findFragmentByTag(FRAGMENT_TAG);
            if (activeFragment == null) {
                show(fragmentManager, FRAGMENT_TAG);
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(activeFragment);
                transaction.commit();
            }
        }
    }

    private void doEnter(FullScreenCallback callback, View contentView) {
        // The view may have been destroyed during the 100 ms delay; then nothing is entered. Index
        // 0 keeps the content view beneath any views placed by attachView.
        if (container == null) {
            return;
        }
        callback.onEnter();
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(contentView, 0, layoutParams);
    }

    private boolean switchCallback(FullScreenCallback callback) {
        final FullScreenCallback existCallback = getCallback();
        if (existCallback == null) {
            return false;
        }
        if (existCallback == callback) {
            return true;
        }
        clearContainer();
        existCallback.onFullScreenChanged(false);
        return false;
    }

    @Override
    public boolean isCovered() {
        return targetView instanceof IComponentView;
    }

    @Override
    public void attachView(View view, ViewGroup.MarginLayoutParams layoutParams, Runnable restoreAction) {
        // The view is added 1000 ms later only if it still has no parent; a layout pass follows
        // after 350 ms, and removing the pending one makes quick repeated attaches share one pass.
        Objects.requireNonNull(container).postDelayed(() -> addViewToContainer(view, layoutParams), 1000);
        container.removeCallbacks(layoutRunnable);
        container.postDelayed(layoutRunnable, 350);

        view.setTag(R.id.fast_page_fragment_tag, this);
        restoreActions.add((Runnable) () -> restoreView(view, restoreAction));
    }

    private void addViewToContainer(View view, ViewGroup.MarginLayoutParams layoutParams) {
        if (container == null) {
            return;
        }
        // ViewGroup.addView throws when the child already has a parent, so a view placed elsewhere
        // during the delay is skipped.
        if (view.getParent() == null) {
            container.addView(view, layoutParams);
        }
    }

    private static void restoreView(View view, Runnable restoreAction) {
        view.setTag(R.id.fast_page_fragment_tag, null);
        restoreAction.run();
    }

    @Override
    public boolean containsView(View view) {
        return view.getTag(R.id.fast_page_fragment_tag) == this;
    }

    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (container == null) {
                return;
            }
            container.requestLayout();
        }
    };

    private final OnApplyWindowInsetsListener insetsListener = new OnApplyWindowInsetsListener() {
        @NonNull
        @Override
        public WindowInsetsCompat onApplyWindowInsets(@NonNull View v,
                                                      @NonNull WindowInsetsCompat insets) {
            // With no current callback the insets pass through unchanged; otherwise the callback
            // decides which insets are returned.
            FullScreenCallback callback = getCallback();
            if (callback == null) {
                return insets;
            }
            return callback.applyWindowInsets(insets);
        }
    };
}
