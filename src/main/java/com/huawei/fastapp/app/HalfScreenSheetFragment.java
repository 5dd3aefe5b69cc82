/*
 * Shows a quick app page inside a bottom-sheet dialog that can sit at a partial height, grow to
 * full screen, or collapse and dismiss, keeping the shared HalfScreenManager in step. onCreate
 * registers the fragment with the manager, onCreateView binds the views, and onViewCreated reads
 * the page display config, syncs the sheet to the manager's state and installs window flags and
 * touch handling. setState drives every height change: it picks a target height, then either
 * applies it at once or animates the sheet's peek height, with applyHeight doing the bookkeeping
 * afterwards. That bookkeeping updates the manager, tells the host activity, moves the menu
 * button, or dismisses at height zero. Outside taps, back presses, pointer scrolls and the sheet's
 * hidden callback all lead into a collapse or the exit confirmation dialog.
 */
package com.huawei.fastapp.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.ColorUtils4;
import androidx.core.os.ConfigurationCompat;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.ProcessResolver;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import androidx.cardview.widget.CardView;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HalfScreenSheetFragment extends BottomSheetDialogFragment
        implements HalfScreenManager.HalfScreenView, HalfScreenManager.StateListener,
        DialogInterface.OnShowListener, View.OnTouchListener, View.OnGenericMotionListener {
    /**
     * Minimum distance in dp, measured by distanceDp between ACTION_DOWN and a later ACTION_MOVE,
     * before onTouch opens the exit dialog.
     */
    public static final float DRAG_THRESHOLD_DP = 15f;

    /**
     * Matches a three-digit short hex colour; parseColorOrDefault doubles each captured digit, so
     * "#f0a" becomes "#ff00aa".
     */
    public static final String HEX_COLOR_PATTERN = "#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])";

    public static final String TAG = "HalfScreenFragment";

    public ImageButton collapseButton;

    public ImageButton fullScreenButton;

    public LinearLayout helperButton;

    public LinearLayout sheetContainer;

    public CardView cardView;

    /**
     * Host activity captured in onCreateView through requireActivity; most methods dereference it
     * directly, so they assume the view has already been created.
     */
    public BaseLoaderActivity loaderActivity;

    public HalfScreenManager halfScreenManager;

    public ImageView iconView;

    public TextView titleView;

    public Toolbar toolbar;

    public FrameLayout leftContainer;

    public ImageView arrowView;

    public LinearLayout rightContainer;

    public HalfScreenHelper helper;

    /**
     * Height that setState could not write into the view's layout params; onShow retries it and
     * resets the field to -1 on success. A value of -1 means nothing is pending.
     */
    public int pendingHeight = -1;

    /**
     * Set by onAppInfoLoaded; until then, state changes skip binding the icon and title.
     */
    public boolean hasAppInfo;

    public boolean iconVisible = true;

    /**
     * Selects which height helper.getScreenHeight returns for the full-screen target; recomputed
     * from shouldUseFullScreen in onViewCreated and on every switch to FULL_SCREEN.
     */
    public boolean isFullScreen = false;

    /**
     * Non-null only while a dialog built by showExitDialog is live; onTouch and onGenericMotion
     * check it so that repeated gestures do not stack dialogs.
     */
    public AlertDialog exitDialog = null;

    /**
     * Soft-input mode that onResume restores; onCreateDialog replaces this default with the
     * window's own mode when that mode is nonzero, and onPause may switch temporarily to
     * ADJUST_NOTHING.
     */
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

    public float touchDownX = 0f;

    public float touchDownY = 0f;

    /**
     * Page name captured in onAppInfoLoaded; the exit-dialog gestures act only while the manager's
     * page-name list contains it, so an empty name never matches unless the list holds one.
     */
    public String pageName = "";

    /**
     * Set by onDialogKey when the back key arrives; onCancel reads it to choose between the
     * manager's back handling and a touch-style collapse.
     */
    public boolean backPressed;

    /**
     * True while a touch that began inside the top band of system-bar height is in progress; that
     * touch's ACTION_UP is swallowed instead of collapsing the sheet.
     */
    public boolean dragging;

    /**
     * Bridges the sheet behaviour to this fragment: when the behaviour reports STATE_HIDDEN, the
     * fragment collapses through setState, animated or not as the manager's collapse setting says.
     */
    public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                setState(HalfScreenManager.ScreenState.COLLAPSE, halfScreenManager
                        .isCollapseAnimated());
            }
        }
    };

    /**
     * Installed on the coordinator container by setupTouchListener, so a tap outside the sheet
     * collapses it.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A touch that starts within the system-bar height from the top is treated as a
                // drag in the status-bar region, not as a tap outside the sheet.
                dragging = event.getY() < helper.getSystemBarHeight();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (dragging) {
                    dragging = false;
                    return true;
                }
                // Any other release outside the sheet collapses it; returning false lets the event
                // keep propagating.
                dismissHalfScreenFromTouch();
            }
            return false;
        }
    };

    /**
     * Run by notifyViewCreated at the start of onViewCreated; onDismiss clears the list and sets
     * it to null, after which notifyViewCreated returns early.
     */
    public List<HalfScreenHelper.ViewCreatedListener> dismissCallbacks = new ArrayList<>();

    /**
     * onCreateDialog
     *
     * @param savedInstanceState 数据
     * @return Dialog
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        BottomSheetDialog dialog1 = (BottomSheetDialog) dialog;
        // Configures the behaviour and listeners before the dialog is returned, so the sheet is
        // locked against dragging from its first show.
        configureDialog(dialog1);
        setTransparentBackground(dialog);
        if (dialog.getWindow() != null) {
            // Keeps the window's own soft-input mode when it has one; a mode of 0 falls back to
            // the ADJUST_PAN default.
            softInputMode = dialog.getWindow().getAttributes().softInputMode != 0
                    ? dialog.getWindow().getAttributes().softInputMode : softInputMode;
            dialog.getWindow().setSoftInputMode(softInputMode);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager may be null; in that case nothing is registered, and later null checks skip
        // the manager calls.
        halfScreenManager = HalfScreenManager.getInstance();
        if (halfScreenManager != null) {
            halfScreenManager.addFragment(this);
            halfScreenManager.setHalfScreenView(this);
            halfScreenManager.addStateListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(1896678110, container, false);
        // The cast requires the host to be a BaseLoaderActivity, otherwise a ClassCastException is
        // thrown here.
        loaderActivity = (BaseLoaderActivity) requireActivity();
        helper = new HalfScreenHelper(requireContext());
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered callbacks run before the superclass handles the view.
        notifyViewCreated();
        super.onViewCreated(view, savedInstanceState);
        // The full-screen decision must be ready before syncSheetState, because the FULL_SCREEN
        // target height depends on it.
        isFullScreen = shouldUseFullScreen(loaderActivity.getSDKInstance().getDisplay());
        syncSheetState();
        setupWindowFlags();
        // Runs after the view is attached to the dialog, so the parent chain up to the
        // CoordinatorLayout can be walked.
        setupTouchListener();
    }

    /**
     * getContentContainer
     *
     * @return View
     */
    @Override
    public ViewGroup getContentContainer() {
        return cardView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Applies a height deferred by setState; the pending value is cleared only when
        // setViewHeight succeeds, so a pending 0 from a collapse stays pending.
        if (pendingHeight >= 0 && setViewHeight(pendingHeight)) {
            pendingHeight = -1;
        }
        if (getDialog() != null) {
            // Once the dialog is shown, outside touches no longer cancel it; the coordinator touch
            // listener handles them instead.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * onCancel
     *
     * @param dialog 数据
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (halfScreenManager != null) {
            // Back-key cancellations go to the manager's back handling; any other cancellation
            // collapses the sheet as an outside tap would.
            if (backPressed) {
                halfScreenManager.onBackPressed(this);
            } else {
                dismissHalfScreenFromTouch();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallbacks != null) {
            // Drops the callbacks so that no later view creation notifies listeners of a dismissed
            // sheet.
            dismissCallbacks.clear();
            dismissCallbacks = null;
        }
        if (halfScreenManager != null) {
            halfScreenManager.onFragmentDismissed(this);
            // With a title bar shown and collapse animation enabled, the manager is also asked to
            // run an animated collapse.
            if (shouldShowStatusBarPadding()) {
                halfScreenManager.collapse(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldShowStatusBarPadding()) {
            // Under the same condition as in onDismiss, the configuration returned by
            // ProcessResolver.resolve is reapplied to the context.
            ProcessResolver.apply(requireContext(), ProcessResolver.resolve(requireContext()));
        }
        // Removes the fragment only if the manager still tracks it.
        if (halfScreenManager != null && halfScreenManager.getFragments().size() > 0
                && halfScreenManager.getFragments().contains(this)) {
            halfScreenManager.removeFragment(this);
        }
        // The host activity ends together with the sheet, unless it is already finishing or
        // destroyed.
        if (loaderActivity != null && !loaderActivity.isFinishing() && !loaderActivity.isDestroyed()) {
            loaderActivity.finish();
        }
    }

    @Override
    public void setHostHalfScreen(boolean isHalfScreen) {
        // Unlike notifyHostHalfScreen, this does not check loaderActivity for null, so it relies
        // on onCreateView having run.
        loaderActivity.setHalfScreen(isHalfScreen);
    }

    @Override
    public void finishHost() {
        loaderActivity.releaseHalfScreen();
    }

    /**
     * onStateChanged
     *
     * @param state 状态
     */
    @Override
    public void onStateChanged(HalfScreenManager.ScreenState state) {
        syncSheetState();
    }

    /**
     * onCollapseRequested
     *
     * @param force  是否使用动画
     * @param finish 数据
     */
    @Override
    public void onCollapseRequested(boolean force, boolean finish) {
        // The force flag is passed straight through as the animated argument of setState.
        setState(HalfScreenManager.ScreenState.COLLAPSE, force);
        if (finish) {
            // When finish is set, every AboutRpkActivity tracked by ActivityMgr is finished and
            // its task removed.
            for (Activity activity : ActivityMgr.INST.getActivities()) {
                if (activity instanceof AboutRpkActivity) {
                    activity.finishAndRemoveTask();
                }
            }
        }
    }

    @Override
    public void hideDialog() {
        // Hides the window without dismissing the fragment; getDialog is assumed to be non-null
        // here.
        getDialog().hide();
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // On a real pause in half-screen mode, and not during a state switch by the manager, the
        // keyboard stops resizing or panning the sheet; onResume restores the saved mode.
        if (halfScreenManager != null && !halfScreenManager.isSwitchingState() && loaderActivity.isHalfScreenMode()
                && getDialog() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onResume() {
        // The sheet container with the title and buttons is shown only in half-screen mode; in
        // full screen it stays gone.
        if (loaderActivity.isHalfScreenMode()) {
            setContainerVisibility(View.VISIBLE);
            if (getDialog() != null) {
                getDialog().getWindow().setSoftInputMode(softInputMode);
            }
        } else {
            setContainerVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void bindViews(@NonNull View view) {
        collapseButton = view.findViewById(R.id.btn_collapse);
        fullScreenButton = view.findViewById(R.id.btn_full_screen);
        helperButton = view.findViewById(R.id.ll_helpers_container);
        sheetContainer = view.findViewById(R.id.sheet_container);
        cardView = view.findViewById(R.id.cv_root);
        iconView = view.findViewById(R.id.ic_icon);
        titleView = view.findViewById(R.id.title);
        toolbar = view.findViewById(R.id.action_bar);
        leftContainer = view.findViewById(R.id.action_bar_nav);
        arrowView = view.findViewById(R.id.arrow);
        rightContainer = view.findViewById(R.id.half_screen_menu_root);
        // The helper row opens the about page, the full-screen button expands the sheet, and the
        // collapse button runs an animated collapse through the manager.
        helperButton.setOnClickListener(this::onHelperButtonClick);
        fullScreenButton.setOnClickListener(this::onFullScreenClick);
        collapseButton.setOnClickListener(this::onCollapseClick);
        // The title width is recomputed on every layout pass of the container, so the title never
        // overlaps the side controls.
        sheetContainer.addOnLayoutChangeListener(this::updateTitleMaxWidth);
        mirrorForRtl(arrowView);
    }

    public void refreshLayoutState() {
        syncSheetState();
        // After re-syncing, pages configured as full screen get immersive window flags again.
        if (loaderActivity.getSDKInstance().getDisplay().isFullScreen()) {
            com.huawei.fastapp.app.utils.ScreenUtils.applyImmersive(getDialog().getWindow());
        }
    }

    public final void onHelperButtonClick(View view) {
        helper.openAboutRpk(loaderActivity);
    }

    public final void onFullScreenClick(View view) {
        setState(HalfScreenManager.ScreenState.FULL_SCREEN, true);
    }

    public final void onCollapseClick(View view) {
        halfScreenManager.collapse(true);
    }

    public final void updateTitleMaxWidth(View view, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        // Reserved width is the navigation container, the arrow, the menu root and a fixed
        // dimension; for example a right edge of 1080 px with 144 + 48 + 240 + 48 px reserved
        // leaves a maximum title width of 600 px.
        int reservedWidth = leftContainer.getMeasuredWidth() + arrowView.getMeasuredWidth()
                + rightContainer.getMeasuredWidth()
                + getResources().getDimensionPixelSize(1896285093);
        titleView.setMaxWidth(right - reservedWidth);
    }

    public final void mirrorForRtl(View view) {
        // Only the first locale in the configuration decides the direction.
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(ConfigurationCompat
                .getLocales(getResources().getConfiguration())
                .get(0)) == View.LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            // In right-to-left locales, a 180-degree rotation makes the arrow point the other way;
            // otherwise any earlier rotation is cleared.
            view.setRotation(180f);
        } else {
            view.setRotation(0f);
        }
    }

    public final void configureDialog(BottomSheetDialog dialog1) {
        // Makes the fragment non-cancelable; back presses are observed through the key listener
        // set below.
        setCancelable(false);
        dialog1.setOnShowListener(this);
        dialog1.getWindow().setWindowAnimations(-1);
        dialog1.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        BottomSheetBehavior<FrameLayout> behavior = dialog1.getBehavior();
        // The user cannot drag or swipe the sheet away; its height changes only through
        // setPeekHeight calls from this class.
        behavior.setDraggable(false);
        behavior.setHideable(false);
        // The callback added here routes a hidden sheet into a collapse.
        behavior.addBottomSheetCallback(sheetCallback);
    }

    public final boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key is forwarded to the host's onKeyDown only on ACTION_DOWN, while the flag is
        // set for both the down and the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && loaderActivity != null) {
                loaderActivity.onKeyDown(keyCode, event);
            }
            backPressed = true;
        }
        // Returning false leaves the key to the dialog's default handling as well.
        return false;
    }

    private void dismissHalfScreenFromTouch() {
        if (halfScreenManager == null) {
            return;
        }
        // Records that the dismissal came from a touch, tells the host it is no longer
        // half-screen, and then collapses with animation.
        halfScreenManager.setDismissedByTouch(true);
        notifyHostHalfScreen(false);
        halfScreenManager.collapse(true);
    }

    public final void setupTouchListener() {
        View touchTargetView = findCoordinatorParentView();
        if (getDialog() != null) {
            // Without a coordinator container, the dialog falls back to cancel-on-touch-outside;
            // with one, the listener below handles outside taps.
            getDialog().setCanceledOnTouchOutside(touchTargetView == null);
        }
        if (touchTargetView != null) {
            touchTargetView.setOnTouchListener(touchListener);
        }
    }

    public final View findCoordinatorParentView() {
        View view = getView();
        // Walks up the parents to the first CoordinatorLayout, which BottomSheetDialog wraps the
        // content in, and then looks up the coordinator_container inside it.
        while (view != null) {
            view = (View) view.getParent();
            if (view instanceof CoordinatorLayout) {
                break;
            }
        }
        if (view != null) {
            return view.findViewById(R.id.coordinator_container);
        }
        return null;
    }

    public final void setupWindowFlags() {
        Window window = getDialog().getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Lets the window content lay out under the status bar while keeping the insets stable;
        // the flags are OR-ed so that existing flags survive.
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(flags);
        // The window must draw the system-bar backgrounds for the later setStatusBarColor calls to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only in full screen, or when DisplayCutoutUtils reports a notch that is disabled, do the
        // title bar and page containers stop fitting system windows, so that content extends under
        // the bars.
        boolean hasNotchInScreen =
                isFullScreen || (DisplayCutoutUtils.hasHuaweiNotch(loaderActivity) && DisplayCutoutUtils
                        .isNotchDisabled(loaderActivity));
        if (!hasNotchInScreen) {
            return;
        }
        ViewGroup androidContainer = (ViewGroup) getDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup titleBarContainer = androidContainer.findViewById(R.id.title_bar_container);
        ViewGroup pageContainer = androidContainer.findViewById(R.id.page_view_holder);
        // If either container is missing from the content view, the window keeps its default
        // fitting.
        if (titleBarContainer == null || pageContainer == null) {
            return;
        }
        titleBarContainer.setFitsSystemWindows(false);
        pageContainer.setFitsSystemWindows(false);
    }

    public final void setTransparentBackground(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        // A dialog without a window keeps its default background.
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GradientDrawable transparentLayer = new GradientDrawable();
            transparentLayer.setColor(Color.TRANSPARENT);
            GradientDrawable bottomLayer = new GradientDrawable();
            bottomLayer.setShape(GradientDrawable.RECTANGLE);
            bottomLayer.setColor(getResources().getColor(1896220862));
            Drawable[] layers = {transparentLayer, bottomLayer};
            LayerDrawable background = new LayerDrawable(layers);
            // push the colored layer below the screen so only the transparent one shows
            background.setLayerInset(1, 0, metrics.heightPixels, 0, 0);
            window.setBackgroundDrawable(background);
        }
    }

    public final void syncSheetState() {
        if (halfScreenManager != null) {
            // NONE, the first show, animates into half screen; HALF_SCREEN and FULL_SCREEN are
            // re-applied without animation; COLLAPSE and any other state are left alone.
            switch (halfScreenManager.getState()) {
                case NONE:
                    setState(HalfScreenManager.ScreenState.HALF_SCREEN, true);
                    break;
                case HALF_SCREEN:
                    setState(HalfScreenManager.ScreenState.HALF_SCREEN, false);
                    break;
                case FULL_SCREEN:
                    setState(HalfScreenManager.ScreenState.FULL_SCREEN, false);
                    break;
                default:
                    break;
            }
        }
    }

    public void setState(HalfScreenManager.ScreenState state, boolean animated) {
        // A start height of 0 means the sheet was not visible; the later startHeight < 1 checks
        // then report the first show to the manager. HALF_SCREEN never sets it, so each
        // half-screen transition starts from 0.
        int startHeight = 0;
        int endHeight = 0;
        switch (state) {
            case HALF_SCREEN:
                endHeight = helper.getHalfWidth();
                setContainerVisibility(View.VISIBLE);
                // On API 30 and higher, the dialog's status bar becomes transparent and the icon
                // colour is chosen from the page config colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
                    PageConfig info = loaderActivity.getSDKInstance().getDisplay();
                    int statusBarColor = resolveStatusBarColor(info);
                    updateSystemUiFlags(info, statusBarColor);
                }
                break;
            case FULL_SCREEN:
                // Recomputed here because the page display config may have changed since
                // onViewCreated.
                isFullScreen = shouldUseFullScreen(loaderActivity.getSDKInstance().getDisplay());
                startHeight = getPeekHeight();
                endHeight = helper.getScreenHeight(isFullScreen);
                setContainerVisibility(View.GONE);
                // Square corners in full screen, and the half-screen container is hidden above.
                cardView.setRadius(0f);
                if (loaderActivity.getSDKInstance().getDisplay().isFullScreen() || loaderActivity.getSDKInstance()
                        .getDisplay().isStatusBarImmersive()) {
                    com.huawei.fastapp.app.utils.ScreenUtils.applyImmersive(getDialog().getWindow());
                } else {
                    applyStatusBarFromInfo(loaderActivity.getSDKInstance().getDisplay());
                }
                // Removes the dimming behind the dialog so the full-screen page is not shaded.
                removeDimAmount();
                break;
            case COLLAPSE:
                startHeight = getPeekHeight();
                endHeight = 0;
                break;
            default:
        }
        // The layout height is written now when possible, otherwise it is deferred to onShow; a
        // COLLAPSE target of 0 is always rejected by setViewHeight and becomes pending.
        if (!setViewHeight(endHeight)) {
            pendingHeight = endHeight;
        }
        if (!animated) {
            // Without animation, the peek height jumps straight to the target and the bookkeeping
            // below mirrors applyHeight, except that it also resets iconVisible and does not check
            // the manager for null.
            setSheetHeight(endHeight);
            // The case is chosen by comparing the target with the known heights in the order half,
            // zero, full; if the half and full heights were equal, the half branch would win.
            if (endHeight == helper.getHalfWidth()) {
                halfScreenManager.setState(HalfScreenManager.ScreenState.HALF_SCREEN);
                notifyHostHalfScreen(true);
                iconVisible = true;
                if (hasAppInfo) {
                    helper.bindViews(iconView, titleView);
                }
                if (startHeight < 1) {
                    halfScreenManager.onFragmentShown(this);
                }
            } else if (endHeight == 0) {
                popFragment();
            } else if (endHeight == helper.getScreenHeight(isFullScreen)) {
                halfScreenManager.setState(HalfScreenManager.ScreenState.FULL_SCREEN);
                notifyHostHalfScreen(false);
                moveMenuView();
                if (startHeight < 1) {
                    halfScreenManager.onFragmentShown(this);
                }
            }
            return;
        }
        // Animated changes run the bookkeeping in applyHeight once the animator stops.
        animateHeight(startHeight, endHeight);
    }

    public final void setSheetHeight(int height) {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // The behaviour's own animation is disabled because the ValueAnimator drives each
            // frame.
            dialog.getBehavior().setPeekHeight(height, false);
        }
    }

    public final int getPeekHeight() {
        if (getDialog() == null) {
            // Without a dialog the height reads as 0, which setState treats as not yet shown.
            return 0;
        }
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        return dialog.getBehavior().getPeekHeight();
    }

    public final boolean setViewHeight(int height) {
        // Zero and negative heights are rejected, so a collapse never shrinks the layout params;
        // the return value tells setState whether to defer the height.
        if (getView() != null && getView().getLayoutParams() != null && height > 0) {
            getView().getLayoutParams().height = height;
            return true;
        }
        return false;
    }

    public final void animateHeight(int startHeight, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(this::onHeightAnimated);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel finalize the state, so an interrupted animation still
                // settles on its target.
                applyHeight(startHeight, endHeight);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyHeight(startHeight, endHeight);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Every height change animates over 400 ms.
        animator.setDuration(400);
        animator.start();
    }

    public final void onHeightAnimated(ValueAnimator updatedAnimation) {
        // Each frame writes the interpolated value into the peek height.
        int height = (Integer) updatedAnimation.getAnimatedValue();
        setSheetHeight(height);
    }

    public final void applyHeight(int startHeight, int endHeight) {
        // The target is matched in the order zero, half height, full-screen height; any other
        // value does nothing. A null manager dismisses the sheet instead of updating the state.
        if (endHeight == 0) {
            popFragment();
        } else if (endHeight == helper.getHalfWidth()) {
            if (halfScreenManager == null) {
                popFragment();
                return;
            }
            halfScreenManager.setState(HalfScreenManager.ScreenState.HALF_SCREEN);
            notifyHostHalfScreen(true);
            if (hasAppInfo) {
                helper.bindViews(iconView, titleView);
            }
            if (startHeight < 1) {
                halfScreenManager.onFragmentShown(this);
            }
        } else if (endHeight == helper.getScreenHeight(isFullScreen)) {
            if (halfScreenManager == null) {
                popFragment();
                return;
            }
            halfScreenManager.setState(HalfScreenManager.ScreenState.FULL_SCREEN);
            notifyHostHalfScreen(false);
            moveMenuView();
            if (startHeight < 1) {
                halfScreenManager.onFragmentShown(this);
            }
        }
    }

    public final void removeDimAmount() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // A dim amount of 0 leaves the activity behind the dialog undarkened.
        lp.dimAmount = 0f;
        getDialog().getWindow().setAttributes(lp);
    }

    public final void applyStatusBarFromInfo(PageConfig info) {
        int statusBarColor = resolveStatusBarColor(info);
        // Where the dialog status bar is supported, its colour is set on the dialog window;
        // otherwise the host activity's decor background is painted with that colour.
        if (HalfScreenHelper.isDialogStatusBarSupported()) {
            getDialog().getWindow().setStatusBarColor(statusBarColor);
        } else {
            loaderActivity.getWindow().getDecorView().setBackgroundColor(statusBarColor);
        }
        updateSystemUiFlags(info, statusBarColor);
    }

    public final int resolveStatusBarColor(PageConfig info) {
        // Precedence is the status-bar colour, then the title-bar colour, then the default colour
        // resource.
        if (!TextUtils.isEmpty(info.getStatusBarBackgroundColor())) {
            return parseColorOrDefault(info.getStatusBarBackgroundColor());
        }
        if (!TextUtils.isEmpty(info.getTitleBarBackgroundColor())) {
            return parseColorOrDefault(info.getTitleBarBackgroundColor());
        }
        return ContextCompat.getColor(requireContext(), 1896220862);
    }

    public final int parseColorOrDefault(String colorValue) {
        String normalizeColor = colorValue;
        // Only four-character values are expanded, for example "#abc" becomes "#aabbcc";
        // unparseable values fall back to the default colour resource.
        if (colorValue.length() == 4) {
            normalizeColor = colorValue.replaceAll(HEX_COLOR_PATTERN, "#$1$1$2$2$3$3");
        }
        try {
            return Color.parseColor(normalizeColor);
        } catch (IllegalArgumentException exception) {
            return ContextCompat.getColor(requireContext(), 1896220862);
        }
    }

    public final void updateSystemUiFlags(PageConfig info, int statusBarColor) {
        // Only on API 23 and higher; the read-modify-write keeps other flags, such as those set in
        // setupWindowFlags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getDialog().getWindow().getDecorView().getSystemUiVisibility();
            boolean shouldUseLightStatusBar = shouldUseLightStatusBar(info, statusBarColor);
            if (shouldUseLightStatusBar) {
                getDialog().getWindow().getDecorView()
                        .setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getDialog().getWindow().getDecorView()
                        .setSystemUiVisibility(systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public final boolean shouldUseLightStatusBar(PageConfig info, int statusBarColor) {
        String statusBarStyle = info.getStatusBarTextStyle();
        // An explicit "dark" style sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and "light" clears it.
        // Otherwise the flag is set only when the colour is not dark.
        if ("dark".equals(statusBarStyle)) {
            return true;
        }
        if ("light".equals(statusBarStyle)) {
            return false;
        }
        return !ColorUtils4.isDarkColor(statusBarColor);
    }

    public boolean shouldUseFullScreen(PageConfig info) {
        // True for a page with no title bar but an immersive status bar, for web apps, or for a
        // page configured as full screen; for example, a page with a title bar that is neither
        // immersive nor full screen gives false unless it is a web app.
        return (!info.isTitleBar() && info.isStatusBarImmersive()) || isWebApp() || info.isFullScreen();
    }

    public boolean shouldShowTitleBar() {
        return loaderActivity.getSDKInstance().getDisplay().isTitleBar();
    }

    public boolean shouldShowStatusBarPadding() {
        // Gates the extra collapse in onDismiss and the reconfiguration in onDestroy.
        return shouldShowTitleBar() && halfScreenManager != null && halfScreenManager.isCollapseAnimated();
    }

    private boolean isWebApp() {
        // Compares the host's app type with "webapp"; a missing app info counts as not a web app.
        return loaderActivity.getAppInfo() != null && loaderActivity.getAppInfo().getAppType().equals("webapp");
    }

    public final void notifyHostHalfScreen(boolean isHalfScreen) {
        // The host may be unset if the view was never created, so this is a no-op then.
        if (loaderActivity == null) {
            return;
        }
        loaderActivity.setHalfScreen(isHalfScreen);
    }

    @Override
    public void onHostReady() {
        loaderActivity.registerHalfScreenReceiver();
    }

    public void onAppInfoLoaded(AppInfo2 appInfo) {
        // Marks the info as loaded so later half-screen transitions bind the icon and title
        // through the helper.
        hasAppInfo = true;
        helper.setAppInfo(appInfo);
        if (iconVisible) {
            helper.bindViews(iconView, titleView);
        }
        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
            // The full-screen button is hidden for one package name fixed in code.
            if (appInfo.getPackageName().equals("com.huawei.fastapp")) {
                fullScreenButton.setVisibility(View.GONE);
            }
        }
        pageName = loaderActivity.getPageName();
        // Turns off clicks on the helper row after the app info arrives.
        setClickableArea(false);
    }

    @Override
    public void setContainerVisibility(int visibility) {
        sheetContainer.setVisibility(visibility);
    }

    public void setClickableArea(boolean isClickable) {
        helperButton.setClickable(isClickable);
    }

    @Override
    public int getTheme() {
        return 1897071104;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHalf = false;
        int action = event.getAction();
        // Acts only in half-screen state and when the manager lists this page; it then consumes
        // every event by returning true.
        if (halfScreenManager.getState().equals(HalfScreenManager.ScreenState.HALF_SCREEN)
                && halfScreenManager.getPageNames().contains(pageName)) {
            isHalf = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Straight-line distance from the down point, converted to dp; for example, a
                    // down at (0,0) and a move to (30,40) gives 50 px before conversion.
                    float moveDistance = distanceDp(touchDownX, touchDownY, event.getX(), event.getY());
                    if (moveDistance > DRAG_THRESHOLD_DP) {
                        if (exitDialog == null || (!exitDialog.isShowing())) {
                            showExitDialog();
                        }
                    }
                    break;
                default:
            }
        }
        return isHalf;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (halfScreenManager.getState().equals(HalfScreenManager.ScreenState.HALF_SCREEN)
                && halfScreenManager.getPageNames().contains(pageName)) {
            // Scroll events from pointer-class sources such as a mouse wheel open the exit dialog
            // and are consumed.
            boolean isPointerScroll =
                    (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
                            && event.getAction() == MotionEvent.ACTION_SCROLL;
            if (isPointerScroll) {
                if (exitDialog == null || (!exitDialog.isShowing())) {
                    showExitDialog();
                }
                return true;
            }
        }
        return false;
    }

    public final void showExitDialog() {
        // Each call builds a new dialog with confirm and cancel buttons; the callers make sure
        // none is already showing.
        AlertDialog.Builder builder = DialogFactory.createBuilder(this.getContext());
        View inflate = LayoutInflater.from(this.getContext()).inflate(1896677657, null);
        builder.setView(inflate);
        Button confirmButton = inflate.findViewById(R.id.confirm);
        Button cancelButton = inflate.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this::onExitConfirmed);
        cancelButton.setOnClickListener(this::onExitCancelled);
        exitDialog = builder.create();
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    public final void onExitConfirmed(View view) {
        // Confirming expands the sheet to full screen with animation before the dialog is closed
        // and released.
        setState(HalfScreenManager.ScreenState.FULL_SCREEN, true);
        exitDialog.dismiss();
        exitDialog = null;
    }

    public final void onExitCancelled(View view) {
        // Cancelling leaves the sheet in half screen and releases the dialog so that the next
        // gesture can show a new one.
        exitDialog.dismiss();
        exitDialog = null;
    }

    public final float distanceDp(float x1, float y1, float x2, float y2) {
        float disX = x1 - x2;
        float disY = y1 - y2;
        // Euclidean distance in pixels, then converted to dp through QAViewUtils.px2dip.
        float px = (float) Math.sqrt(disX * disX + disY * disY);
        return QAViewUtils.px2dip(px);
    }

    /**
     * moveMenuView
     * 将半屏容器的更多菜单按钮移到全屏容器中
     */
    public final void moveMenuView() {
        MenuView menuView = loaderActivity.getMenuView();
        if (menuView == null) {
            return;
        }
        View menuItemView = menuView.getMenuLayoutView();
        // Only a menu button that is currently attached somewhere is moved.
        if (menuItemView != null && menuItemView.getParent() != null) {
            ViewGroup parent = (ViewGroup) menuItemView.getParent();
            // A button inside the activity's menu container (the toolbar MenuView attaches it to)
            // moves into the toolbar with its own layout params. A button attached directly to the
            // activity decor moves to the dialog decor.
            if (parent == loaderActivity.findViewById(R.id.fast_sdk_toolbar) && toolbar != null) {
                ViewGroup.LayoutParams layoutParams = menuItemView.getLayoutParams();
                parent.removeView(menuItemView);
                toolbar.addView(menuItemView, layoutParams);
                menuView.setMenuVisibility(View.VISIBLE);
            } else if (menuItemView.getParent() == loaderActivity.getWindow().getDecorView()) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menuItemView.getLayoutParams();
                parent.removeView(menuItemView);
                ViewGroup activityContent = (ViewGroup) loaderActivity.getWindow().getDecorView();
                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                if (dialog.getWindow() == null) {
                    return;
                }
                if (dialog.getWindow().getDecorView() == null) {
                    return;
                }
                ViewGroup dialogContent = (ViewGroup) dialog.getWindow().getDecorView();
                // The offset is the activity decor's height minus the dialog decor's height; for
                // example 2400 and 2340 give 60, so a top margin of 100 becomes 40.
                int offset = activityContent.getMeasuredHeight() - dialogContent.getMeasuredHeight();
                lp.topMargin = lp.topMargin - offset;
                dialogContent.addView(menuItemView, lp);
                menuView.setMenuVisibility(View.VISIBLE);
            }
            // Float-menu parameters are refreshed whichever parent the button had.
            menuView.refreshFloatMenuParams();
        }
    }

    public final void popFragment() {
        try {
            // dismiss can throw IllegalStateException when the fragment's state does not allow it;
            // the exception is caught so that callers such as applyHeight continue.
            dismiss();
        } catch (IllegalStateException e) {
            new StringBuilder().append("FragmentManager is null. Exception: ").append(e.getMessage());
        }
    }

    public final void notifyViewCreated() {
        // After onDismiss the list is null, so no callbacks run.
        if (dismissCallbacks == null) {
            return;
        }
        for (HalfScreenHelper.ViewCreatedListener dismissCallback : dismissCallbacks) {
            dismissCallback.onViewCreated();
        }
    }

    public void addDismissCallback(HalfScreenHelper.ViewCreatedListener listener) {
        // The listener is appended and runs on the next onViewCreated.
        dismissCallbacks.add(listener);
    }
}
