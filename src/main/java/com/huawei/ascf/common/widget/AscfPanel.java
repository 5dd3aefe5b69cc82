/*
 * Shows a bottom-anchored dialog panel for the running app, with its icon, name and one-line
 * summary, plus rows for collecting, adding a desktop shortcut, sharing, feedback, restarting and
 * settings. onCreate measures the screen into the static screenWidth, screenHeight and displayMode
 * fields on AscfContainerActivity, which the layout, theme and dismiss code later read.
 * onCreateView binds the views, and onViewCreated fills them and wires click and touch handlers.
 * onStart sizes the window and slides the body in, and onResume refreshes the shortcut row and
 * card. The panel closes through dismissPanel, a downward drag past a height threshold, or a touch
 * outside the body.
 */
package com.huawei.ascf.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.huawei.ascf.api.ui.RedirectModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.AscfWhitelistUtils;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.ascf.framework.capability.ProfileWebViewActivity;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import org.json.JSONObject;

public class AscfPanel extends DialogFragment {
    private static final String TAG = "AscfPanel";

    private LinearLayout restartRow;

    private ImageView extraIcon;

    private TextView extraText;

    private LinearLayout restartContainer;

    private LinearLayout shareRow;

    private LinearLayout feedbackRow;

    private LinearLayout feedbackContainer;

    private ImageView feedbackIcon;

    private TextView feedbackText;

    private LinearLayout shortcutRow;

    private ImageView shortcutIcon;

    private TextView shortcutText;

    private LinearLayout settingsContainer;

    private LinearLayout settingsEntry;

    private LinearLayout footerRow;

    private ImageView footerIcon;

    private TextView footerText;

    private LinearLayout collectRow;

    private ImageView collectIcon;

    private TextView collectText;

    /**
     * Collected state read from CollectionManager in onViewCreated; toggleCollect reads it to pick
     * between removing and inserting, and applyTheme reads it to choose the collect icon.
     */
    private boolean isCollected = false;

    /**
     * Raw screen Y of the ACTION_DOWN that began the current drag; each move's offset is measured
     * from it.
     */
    private float dragStartY = 0;

    /**
     * Set on ACTION_DOWN over the body and cleared on ACTION_UP or ACTION_CANCEL, so moves and
     * releases act only within a drag that began on the body.
     */
    private boolean isDragging;

    /**
     * Set while dismissThen's slide-out runs, so repeated dismiss requests and outside taps do not
     * start a second animation.
     */
    private boolean isDismissing = false;

    /**
     * Horizontal space in dp kept free beside the title; applyWindowLayout subtracts it from the
     * window width to cap the title's width.
     */
    private int panelWidthDp = 148;

    private View rootView;

    private LinearLayout panelBody;

    private LinearLayout profileRow;

    private TextView titleText;

    private TextView summaryText;

    private ImageView profileIcon;

    private ImageView closeIcon;

    /**
     * True when the screen width is 600 dp or less; it picks full-width versus 480 dp layout, the
     * background drawable, the drag threshold and whether dismissal is animated.
     */
    private boolean isCompact;

    /**
     * Last night mode seen in onConfigurationChanged; it starts at 0 and is only written there, so
     * the first change compares against 0.
     */
    private int nightMode;

    private View dividerView;

    /**
     * Forwards a feedback row click to the host, then closes the panel.
     */
    private void onFeedbackClick(View view) {
        sendFeedback();
    }

    /**
     * A click that UIUtil.isDoubleClick reports as a repeat on shortcutRow within 2000L is logged
     * and dropped; otherwise the add request goes out and the row is checked again after 500 ms.
     */
    private void onShortcutClick(View view) {
        if (UIUtil.isDoubleClick(shortcutRow, 2000L)) {
            AscfTrace.w(TAG, "repeat click");
            return;
        } else {
            addShortcut();
        }

        // The shortcut is re-queried after a delay instead of right after addShortcut; the row
        // switches to the added icon and text only when the query then returns true, and is left
        // unchanged otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean shortcutExist = isShortcutExisting();

                if (shortcutExist) {
                    shortcutIcon.setImageResource(R.drawable.shortcut_exist_icon);
                    shortcutText.setText(R.string.ascf_panel_added);
                }
            }
        }, 500);
    }

    /**
     * Asks PanelHandleManager whether a shortcut exists for the current PkgInfo, using the hosting
     * activity.
     */
    private boolean isShortcutExisting() {
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        boolean shortcutExist = PanelHandleManager.isExistShortCut(getActivity(), pkgInfo);
        return shortcutExist;
    }

    /**
     * Nothing happens when no PkgInfo is loaded. Otherwise the collect row shows the flipped state
     * at once, the panel closes, and isCollected, still holding the state from before the click,
     * picks the action: true removes by package name with a toast, false inserts and then either
     * toasts or shows the remind dialog.
     */
    private void toggleCollect() {
        // Read before the toggle; it becomes true once the user cancels the remind dialog, after
        // which an insert shows only a toast.
        boolean isNoremind = SharePreferencesUtil.loadBoolean("IS_NO_REMIND", false);
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo == null) {
            return;
        }


        boolean newCollectedState = !isCollected;

        updateCollectState(newCollectedState);
        dismissPanel();

        if (isCollected) {
            CollectionManager.removeCollect(getActivity(), pkgInfo.getPkgName());
            Toast.makeText(getActivity(), getString(R.string.ascf_panel_removed_from_collect), Toast.LENGTH_SHORT).show();
        } else {
            CollectionManager.insertCollect(getActivity(), pkgInfo);
            if (isNoremind) {
                Toast.makeText(getActivity(), getString(R.string.ascf_panel_added_to_collect), Toast.LENGTH_SHORT).show();
            } else {
                showRemindDialog();
            }
        }
    }

    /**
     * In compact width with display mode 102 the body slides down first and dismiss runs when the
     * animation ends; every other case dismisses at once.
     */
    public void dismissPanel() {
        if (isCompact && AscfContainerActivity.displayMode == 102) {
            dismissThen(this::dismiss);
        } else {
            dismiss();
        }
    }


    /**
     * Old metrics are captured before updateScreenMetrics overwrites the shared static fields, so
     * the window is re-laid out only when the compact flag, display mode or width really changed.
     * Profile links are rebuilt on every change, and theme resources and the card are reapplied
     * only when the night mode differs from the stored one.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        boolean wasCompact = isCompact;
        int oldMode = AscfContainerActivity.displayMode;
        int oldWidth = AscfContainerActivity.screenWidth;

        updateScreenMetrics();

        if (wasCompact != isCompact || oldMode != AscfContainerActivity.displayMode || oldWidth != AscfContainerActivity.screenWidth) {
            applyWindowLayout();
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        updateProfileLinks();
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

        if (uiModeManager == null) {
            return;
        }

        int newMode = uiModeManager.getNightMode();
        if (newMode != nightMode) {
            applyTheme(context);
            updateCard();
            nightMode = newMode;
        }
    }


    /**
     * Screen metrics are computed here, before any view exists, so isCompact and the static fields
     * are ready when onStart lays out the window.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.AscfPanelDialogTheme);

        updateScreenMetrics();
    }


    /**
     * Touches outside the body are handled by onOutsideTouch, which the show listener installs on
     * the decor view; built-in outside-touch cancel is turned off so the two do not both act.
     */
    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AscfPanelDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> this.onDialogShow(dialog, dialogInterface));

        return dialog;
    }


    /**
     * Inflates the panel layout and binds every view field, including cardRow and cardContainer
     * declared further down; every later method reads these fields, so they need this method to
     * have run first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.panel_ascf, container, false);

        panelBody = rootView.findViewById(R.id.panel_body);
        profileRow = rootView.findViewById(R.id.profile_row);

        titleText = rootView.findViewById(R.id.title_text);
        summaryText = rootView.findViewById(R.id.summary_text);
        dividerView = rootView.findViewById(R.id.divider_view);

        profileIcon = rootView.findViewById(R.id.profile_icon);
        closeIcon = rootView.findViewById(R.id.close_icon);

        collectIcon = rootView.findViewById(R.id.collect_icon);
        collectText = rootView.findViewById(R.id.collect_text);
        collectRow = rootView.findViewById(R.id.collect_container);

        cardRow = rootView.findViewById(R.id.panel_card);
        restartRow = rootView.findViewById(R.id.panel_restart);
        restartContainer = rootView.findViewById(R.id.panel_restart_container);
        extraIcon = rootView.findViewById(R.id.extra_icon);
        extraText = rootView.findViewById(R.id.extra_text);

        shareRow = rootView.findViewById(R.id.panel_share);
        feedbackRow = rootView.findViewById(R.id.panel_feedback);
        feedbackContainer = rootView.findViewById(R.id.panel_feedback_container);
        feedbackIcon = rootView.findViewById(R.id.feedback_icon);
        feedbackText = rootView.findViewById(R.id.feekback_text);

        settingsContainer = rootView.findViewById(R.id.panel_settings_container);
        shortcutRow = rootView.findViewById(R.id.panel_shortcut);
        shortcutIcon = rootView.findViewById(R.id.shortcut_icon);
        shortcutText = rootView.findViewById(R.id.shortcut_text);

        settingsEntry = rootView.findViewById(R.id.panel_settings);

        footerRow = rootView.findViewById(R.id.panel_footer);
        footerIcon = rootView.findViewById(R.id.footer_icon);
        footerText = rootView.findViewById(R.id.footer_text);

        cardContainer = rootView.findViewById(R.id.card_recycle_view);
        return rootView;
    }

    /**
     * Touches on the panel body go to the drag handler, whose return value decides whether the
     * event is consumed.
     */
    private boolean onBodyTouch(View v, MotionEvent event) {
        return handleDragTouch(event);
    }


    /**
     * When the fragment is retained, the dialog's dismiss message is cleared before the view is
     * torn down, so destroying the view does not also send the retained dialog's dismiss message.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * On each resume the shortcut row is set from a fresh query, in both directions, and the card
     * view is fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean shortcutExist = isShortcutExisting();
        updateCard();

        shortcutIcon.setImageResource(shortcutExist ? R.drawable.shortcut_exist_icon : R.drawable.shortcut_add_icon);
        shortcutText.setText(shortcutExist ? R.string.ascf_panel_added : R.string.ascf_panel_add_to_desktop);
    }


    /**
     * The window is sized first; the slide-in then waits for the first global layout where
     * rootView has a height above zero, because animateIn starts the body offset by its measured
     * height. The listener removes itself after that layout, so the slide-in runs once per start,
     * and only in display mode 102.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getHeight() > 0) {
                    if (AscfContainerActivity.displayMode == 102) {
                        animateIn();
                    }
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Fills the header from SettingsUtils and PkgInfo, sets the collect and shortcut rows, and
     * attaches all click handlers. A missing PkgInfo leaves the summary empty and isCollect false.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        panelBody.setOnTouchListener((v, event) -> this.onBodyTouch(v, event));

        String appName = SettingsUtils.getAppDisplayName(getContext());
        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        String summary = "";
        if (pkgInfo != null) {
            summary = pkgInfo.getOneSentence();
        } else {
            Log.d(TAG, "onViewCreated: PkgInfo is null");
        }
        // The collect row is visible only when the whitelist value "ascfAddService" equals 1, and
        // 1 is the default when it is unset.
        int addServiceStatus = AscfWhitelistUtils.getWhitelistConfigInt("ascfAddService", 1);
        collectRow.setVisibility(addServiceStatus == 1 ? View.VISIBLE : View.GONE);

        isCollected = CollectionManager.isCollect(getActivity(), pkgInfo);
        updateCollectState(isCollected);

        String iconUrl = SettingsUtils.getIconPath(getContext());
        ImageView profile = view.findViewById(R.id.profile_icon);
        Glide.with(profile).load(iconUrl).into(profile);
        titleText.setText(appName);

        // The summary view is made visible only for a non-empty one-sentence summary; otherwise
        // its visibility is left as the layout set it.
        if (!TextUtils.isEmpty(summary)) {
            summaryText.setText(summary);
            summaryText.setVisibility(View.VISIBLE);
        }

        boolean shortcutExist = isShortcutExisting();
        if (shortcutExist) {
            shortcutIcon.setImageResource(R.drawable.shortcut_exist_icon);
            shortcutText.setText(R.string.ascf_panel_added);
        }

        updateProfileLinks();

        closeIcon.setOnClickListener(v -> this.onCloseClick(v));
        collectRow.setOnClickListener(v -> this.onCollectClick(v));
        settingsEntry.setOnClickListener(v -> this.onSettingsClick(v));
        restartRow.setOnClickListener(v -> this.onRestartClick(v));
        shareRow.setOnClickListener(v -> this.onShareClick(v));
        feedbackRow.setOnClickListener(v -> this.onFeedbackClick(v));
        shortcutRow.setOnClickListener(v -> this.onShortcutClick(v));

        // When the current instance's package status is anything other than 2, both the shortcut
        // and collect rows are hidden, overriding the whitelist setting above.
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance != null && appInstance.getPkgInfo() != null &&
                2 != appInstance.getPkgInfo().getStatus()) {

            shortcutRow.setVisibility(View.GONE);
            collectRow.setVisibility(View.GONE);
        }
    }


    private void onSummaryClick(String profileUrl, View v) {
        openDetailPage(profileUrl);
    }

    private void onSettingsClick(View view) {
        openSettings();
    }


    private RelativeLayout cardContainer;

    // Header click handler used when no profile page is available
    private void onEmptyClick(View view) {

    }

    /**
     * Writes the window size and mode into AscfContainerActivity's static fields and derives
     * isCompact from the width in dp. For example, 1080 px at density 2.75 is about 393 dp, so
     * compact, while 2200 px at density 2.5 is 880 dp, so not compact.
     */
    private void updateScreenMetrics() {
        AscfContainerActivity.screenWidth = HwWindowMetricUtils.getSize(getContext()).x;
        AscfContainerActivity.screenHeight = HwWindowMetricUtils.getSize(getContext()).y;
        AscfContainerActivity.displayMode = CommonUtils.getWindowMode(getActivity());

        isCompact = DensityUtil.px2dp(getContext(), AscfContainerActivity.screenWidth) <= 600;
    }

    private LinearLayout cardRow;

    private void onShareClick(View view) {
        shareApp();
    }

    private void sendFeedback() {
        PanelHandleManager.callFeedBackClick(getActivity());
        dismissPanel();
    }

    private void openSettings() {
        SettingsUtils.openSettingsActivityIfClosed(getContext());
        dismissPanel();
    }

    private void shareApp() {
        PanelHandleManager.callShareClick(getActivity());
        dismissPanel();
    }

    /**
     * Needs an activity; without one it logs and returns. Confirm does nothing, while cancel
     * stores IS_NO_REMIND as true so later inserts in toggleCollect show a toast instead of this
     * dialog.
     */
    private void showRemindDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            AscfTrace.e(TAG, "showRemindDialog context null");
            return;
        }

        CommonDialog commonDialog = new CommonDialog(activity, new CommonDialog.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void cancel() {
                SharePreferencesUtil.saveBoolean("IS_NO_REMIND", true);
            }
        });

        commonDialog.setConfirmText(getString(R.string.ascf_remind_dialog_ok));
        commonDialog.setTitleText(getString(R.string.ascf_remind_dialog_title));
        commonDialog.setTitleAlignRule(9);
        commonDialog.setMessageText(getString(R.string.ascf_remind_dialog_message));
        commonDialog.setMessageGravity(Gravity.START);
        commonDialog.setCancelText(getString(R.string.ascf_remind_dialog_cancel));

        commonDialog.show();
    }

    /**
     * Needs both the dialog window and the fragment view; it returns silently until both exist.
     * Compact panels span the full screen width, and wider screens get a fixed 480 dp panel with a
     * 320 dp minimum body height.
     */
    private void applyWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        View root = getView();
        if (root == null) {
            return;
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.windowAnimations = R.style.AscfPanelAnimation;
        params.width = isCompact ? AscfContainerActivity.screenWidth : DensityUtil.dip2px(getContext(), 480);
        params.gravity = Gravity.BOTTOM;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        int minBodyHeight = isCompact
                ? 0
                : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                320,
                getResources().getDisplayMetrics());

        panelBody.setMinimumHeight(minBodyHeight);

        // Title width cap is window width minus panelWidthDp. For example, at density 3 a
        // non-compact window is 1440 px wide and 148 dp is 444 px, so the title may use at most
        // 996 px.
        int titleMaxWidth = params.width - DensityUtil.dip2px(getContext(), panelWidthDp);
        titleText.setMaxWidth(titleMaxWidth);
        // Non-compact root minimum height is half the screen height plus half the body minimum.
        // For example, a 2000 px screen and a 960 px body give 1000 + 480 = 1480 px.
        root.setMinimumHeight(isCompact ? 0 : AscfContainerActivity.screenHeight / 2 + minBodyHeight / 2);

        // The background is cleared before the new drawable is chosen, so the drawable is reloaded
        // for the current mode and configuration.
        panelBody.setBackgroundResource(0);

        if (isCompact) {
            if (AscfContainerActivity.displayMode == 102) {
                panelBody.setBackgroundResource(R.drawable.panel_round_corner_focus);
                params.windowAnimations = R.style.AscfPanelAnimationCompact;
            } else {
                panelBody.setBackgroundResource(R.drawable.panel_round_corner);
            }
        } else {
            panelBody.setBackgroundResource(R.drawable.panel_card_bg);
        }

        // The translation reset puts the root back in place after any partial drag, since a
        // re-layout can happen mid-gesture or after a change in configuration.
        window.setAttributes(params);
        rootView.setTranslationY(0);
    }

    /**
     * Makes the window background transparent so only the body's drawable shows, and routes
     * decor-view touches to onOutsideTouch.
     */
    private void onDialogShow(Dialog dialog, DialogInterface dialogInterface) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View decor = window.getDecorView();
        if (decor == null) {
            return;
        }

        decor.setOnTouchListener((v, event) -> this.onOutsideTouch(v, event));
    }

    private void onRestartClick(View view) {
        restartService();
    }

    /**
     * Only sends the request to the host; the shortcut row's appearance is updated later by
     * onShortcutClick.
     */
    private void addShortcut() {
        PanelHandleManager.callAddShortCutClick(getActivity());
    }

    /**
     * Asks a RedirectModule for the current app id to restart the service, passing an empty JSON
     * object and no callback, and then closes the panel.
     */
    private void restartService() {
        RedirectModule redirectModule = new RedirectModule(AppInstanceManager.getCurrentAppId());
        redirectModule.restartAtomicService(new JSONObject(), null);
        dismissPanel();
    }

    /**
     * Starts the body one full body height below its resting place and slides it to 0 over 300 ms
     * while slowing down; a body height of zero would give no visible motion.
     */
    private void animateIn() {
        panelBody.setTranslationY(panelBody.getHeight());
        panelBody.animate()
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void onProfileClick(String profileUrl, View v) {
        openDetailPage(profileUrl);
    }

    private void onCollectClick(View view) {
        toggleCollect();
    }


    /**
     * An empty URL does nothing. Otherwise the panel close begins first, which may animate, and
     * the detail page starts right away without waiting for it.
     */
    private void openDetailPage(String profileUrl) {
        if (TextUtils.isEmpty(profileUrl)) {
            return;
        }

        dismissPanel();

        ProfileWebViewActivity.start(getActivity(), "DETAIL", profileUrl);
    }

    /**
     * All header click targets are first reset to the no-op handler, so listeners holding an
     * earlier profile URL are replaced. The profile icon and the real handlers appear only when
     * PkgInfo gives a URL that URLUtil.isValidUrl accepts; otherwise the icon is hidden.
     */
    private void updateProfileLinks() {
        profileRow.setOnClickListener(v -> this.onEmptyClick(v));
        summaryText.setOnClickListener(v -> this.onEmptyClick(v));

        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        if (pkgInfo == null) {
            profileIcon.setVisibility(View.GONE);
            return;
        }

        String profileUrl = pkgInfo.getProfilePageUrl();

        if (!TextUtils.isEmpty(profileUrl) && isValidProfileUrl(profileUrl)) {
            profileIcon.setVisibility(View.VISIBLE);
            profileIcon.setOnClickListener(view -> this.onIconClick(profileUrl, view));
            profileRow.setOnClickListener(v -> this.onProfileClick(profileUrl, v));
            summaryText.setOnClickListener(v -> this.onSummaryClick(profileUrl, v));
        } else {
            profileIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on ACTION_DOWN only and hit-tests the raw screen point against the body's on-screen
     * rectangle. A press outside is always consumed and closes the panel unless a slide-out is
     * already running; a press inside returns false so it reaches the body.
     */
    private boolean onOutsideTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        int[] location = new int[2];
        panelBody.getLocationOnScreen(location);

        Rect frame = new Rect(location[0], location[1],
                location[0] + panelBody.getWidth(),
                location[1] + panelBody.getHeight());

        if (!frame.contains((int) event.getRawX(), (int) event.getRawY())) {
            if (!isDismissing) {
                dismissPanel();
            }
            return true;
        }

        return false;
    }

    private void onCloseClick(View v) {
        dismissPanel();
    }


    /**
     * Springs the dragged root from its current offset back to 0 over 300 ms, with a slight
     * overshoot at tension 0.8.
     */
    private void animateBack() {
        View root = getView();
        if (root == null) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                root,
                "translationY",
                root.getTranslationY(),
                0f
        );

        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator(0.8f));
        animator.start();
    }

    /**
     * Changes only the collect row's icon and text; the isCollected field is not written here.
     */
    private void updateCollectState(boolean isCollected) {
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.collect_is_collected);
            collectText.setText(R.string.collect_is_collected);
        } else {
            collectIcon.setImageResource(R.drawable.collect_add_collect);
            collectText.setText(R.string.collect_add_collect);
        }
    }

    private void onIconClick(String profileUrl, View v) {
        openDetailPage(profileUrl);
    }

    /**
     * A null card view from the host leaves the current card in place; otherwise the container's
     * children are replaced by the new view.
     */
    private void updateCard() {
        View cardView = PanelHandleManager.callCardRecycleView(getActivity());
        if (cardView != null) {
            cardContainer.removeAllViews();
            cardContainer.addView(cardView);
        }
    }

    /**
     * Accepts only strings that URLUtil.isValidUrl approves; empty input is rejected first.
     */
    private boolean isValidProfileUrl(String profileUrl) {
        if (TextUtils.isEmpty(profileUrl)) {
            return false;
        }

        return URLUtil.isValidUrl(profileUrl);
    }

    /**
     * Drags move the whole root view, and only downward: an upward offset is not applied and the
     * move is not consumed. On release the offset is compared with a share of the root height,
     * half when compact and 0.3 otherwise. For example, with a 1000 px compact root, 600 px
     * dismisses and 400 px springs back.
     */
    private boolean handleDragTouch(MotionEvent event) {
        View root = getView();
        if (root == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getRawY();
                isDragging = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    float offset = event.getRawY() - dragStartY;
                    if (offset > 0) {
                        root.setTranslationY(offset);
                        return true;
                    }
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;

                    float currentY = root.getTranslationY();
                    float threshold = isCompact ? 0.5f : 0.3f;
                    float dismissDist = root.getHeight() * threshold;

                    if (currentY > dismissDist) {
                        animateDismiss(currentY);
                    } else {
                        animateBack();
                    }
                    return true;
                }
                return false;
        }

        return false;
    }

    /**
     * Moves the root from the drag offset to the stored screen height over 200 ms, speeding up,
     * and then calls dismiss directly so dismissThen's slide does not run again.
     */
    private void animateDismiss(float startY) {
        View root = getView();
        if (root == null) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                root,
                "translationY",
                startY,
                AscfContainerActivity.screenHeight
        );

        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });

        animator.start();
    }

    /**
     * Returns without doing anything while a slide-out is running or the view is gone. Otherwise
     * it slides only the body down by its own height over 300 ms, runs the callback at the end,
     * and clears isDismissing.
     */
    private void dismissThen(Runnable callback) {
        View root = getView();
        if (isDismissing || root == null) {
            return;
        }

        isDismissing = true;

        panelBody.animate()
                .translationY(panelBody.getHeight())
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.run();
                        isDismissing = false;
                    }
                })
                .start();
    }

    /**
     * Reapplies colors and drawables after a night-mode change. Each background is cleared before
     * it is set again, so resources are resolved once more for the new configuration. The collect
     * icon is reset only when not collected, and the shortcut icon is chosen from a new existence
     * query.
     */
    private void applyTheme(Context context) {
        if (context == null) {
            return;
        }

        panelBody.setBackgroundResource(0);
        cardRow.setBackgroundResource(0);
        collectRow.setBackgroundResource(0);
        footerRow.setBackgroundResource(0);
        settingsEntry.setBackgroundResource(0);
        settingsContainer.setBackgroundResource(0);
        shortcutRow.setBackgroundResource(0);
        restartContainer.setBackgroundResource(0);
        restartRow.setBackgroundResource(0);
        feedbackContainer.setBackgroundResource(0);
        feedbackRow.setBackgroundResource(0);

        if (isCompact) {
            if (AscfContainerActivity.displayMode == 102) {
                panelBody.setBackgroundResource(R.drawable.panel_round_corner_focus);
            } else {
                panelBody.setBackgroundResource(R.drawable.panel_round_corner);
            }
        } else {
            panelBody.setBackgroundResource(R.drawable.panel_card_bg);
        }

        titleText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_primary));
        summaryText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_auxiliary));
        closeIcon.setImageResource(R.drawable.close_icon);
        profileIcon.setImageResource(R.drawable.profile_icon);
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.global_color_line_basic));

        collectRow.setBackgroundResource(R.drawable.separate_bg);
        cardRow.setBackgroundResource(R.drawable.two_card_bg);

        if (!isCollected) {
            collectIcon.setImageResource(R.drawable.collect_add_collect);
        }

        collectText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_secondary));

        settingsEntry.setBackgroundResource(R.drawable.separate_bg);
        footerIcon.setImageResource(R.drawable.settings_icon);
        footerText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_secondary));

        footerRow.setBackgroundResource(R.drawable.two_card_bg);
        shortcutRow.setBackgroundResource(R.drawable.separate_bg);
        shortcutIcon.setImageResource(isShortcutExisting()
                ? R.drawable.shortcut_exist_icon
                : R.drawable.shortcut_add_icon);

        shortcutText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_secondary));
        settingsContainer.setBackgroundResource(R.drawable.two_card_bg);
        restartRow.setBackgroundResource(R.drawable.separate_bg);
        extraIcon.setImageResource(R.drawable.ascf_restart_icon);
        extraText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_secondary));
        restartContainer.setBackgroundResource(R.drawable.two_card_bg);

        feedbackRow.setBackgroundResource(R.drawable.separate_bg);
        feedbackIcon.setImageResource(R.drawable.feedback_icon);
        feedbackText.setTextColor(ContextCompat.getColor(context, R.color.global_color_text_secondary));
        feedbackContainer.setBackgroundResource(R.drawable.two_card_bg);
    }
}
