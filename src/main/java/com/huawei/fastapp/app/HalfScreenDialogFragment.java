/*
 * Hosts a bottom-sheet dialog fragment whose visible height follows the shared HalfScreenManager
 * state: HALF_SCREEN, FULL_SCREEN or COLLAPSE. changeState picks a start and end height, then
 * either sets the bottom-sheet peek height at once or animates it. onHeightChanged, or the
 * non-animated branch of changeState, records the new state, tells the host activity and dismisses
 * the fragment once the height reaches zero. onCreate registers the fragment with the manager,
 * onCreateView binds the header views, and onViewCreated applies the first state, the window flags
 * and outside-touch handling. On confirm-listed pages in half screen, drags and pointer scrolls
 * open an exit confirmation dialog that can switch to full screen.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.DisplayHelper;
import com.huawei.fastapp.LocaleHelper;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PageConfig;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.QuickAppInfo;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.management.helper.HalfScreenManager;
import com.huawei.fastapp.app.ui.menuview.view.MenuView;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a dialog fragment for displaying a half screen dialog.
 * It provides various functionalities such as animation, receiving notifications,
 * event handling, etc.
 * <p>
 * A valid instance of this class is not necessarily showing on the screen.
 */
public class HalfScreenDialogFragment extends BottomSheetDialogFragment implements
    HalfScreenManager.StateListener, HalfScreenManager.Closable, DialogInterface.OnShowListener,
    View.OnTouchListener, View.OnGenericMotionListener {
    /**
     * Minimum move distance in dp that triggers the exit confirmation dialog
     */
    public static final float MOVE_THRESHOLD_DP = 15f;
    public static final String TAG = "HalfScreenFragment";
    /**
     * Matches a three-digit shorthand colour; with the replacement in parseColorOrDefault each
     * digit is doubled, so "#1af" becomes "#11aaff".
     */
    public static final String SHORT_HEX_COLOR_PATTERN = "#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])";
    /**
     * Assigned in onCreateView by casting requireActivity(), so it is null before the view exists;
     * notifyHalfScreen and onDialogKey check for that.
     */
    public BaseLoaderActivity activity;
    /**
     * Rounded card holding the sheet content; changeState sets its radius to zero for full screen,
     * and getContentView hands it to the manager.
     */
    public CardView cardView;

    public ImageView iconView;

    public TextView titleView;

    public ImageButton backButton;

    public Toolbar toolbar;

    /**
     * ImageButton view to expand the dialog to Full Screen
     */
    public ImageButton expandButton;

    /**
     * Shown or hidden through onBackKey, depending on the screen state and on whether the activity
     * can go back.
     */
    public LinearLayout contentLayout;

    /**
     * Created in onCreateView from the fragment context; it supplies the target heights compared
     * in changeState and onHeightChanged, and the status bar height used by contentTouchListener.
     */
    public HalfScreenHelper helper;

    /**
     * Shared instance fetched in onCreate; it may be null, and several methods check for that
     * before using it.
     */
    public HalfScreenManager halfScreenManager;

    /**
     * Header entry that opens the about page; bindAppInfo turns its clickability off.
     */
    public LinearLayout clickableLayout;

    /**
     * The measured widths of these three views are summed in updateTitleMaxWidth to cap the title
     * width.
     */
    public FrameLayout leftContainer;
    public ImageView arrowView;
    public LinearLayout rightContainer;

    /**
     * Run by notifyCallbacksCreated at the start of onViewCreated; onDismiss clears the list and
     * sets it to null, so addCallback must be called before dismissal.
     */
    public List<HalfScreenHelper.OnViewCreatedListener> callbacks = new ArrayList<>();

    /**
     * The height to apply once the view is available, or -1 if there is none pending.
     */
    public int displayHeight = -1;

    /**
     * Whether the dialog is shown in half screen mode.
     */
    public boolean halfScreenShown = true;

    /**
     * Whether the full screen style is used
     */
    public boolean useFullScreenStyle = false;

    /**
     * Flag indicating whether the current touch started above the status bar height.
     */
    public boolean touchInHeader;

    /**
     * Whether the app info has been bound to the header views.
     */
    public boolean appInfoBound;

    /**
     * exit confirm dialog shown when dragging or scrolling a listed page in half screen mode
     */
    public AlertDialog exitDialog = null;

    /**
     * Set on any back key event by onDialogKey; onCancel reads it to choose between the manager's
     * back handling and a full collapse.
     */
    public boolean backPressed;

    /**
     * Starts as adjust-pan; onCreateDialog replaces it with the window's own mode when that mode
     * is nonzero, and onResume restores it after onPause has switched to adjust-nothing.
     */
    public int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

    /**
     * Touch-down position in pixels, recorded by onTouch and compared with each move through
     * distanceDp.
     */
    public float touchStartX = 0;
    public float touchStartY = 0;

    /**
     * Empty until bindAppInfo copies the activity's page name; it is matched against
     * getConfirmPages to decide whether drags and scrolls ask for confirmation.
     */
    public String pageName = "";

    /**
     * Only the hidden state is handled; setupDialog makes the sheet non-hideable, so this path
     * runs only if the behaviour reaches STATE_HIDDEN some other way.
     */
    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
        new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Runs the collapse path, animated only while the manager is enabled.
                changeState(HalfScreenManager.ScreenState.COLLAPSE,
                    halfScreenManager.isEnabled());
            }
        }
    };

    /**
     * Attached to the touch_outside view by setupTouchListener; a tap that starts in the header
     * band is swallowed on release, and any other release collapses the sheet and closes all
     * dialogs.
     */
    public final View.OnTouchListener contentTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The band is the status bar height: with an 80 px status bar, a press at y=50
                // counts as a header touch and y=120 does not.
                touchInHeader = event.getY() < helper.getStatusBarHeight();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (touchInHeader) {
                    touchInHeader = false;
                    // Consuming the release and resetting the flag keeps a header tap from
                    // collapsing the sheet.
                    return true;
                }
                collapseSheet();
            }
            // Returning false for every other event lets the view's normal touch handling
            // continue.
            return false;
        }
    };

    private boolean isWebApp() {
        // True only when rpk info exists and its type equals "webapp"; used by
        // shouldUseFullScreen.
        return activity.getRpkInfo() != null && activity.getRpkInfo().getType().equals("webapp");
    }

    /**
     * Marks the manager as closing before telling the activity half screen has ended, then closes
     * every registered dialog with animation; does nothing when there is no manager.
     */
    private void collapseSheet() {
        if (halfScreenManager == null) {
            return;
        }
        halfScreenManager.setClosing(true);
        notifyHalfScreen(false);
        halfScreenManager.closeAll(true);
    }

    /**
     * An explicit text style wins: "dark" text asks for a light status bar and "light" text does
     * not; otherwise a colour that ColorUtils does not judge dark, such as white, gives a light
     * status bar.
     */
    public final boolean isLightStatusBar(PageConfig displayInfo, int statusBarColor) {
        if ("dark".equals(displayInfo.getStatusBarTextStyle())) {
            return true;
        } else if ("light".equals(displayInfo.getStatusBarTextStyle())) {
            return false;
        }
        return !ColorUtils.isDarkColor(statusBarColor);
    }

    /**
     * Judge whether half-screen display mode is enable
     *
     * @return return {@code true} if it is enabled, otherwise return false.
     */
    public boolean isHalfScreenEnabled() {
        // Needs both the app configuration to allow half screen and the manager to be enabled;
        // onDestroy and onDismiss use it to decide on extra work.
        return isHalfScreenSupported() && halfScreenManager.isEnabled();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The behaviour, key handling and background are set up before returning, so the dialog is
        // never shown with the default bottom-sheet setup.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setupDialog((BottomSheetDialog)dialog);
        setupBackground(dialog);
        if (dialog.getWindow() != null) {
            // Keeps the window's own soft input mode when the theme gives a nonzero one, otherwise
            // adjust-pan; the value is stored for onResume.
            softInputMode =
                dialog.getWindow().getAttributes().softInputMode != 0 ? dialog.getWindow().getAttributes().softInputMode
                    : softInputMode;
            dialog.getWindow().setSoftInputMode(softInputMode);
        }
        return dialog;
    }

    /**
     * Called on every animator frame; the current Integer value becomes the sheet's peek height.
     */
    public final void setAnimatedHeight(ValueAnimator animation) {
        int h = (int)animation.getAnimatedValue();
        setSheetHeight(h);
    }

    public final void onHelpClicked(View v) {
        helper.openAboutPage(activity);
    }

    /**
     * The expand button always goes to full screen with animation.
     */
    public final void onFullScreenClicked(View v) {
        changeState(HalfScreenManager.ScreenState.FULL_SCREEN, true);
    }

    /**
     * The back button closes every dialog the manager holds, not only this one.
     */
    public final void onCollapseClicked(View v) {
        halfScreenManager.closeAll(true);
    }

    /**
     * Runs on every layout change of contentLayout so the title never runs under the side views.
     */
    public final void updateTitleMaxWidth(View v, int left, int top, int right, int bottom,
        int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int arrowMaxWidth = leftContainer.getMeasuredWidth() + arrowView.getMeasuredWidth()
            + rightContainer.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.normal);
        // Example: right=1080, widths 120, 48 and 200 plus a 16 px normal margin give a max width
        // of 1080-384=696 px.
        titleView.setMaxWidth(right - arrowMaxWidth);
    }

    /**
     * Handle on key events of physical button
     */
    public final boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The activity is called only on ACTION_DOWN, so it sees one call per press, while the
        // flag is set on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && activity != null) {
                activity.onKeyDown(keyCode, event);
            }
            backPressed = true;
        }
        // Returning false leaves the dialog's own key processing in place.
        return false;
    }

    /**
     * Reached only from the buttons of the dialog built by showConfirmDialog, so exitDialog is
     * set; clearing it lets the next drag build a fresh dialog.
     */
    public final void onFullScreenConfirmed(View v) {
        changeState(HalfScreenManager.ScreenState.FULL_SCREEN, true);
        exitDialog.dismiss();
        exitDialog = null;
    }

    public final void onCancelConfirmed(View v) {
        exitDialog.dismiss();
        exitDialog = null;
    }

    /**
     * Runs when the height animator ends or is cancelled. The end height selects the result: zero
     * dismisses, helper.getHalfScreenWidth() records HALF_SCREEN,
     * helper.getScreenWidth(useFullScreenStyle) records FULL_SCREEN and moves the menu, and any
     * other value changes nothing.
     */
    public final void onHeightChanged(int startHeight, int endHeight) {
        if (endHeight == 0) {
            dismissFragment();
        } else if (endHeight == helper.getHalfScreenWidth()) {
            if (halfScreenManager == null) {
                dismissFragment();
                return;
            }
            halfScreenManager.setState(HalfScreenManager.ScreenState.HALF_SCREEN);
            notifyHalfScreen(true);
            if (appInfoBound) {
                helper.refreshViews(iconView, titleView);
            }
            // A start below 1 means the sheet grew from nothing; changeState always starts
            // HALF_SCREEN from 0, whereas FULL_SCREEN starts from the current peek height, so an
            // expand from half screen does not report the dialog as shown again.
            if (startHeight < 1) {
                halfScreenManager.onDialogShown(this);
            }
        } else if (endHeight == helper.getScreenWidth(useFullScreenStyle)) {
            if (halfScreenManager == null) {
                dismissFragment();
                return;
            }
            halfScreenManager.setState(HalfScreenManager.ScreenState.FULL_SCREEN);
            notifyHalfScreen(false);
            // In full screen the activity menu is moved into the dialog, where it stays visible.
            moveMenuView();
            if (startHeight < 1) {
                halfScreenManager.onDialogShown(this);
            }
        }
    }

    /**
     * Reapplies the current state first; a page that asks for full screen then gets the
     * full-screen window on top of any status bar changes made there.
     */
    public void onPageShown() {
        refreshState();
        if (activity.getAppConfig().getPageConfig().isFullScreen()) {
            DisplayHelper.applyFullScreen(activity, getDialog());
        }
    }

    public void bindAppInfo(QuickAppInfo appInfo) {
        // Set first so that later height changes also refresh the header views.
        appInfoBound = true;
        helper.setAppInfo(appInfo);
        if (halfScreenShown) {
            helper.refreshViews(iconView, titleView);
        }
        // The expand button is hidden when the bound app's package name equals the fixed literal
        // checked here.
        if (!TextUtils.isEmpty(appInfo.getPackageName()) && appInfo.getPackageName().equals("com.huawei.fastapp")) {
            expandButton.setVisibility(View.GONE);
        }
        pageName = activity.getPageName();
        // Binding app info always turns off the about-page click entry.
        setClickableEnabled(false);
    }

    public final int parseColorOrDefault(String color) {
        // Only four-character strings are expanded, e.g. "#f00" becomes "#ff0000"; a
        // four-character string that does not match the pattern is passed on unchanged.
        if (color.length() == 4) {
            color = color.replaceAll(SHORT_HEX_COLOR_PATTERN, "#$1$1$2$2$3$3");
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // Any string Color.parseColor rejects, such as "red1", falls back to the sheet
            // background colour resource.
            return PermissionUtils.getColor(requireContext(), R.color.half_screen_bottom_sheet_background_color);
        }
    }

    public final void setupDialog(BottomSheetDialog dialog) {
        // A non-cancelable dialog, together with the non-draggable and non-hideable behaviour
        // below, means the height changes only through the peek height this class sets.
        setCancelable(false);
        // The show listener applies any height stored in displayHeight before the view was ready.
        dialog.setOnShowListener(this);
        dialog.getWindow().setWindowAnimations(-1);
        // Back keys are routed through onDialogKey so the activity sees them and backPressed is
        // recorded.
        dialog.setOnKeyListener((di, keyCode, event) -> onDialogKey(di, keyCode, event));
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        behavior.setDraggable(false);
        behavior.setHideable(false);
        behavior.addBottomSheetCallback(bottomSheetCallback);
    }

    /**
     * Helper method
     * find the parental CoordinatorLayout of this FragmentDialog and calls for
     * {@link Dialog#setCanceledOnTouchOutside(boolean)}
     */
    public final void setupTouchListener() {
        // Cancel-on-outside-touch is turned on only when no touch_outside view is found; when one
        // exists, contentTouchListener handles outside taps instead.
        View view = findTouchTargetView();
        if (getDialog() != null) {
            // onShow sets this back to false each time the dialog is shown.
            getDialog().setCanceledOnTouchOutside(view == null);
        }
        if (view != null) {
            view.setOnTouchListener(contentTouchListener);
        }
    }

    /**
     * Called for full screen so the content behind the sheet is not darkened.
     */
    public final void removeDimAmount() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.dimAmount = 0.0F;
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * dismiss throws IllegalStateException when the fragment has no FragmentManager, for instance
     * when a height callback arrives after detach; the exception is caught so that case does not
     * crash.
     */
    public final void dismissFragment() {
        try {
            dismiss();
        } catch (IllegalStateException e) {
            String msg = "FragmentManager is null. Exception: " + e.getMessage();
        }
    }

    public final void setupWindowFlags() {
        Window window = getDialog().getWindow();
        View decorView = window.getDecorView();
        // Lets content lay out behind the status bar; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for the window's setStatusBarColor calls to take effect.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // && binds tighter than ||, so this holds for full-screen style, or when a display cutout
        // exists and is enabled.
        if (useFullScreenStyle || DisplayCutoutUtils.hasCutout(activity)
            && DisplayCutoutUtils.isCutoutEnabled(activity)) {
            ViewGroup contentView = (ViewGroup)getDialog().getWindow().getDecorView().findViewById(android.R.id.content);
            ViewGroup coordinator_layout = (ViewGroup)contentView.findViewById(R.id.coordinator_layout);
            ViewGroup container = (ViewGroup)contentView.findViewById(R.id.container);
            // fitsSystemWindows is turned off on both views so content extends under the status
            // bar or cutout instead of being padded; nothing changes if either id is missing.
            if (coordinator_layout != null && container != null) {
                coordinator_layout.setFitsSystemWindows(false);
                container.setFitsSystemWindows(false);
            }
        }
    }

    public final void notifyHalfScreen(boolean isHalfScreen) {
        if (activity == null) {
            return;
        }
        activity.onHalfScreenChanged(isHalfScreen);
    }

    public final boolean setViewHeight(int targetHeight) {
        // Fails before the view or its layout params exist, and for heights of zero or less;
        // changeState then stores the height in displayHeight for onShow.
        if (getView() == null || getView().getLayoutParams() == null || targetHeight <= 0) {
            return false;
        }
        getView().getLayoutParams().height = targetHeight;
        return true;
    }

    /**
     * Builds a two-layer window background: a transparent layer, and the sheet colour layer whose
     * top inset equals the display height.
     */
    public final void setupBackground(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setColor(Color.TRANSPARENT);

            GradientDrawable secondDrawable = new GradientDrawable();
            secondDrawable.setShape(GradientDrawable.RECTANGLE);
            secondDrawable.setColor(getResources().getColor(R.color.half_screen_bottom_sheet_background_color));

            Drawable[] layers = new Drawable[2];
            layers[0] = defaultDrawable;
            layers[1] = secondDrawable;

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // Example: on a display 2340 px tall, the coloured layer starts 2340 px from the
            // window top, and above that line the transparent layer shows.
            layerDrawable.setLayerInset(1, 0, dm.heightPixels, 0, 0);

            window.setBackgroundDrawable(layerDrawable);
        }
    }

    public final void refreshState() {
        if (halfScreenManager != null) {
            // NONE is a first appearance and animates up to half screen; an existing HALF_SCREEN
            // or FULL_SCREEN is reapplied without animation; any other state does nothing.
            switch (halfScreenManager.getState()) {
                case NONE:
                    changeState(HalfScreenManager.ScreenState.HALF_SCREEN, true);
                    break;
                case HALF_SCREEN:
                    changeState(HalfScreenManager.ScreenState.HALF_SCREEN, false);
                    break;
                case FULL_SCREEN:
                    changeState(HalfScreenManager.ScreenState.FULL_SCREEN, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Change the sheet to the given state.
     *
     * @param state new state
     * @param extra whether the height change is animated
     */
    public void changeState(HalfScreenManager.ScreenState state, boolean extra) {
        // Heights default to zero, so a state outside the three cases ends up with an end height
        // of 0.
        int startHeight = 0;
        int endHeight = 0;
        switch (state) {
            case HALF_SCREEN:
                // The half-screen height starts at 0, so this transition always grows from
                // nothing.
                endHeight = helper.getHalfScreenWidth();
                onBackKey(View.VISIBLE);
                // On API 30 and above the dialog status bar becomes transparent, and icon contrast
                // follows the page's resolved colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
                    PageConfig cr = activity.getAppConfig().getPageConfig();
                    int statusBarColor = resolveStatusBarColor(cr);
                    applyLightStatusBar(cr, statusBarColor);
                }
                break;
            case FULL_SCREEN:
                // The style is recomputed from the current page config so the end height matches
                // it; the animation starts from the current peek height.
                useFullScreenStyle = shouldUseFullScreen(activity.getAppConfig().getPageConfig());
                startHeight = getPeekHeight();
                endHeight = helper.getScreenWidth(useFullScreenStyle);
                onBackKey(View.GONE);
                // Square corners for full screen.
                cardView.setRadius(0f);
                if (activity.getAppConfig().getPageConfig().isFullScreen()
                    || activity.getAppConfig().getPageConfig().isImmersiveStatusBar()) {
                    DisplayHelper.applyFullScreen(activity, getDialog());
                } else {
                    applyStatusBarColor(activity.getAppConfig().getPageConfig());
                }
                removeDimAmount();
                break;
            case COLLAPSE:
                // Collapse shrinks from the current peek height to 0.
                startHeight = getPeekHeight();
                endHeight = 0;
                break;
            default:
                break;
        }
        // If the view is not ready, the height is kept for onShow; a collapse end height of 0 is
        // always rejected by setViewHeight, so displayHeight becomes 0.
        if (!setViewHeight(endHeight)) {
            displayHeight = endHeight;
        }
        // Without animation, the peek height is set at once and the state bookkeeping that
        // onHeightChanged does after an animation runs inline, with halfScreenShown also set.
        if (!extra) {
            setSheetHeight(endHeight);
            if (endHeight == helper.getHalfScreenWidth()) {
                halfScreenManager.setState(HalfScreenManager.ScreenState.HALF_SCREEN);
                notifyHalfScreen(true);
                halfScreenShown = true;
                if (appInfoBound) {
                    helper.refreshViews(iconView, titleView);
                }
                if (startHeight < 1) {
                    halfScreenManager.onDialogShown(this);
                }
            } else if (endHeight == 0) {
                dismissFragment();
            } else if (endHeight == helper.getScreenWidth(useFullScreenStyle)) {
                halfScreenManager.setState(HalfScreenManager.ScreenState.FULL_SCREEN);
                notifyHalfScreen(false);
                moveMenuView();
                if (startHeight < 1) {
                    halfScreenManager.onDialogShown(this);
                }
            }
        } else {
            // With animation, onHeightChanged does the bookkeeping when the animator ends or is
            // cancelled.
            animateHeight(startHeight, endHeight);
        }
    }

    /**
     * Sets the peek height without the behaviour's own animation; does nothing when there is no
     * dialog.
     */
    public final void setSheetHeight(int h) {
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            dialog.getBehavior().setPeekHeight(h, false);
        }
    }

    /**
     * change the visibility of the content layout
     *
     * @param visibility content layout visibility
     */
    @Override
    public void onBackKey(int visibility) {
        // Gets VISIBLE for half screen or when the activity can go back, and GONE for full screen
        // or when there is no back history.
        contentLayout.setVisibility(visibility);
    }

    /**
     * apply the status bar color of the page to the dialog window or the host activity
     */
    public final void applyStatusBarColor(PageConfig displayInfo) {
        // The colour goes on the dialog window when HalfScreenHelper says the status bar colour is
        // supported, otherwise on the host activity's decor background.
        int statusBarColor = resolveStatusBarColor(displayInfo);
        if (HalfScreenHelper.supportsStatusBarColor()) {
            getDialog().getWindow().setStatusBarColor(statusBarColor);
        } else {
            activity.getWindow().getDecorView().setBackgroundColor(statusBarColor);
        }
        // Icon contrast is set after the colour so it matches the colour actually applied.
        applyLightStatusBar(displayInfo, statusBarColor);
    }

    @Override
    public ViewGroup getContentView() {
        // The manager receives the card view as this dialog's content.
        return cardView;
    }

    public final void applyLightStatusBar(PageConfig displayInfo, int statusBarColor) {
        // deal with light status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the light-status-bar bit is changed; the other visibility flags are kept by
            // OR-ing or masking with the current value.
            int currentVisibility = getDialog().getWindow().getDecorView().getSystemUiVisibility();
            if (isLightStatusBar(displayInfo, statusBarColor)) {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    currentVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    currentVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        }
    }

    /**
     * set enable or disable state for the about page entry
     *
     * @param clickable boolean, if true, the layout for the about page can be clicked, otherwise, the
     *     layout can not be clicked
     */
    public void setClickableEnabled(boolean clickable) {
        clickableLayout.setClickable(clickable);
    }

    @Override
    public void onToggle(boolean isHalfScreen) {
        // Forwards the manager's toggle straight to the activity.
        activity.onHalfScreenChanged(isHalfScreen);
    }

    /**
     * This implementation hands the exit over to the host activity
     */
    @Override
    public void onExitRequested() {
        // The exit is carried out by the host activity.
        activity.handleExit();
    }

    /**
     * Builds the dialog from exit_confirm_dialog: the full_screen button expands the sheet and
     * cancel_exit only closes the dialog.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.exit_confirm_dialog, null);
        builder.setView(view);
        Button btnOk = (Button)view.findViewById(R.id.full_screen);
        Button btnCancel = (Button)view.findViewById(R.id.cancel_exit);
        btnOk.setOnClickListener(v -> onFullScreenConfirmed(v));
        btnCancel.setOnClickListener(v -> onCancelConfirmed(v));
        exitDialog = builder.create();
        // Outside taps do not cancel it, so it goes away only through its two buttons, which also
        // clear exitDialog.
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * Moves the activity's menu layout into this dialog for full screen. A menu held in the
     * activity's menuContainer moves into the toolbar with its own layout params; a menu sitting
     * directly in the activity decor moves into the dialog decor.
     */
    public final void moveMenuView() {
        MenuView temp = activity.getMenuView();
        // Nothing to move when the activity has no menu view.
        if (temp == null) {
            return;
        }
        View contentView = temp.getMenuLayout();
        if (contentView != null && contentView.getParent() != null) {
            ViewGroup originParent = (ViewGroup)contentView.getParent();
            if (originParent == activity.menuContainer && toolbar != null) {
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                originParent.removeView(contentView);
                toolbar.addView(contentView, lp);
                temp.setMenuVisibility(View.VISIBLE);
            } else if (contentView.getParent() == activity.getWindow().getDecorView()) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
                originParent.removeView(contentView);
                ViewGroup newParent = (ViewGroup)activity.getWindow().getDecorView();

                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                Window window = dialog.getWindow();
                if (window == null || window.getDecorView() == null) {
                    return;
                }
                ViewGroup contentViewGroup = (ViewGroup)dialog.getWindow().getDecorView();
                // adapt to the case when navbar is displayed
                int offset = newParent.getMeasuredHeight() - contentViewGroup.getMeasuredHeight();
                lp.topMargin -= offset;
                contentViewGroup.addView(contentView, lp);
                temp.setMenuVisibility(View.VISIBLE);
            }
            // Refreshes the menu after a move, or when the parent matched neither case; the early
            // returns skip it.
            temp.refresh();
        }
    }

    public final void notifyCallbacksCreated() {
        // The null check covers a call after onDismiss has set the list to null.
        if (callbacks != null) {
            for (HalfScreenHelper.OnViewCreatedListener callback : callbacks) {
                callback.onViewCreated();
            }
        }
    }

    @Override
    public void onStateChanged(HalfScreenManager.ScreenState state) {
        // Any manager state change reapplies the state through refreshState.
        refreshState();
    }

    @Override
    public void onReset() {
        // Hides the dialog without dismissing it, so the fragment and its registration stay.
        getDialog().hide();
    }

    @Override
    public void onRestore() {
        activity.handleRestore();

    }

    /**
     * Collapses the sheet, animated when requested; on the last page it also finishes and removes
     * the task of every AboutRpkActivity that ActivityMgr tracks.
     */
    @Override
    public void close(boolean animate, boolean isLastPage) {
        changeState(HalfScreenManager.ScreenState.COLLAPSE, animate);
        if (isLastPage) {
            for (Activity activity1 : ActivityMgr.INST.getActivities()) {
                if (activity1 instanceof AboutRpkActivity) {
                    activity1.finishAndRemoveTask();
                }
            }
        }
    }

    /**
     * Add call back listener to listen the view creation event
     *
     * @param callback the callback listener
     */
    public void addCallback(HalfScreenHelper.OnViewCreatedListener callback) {
        callbacks.add(callback);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (halfScreenManager != null) {
            if (backPressed) {
                halfScreenManager.handleBack(this);
            } else {
                collapseSheet();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched here, before any view exists, and the fragment is handed to it as
        // both touch and generic motion listener.
        halfScreenManager = HalfScreenManager.getInstance();
        if (halfScreenManager != null) {
            halfScreenManager.addDialog(this);
            halfScreenManager.setTouchListener(this);
            halfScreenManager.setMotionListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_half_screen_dialog, container, false);
        // The host must be a BaseLoaderActivity, otherwise the cast throws ClassCastException.
        activity = (BaseLoaderActivity)requireActivity();
        helper = new HalfScreenHelper(requireContext());
        bindViews(view);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When half screen is enabled, the current package name is saved through PackageNameUtil.
        if (isHalfScreenEnabled()) {
            PackageNameUtil.savePackageName(requireContext(), PackageNameUtil.getPackageName(requireContext()));
        }
        // Unregisters only when this fragment is still listed with the manager.
        if (halfScreenManager != null && halfScreenManager.getDialogs().size() > 0 && halfScreenManager.getDialogs()
            .contains(this)) {
            halfScreenManager.removeDialog(this);
        }
        // The host activity is finished unless it is already finishing or destroyed, so it ends
        // together with the sheet.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener list is released; later addCallback calls need it not to be null.
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        // The manager is told first; if half screen is enabled, all remaining dialogs are then
        // closed with animation.
        if (halfScreenManager != null) {
            halfScreenManager.onDialogDismissed(this);
            if (isHalfScreenEnabled()) {
                halfScreenManager.closeAll(true);
            }
        }
    }

    /**
     * Acts only in half screen on a confirm-listed page; a scroll from a pointer-class source
     * opens the confirmation dialog once and is consumed, and every other event returns false.
     */
    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (halfScreenManager.getState().equals(HalfScreenManager.ScreenState.HALF_SCREEN)
            && halfScreenManager.getConfirmPages().contains(pageName)) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
                && event.getAction() == MotionEvent.ACTION_SCROLL) {
                // The check keeps a second confirmation dialog from being stacked while one is
                // showing.
                if (exitDialog == null || !exitDialog.isShowing()) {
                    showConfirmDialog();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * When not navigating and the activity can go back, input mode switches to adjust-nothing
     * while paused; onResume restores the stored mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (halfScreenManager != null && !halfScreenManager.isNavigating() && activity.canGoBack() && getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onResume() {
        // Visibility and input mode are set before super.onResume.
        if (activity.canGoBack()) {
            onBackKey(View.VISIBLE);
            if (getDialog() != null) {
                getDialog().getWindow().setSoftInputMode(softInputMode);
            }
        } else {
            onBackKey(View.GONE);
        }
        super.onResume();
    }

    /**
     * The show listener set in setupDialog; a pending height is applied and outside-touch cancel
     * is turned off each time the dialog is shown.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        /*
         * Note that this FragmentDialog is about to become visible after this callback.
         */
        if (displayHeight >= 0) {
            if (setViewHeight(displayHeight)) {
                // Cleared only on success, so a stored 0 from a collapse stays pending.
                displayHeight = -1;
            }
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * While in half screen on a confirm-listed page, every event is consumed: the down position is
     * recorded, and a move farther than MOVE_THRESHOLD_DP from it opens the confirmation dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean isConsume = false;
        if (halfScreenManager.getState().equals(HalfScreenManager.ScreenState.HALF_SCREEN)
            && halfScreenManager.getConfirmPages().contains(pageName)) {
            isConsume = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a move from (100,100) to (100,160) is 60 px, which px2dip converts
                    // to dp before the comparison with 15.
                    if (distanceDp(touchStartX, touchStartY, event.getX(), event.getY()) > MOVE_THRESHOLD_DP) {
                        // Later moves past the threshold do not open another dialog while one is
                        // showing.
                        if (exitDialog == null || !exitDialog.isShowing()) {
                            showConfirmDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return isConsume;
    }

    /**
     * The OnViewCreatedListener callbacks run before super.onViewCreated; after it, the
     * full-screen style is computed and then used by refreshState and setupWindowFlags.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // notify the OnViewCreatedListener callbacks first
        notifyCallbacksCreated();
        super.onViewCreated(view, savedInstanceState);
        useFullScreenStyle = shouldUseFullScreen(activity.getAppConfig().getPageConfig());
        refreshState();
        setupWindowFlags();
        // Runs after the view is attached to the dialog, so the parent walk can find the
        // CoordinatorLayout.
        setupTouchListener();
    }

    /**
     * Animates the peek height over 400 ms. Both end and cancel call onHeightChanged with the
     * captured start and end, so a cancelled animation still records the target state.
     */
    public final void animateHeight(int startHeight, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(animation -> setAnimatedHeight(animation));
        animator.addListener(new Animator.AnimatorListener() {
            /**
             * update sheet state
             * @param animator animation
             */
            private void updateState(Animator animator) {
                onHeightChanged(startHeight, endHeight);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updateState(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                updateState(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * Reads only the first configured locale; in a right-to-left layout the view is turned 180
     * degrees, otherwise reset to 0.
     */
    public final void applyRtlRotation(View imageView) {
        boolean isLayoutRtl =
            TextUtils.getLayoutDirectionFromLocale(LocaleHelper.getLocales(getResources().getConfiguration()).get(0))
                == View.LAYOUT_DIRECTION_RTL;
        if (isLayoutRtl) {
            imageView.setRotation(180f);
        } else {
            imageView.setRotation(0f);
        }
    }

    /**
     * Euclidean distance in pixels, converted with QAViewUtils.px2dip; e.g. dx 30 and dy 40 give
     * 50 px before conversion.
     */
    public final float distanceDp(float x1, float y1, float x2, float y2) {
        float subX = x1 - x2;
        float subY = y1 - y2;
        return QAViewUtils.px2dip(
            (float)Math.sqrt(subX * subX + subY * subY));
    }

    /**
     * Returns 0 when there is no dialog, so changeState then animates from zero.
     */
    public final int getPeekHeight() {
        if (getDialog() == null) {
            return 0;
        }
        return ((BottomSheetDialog)getDialog()).getBehavior().getPeekHeight();
    }

    /**
     * check whether useFullScreenStyle
     *
     * @param dc display config
     * @return if use full screen
     */
    public boolean shouldUseFullScreen(PageConfig dc) {
        // True for a full-screen page, for a web app, or for full-screen style without half-screen
        // style; when both style flags are true it is false unless one of the other two holds.
        return ((!dc.isHalfScreenStyle() && dc.isFullScreenStyle()) || isWebApp()) || dc.isFullScreen();
    }

    /**
     * Order of preference: statusBarColor, then backgroundColor, each parsed with a fallback, then
     * the sheet background colour resource.
     */
    public final int resolveStatusBarColor(PageConfig displayInfo) {
        if (!TextUtils.isEmpty(displayInfo.getStatusBarColor())) {
            return parseColorOrDefault(displayInfo.getStatusBarColor());
        } else if (!TextUtils.isEmpty(displayInfo.getBackgroundColor())) {
            return parseColorOrDefault(displayInfo.getBackgroundColor());
        }
        return PermissionUtils.getColor(requireContext(), R.color.half_screen_bottom_sheet_background_color);
    }

    /**
     * Walks up from the fragment's root view to the first CoordinatorLayout ancestor and returns
     * its touch_outside child; returns null with no view or no such ancestor.
     */
    public final View findTouchTargetView() {
        View parentalCoordinator = getView();
        while (parentalCoordinator != null) {
            parentalCoordinator = (View) parentalCoordinator.getParent();
            if (parentalCoordinator instanceof CoordinatorLayout) {
                break;
            }
        }
        if (parentalCoordinator != null) {
            return parentalCoordinator.findViewById(R.id.touch_outside);
        }
        return null;
    }

    @Override
    public int getTheme() {
        // All dialogs created here use the SheetDialog style.
        return R.style.SheetDialog;
    }

    /**
     * Looks up the header views, wires their clicks to the handlers above and keeps the title
     * width updated on layout changes.
     */
    public final void bindViews(View view) {
        backButton = (ImageButton)view.findViewById(R.id.back_button);
        expandButton = (ImageButton)view.findViewById(R.id.expand_button);
        clickableLayout = (LinearLayout)view.findViewById(R.id.clickable_layout);
        contentLayout = (LinearLayout)view.findViewById(R.id.content_layout);

        cardView = (CardView)view.findViewById(R.id.mcv_about);
        iconView = (ImageView)view.findViewById(R.id.about_icon);
        titleView = (TextView)view.findViewById(R.id.title);
        toolbar = (Toolbar)view.findViewById(R.id.half_screen_toolbar);
        leftContainer = (FrameLayout)view.findViewById(R.id.left_container);
        arrowView = (ImageView)view.findViewById(R.id.arrow_image);
        rightContainer = (LinearLayout)view.findViewById(R.id.right_container);

        clickableLayout.setOnClickListener(v -> onHelpClicked(v));

        expandButton.setOnClickListener(v -> onFullScreenClicked(v));

        backButton.setOnClickListener(v -> onCollapseClicked(v));

        contentLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateTitleMaxWidth(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        // Mirrors the arrow for right-to-left locales.
        applyRtlRotation(arrowView);
    }

    public boolean isHalfScreenSupported() {
        // Read from the app configuration, so the activity must already be set.
        return activity.getAppConfig().isHalfScreen();
    }
}
