/*
 * Builds a confirmation dialog from an inflated layout that holds two button sets, default text
 * buttons and custom HwButtons; showCustomButtons makes the custom set visible and hides the
 * default set. All four buttons feed onClick, which dismisses the dialog and then calls the
 * DialogCallback's onConfirm or cancel. The constructor finds and wires the views and docks the
 * window at the bottom. Every onStart then resizes the window from the screen's column count and
 * writes the shared AscfContainerActivity.screenWidth along the way.
 */
package com.huawei.ascf.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.ui.GridSystem;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwimageview.widget.HwImageView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * Set once in the constructor and never null-checked in onClick, so callers must pass a real
     * callback.
     */
    private final DialogCallback callback;

    private Context context;

    private HwTextView titleView;

    private HwTextView messageView;

    private HwTextView subtitleView;

    private LinearLayout defaultButtonsLayout;

    private HwTextView confirmView;

    private HwTextView cancelView;

    private LinearLayout customButtonsLayout;

    private HwButton positiveButton;

    private HwButton negativeButton;

    private HwImageView topIconView;

    public CommonDialog(@NonNull Context context, @NonNull DialogCallback callback) {
        super(context, R.style.AscfCommonDialog);
        this.context = context;
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.ascf_common_dialog, null);
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        subtitleView = view.findViewById(R.id.subtitle);
        defaultButtonsLayout = view.findViewById(R.id.ascf_dialog_common_bottom_buttons);
        confirmView = view.findViewById(R.id.ok);
        cancelView = view.findViewById(R.id.cancel);
        // Both text buttons and, below, both HwButtons share this dialog as listener, so onClick
        // tells them apart by view id.
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        customButtonsLayout = view.findViewById(R.id.custom_buttons_id);
        positiveButton = view.findViewById(R.id.positive_button_id);
        negativeButton = view.findViewById(R.id.negative_button_id);
        topIconView = view.findViewById(R.id.top_icon_id);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        setContentView(view);
        // Bottom gravity plus y lifts the dialog 16 dp above the screen bottom; adjustWidth later
        // replaces the gravity on each start but leaves this y as set.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.y = DensityUtil.dp2px(context, 16.0f);
            window.setAttributes(windowParams);
        }
    }

    public void setConfirmText(String confirm) {
        confirmView.setText(confirm);
    }

    public void setMessageGravity(int gravity) {
        // The cast requires the message view's parent in the layout to be a LinearLayout; any
        // other parent makes this throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        layoutParams.gravity = gravity;
        messageView.setLayoutParams(layoutParams);
    }

    public void setMessageText(String message) {
        messageView.setText(message);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Adds the given RelativeLayout rule to the title view.
     *
     * @param adjustRules a RelativeLayout rule verb
     */
    public void setTitleAlignRule(int adjustRules) {
        // Likewise, this cast succeeds only while the title's parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Only rules that take no anchor view, such as
        // ALIGN_PARENT_START, have an effect. Rules are added and never removed.
        layoutParams.addRule(adjustRules, RelativeLayout.TRUE);
        titleView.setLayoutParams(layoutParams);
    }

    public void setSubtitleText(String subtitle) {
        // Nothing in this class hides the subtitle again, so it stays shown once any text, even
        // empty, is passed.
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(subtitle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
            case R.id.positive_button_id:
                // Dismiss runs before the callback, so a callback that opens another dialog finds
                // this one already dismissed.
                dismiss();
                callback.onConfirm();
                break;
            case R.id.cancel:
            case R.id.negative_button_id:
                dismiss();
                callback.cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizing happens on every start, after the window exists, so each show picks up the
        // current screen width and column count.
        adjustWidth();
    }

    /**
     * Sizes and positions the dialog according to the column system of the screen.
     */
    protected void adjustWidth() {
        // Writes the real screen width in pixels into a static field that other code reads too.
        AscfContainerActivity.screenWidth = HwWindowMetricUtils.getRealSize(getContext()).x;
        int screenDpiWidth = DensityUtil.px2dp(getContext(), AscfContainerActivity.screenWidth);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext(), -1);
        int column = hwColumnSystem.getTotalColumnCount();
        int newDialogWidth;
        int gravity;
        // Four columns: screen width less one gutter, docked at the bottom; for example a 360 dp
        // screen with an 8 dp gutter gives a 352 dp dialog.
        if (column == 4) {
            newDialogWidth = screenDpiWidth - DensityUtil.px2dp(getContext(), hwColumnSystem.getGutter());
            gravity = Gravity.BOTTOM;
        } else if (column == 8) {
            gravity = Gravity.CENTER;
            if (CommonUtils.isFoldable()) {
                newDialogWidth = GridSystem.getGridWidth(screenDpiWidth, 4);
            } else {
                int tmpWidth = GridSystem.getGridWidth(screenDpiWidth, 5);
                newDialogWidth = tmpWidth;
            }
        } else {
            // Any other column count is centered with a 4-unit grid width.
            gravity = Gravity.CENTER;
            newDialogWidth = GridSystem.getGridWidth(screenDpiWidth, 4);
        }

        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width was worked out in dp, so it is converted back to pixels for the window.
            lp.width = DensityUtil.dp2px(getContext(), newDialogWidth);
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
    }

    /**
     * Runs the same sizing as onStart on demand, for callers that need it while the dialog is
     * already showing.
     */
    public void refreshWidth() {
        adjustWidth();
    }

    /**
     * One-way switch: no method here restores the default buttons.
     */
    public void showCustomButtons() {
        customButtonsLayout.setVisibility(View.VISIBLE);
        defaultButtonsLayout.setVisibility(View.GONE);
    }

    public HwImageView getTopIcon() {
        return topIconView;
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /**
     * The value goes straight to setTextColor, which takes a packed ARGB color, so a resource id
     * must be resolved to a color before it is passed.
     */
    public void setConfirmTextColor(int colorId) {
        confirmView.setTextColor(colorId);
    }

    /**
     * onConfirm follows the ok or positive button and cancel follows the cancel or negative
     * button; onClick is their only caller here, so closing the dialog any other way calls
     * neither.
     */
    public interface DialogCallback {
        void onConfirm();

        void cancel();
    }
}
