/*
 * Base for a non-draggable bottom sheet dialog whose views come from privacy_dialog_layout.
 * Creation runs onCreate, which sets the rounded style, then onCreateDialog, where outside touches
 * do not cancel, then onCreateView, which binds the shared views before calling the subclass's
 * bindContent. onStart sizes the window, expands and locks the sheet and rescales registered
 * fonts. Confirm and cancel both dismiss the dialog, but only confirm sets the confirmed flag that
 * a subclass reads after dismissal, and any configuration change calls the subclass's
 * onThemeChanged.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.huawei.ascf.common.ui.GridSystem;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.framework.app.ui.AscfContainerActivity;
import com.huawei.uikit.phone.hwimageview.widget.HwImageView;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 基础对话框，提供通用视图绑定和主题处理逻辑
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * 上下文
     */
    protected Context context;

    /**
     * 底部布局
     */
    protected LinearLayout bottomLayout;

    /**
     * LOGO图标
     */
    protected HwImageView logoImage;

    /**
     * 标题文本
     */
    protected HwTextView titleText;

    /**
     * 子标题文本
     */
    protected HwTextView subtitleText;

    /**
     * 关闭图标
     */
    protected HwImageView closeImage;

    /**
     * 内容文本
     */
    protected HwTextView contentText;

    /**
     * 底部提示文字
     */
    protected HwTextView footerText;

    /**
     * 底部辅助文本
     */
    protected HwTextView secondaryText;

    /**
     * 主要文本
     */
    protected HwTextView primaryText;

    /**
     * 按钮布局
     */
    protected LinearLayout buttonLayout;

    /**
     * 确认按钮
     */
    protected TextView confirmButton;

    /**
     * 取消按钮
     */
    protected TextView cancelButton;

    /**
     * 夜间模式
     */
    protected int nightMode;

    /**
     * 确认标识
     */
    protected boolean confirmed = false;

    /**
     * 点击确认按钮
     */
    private void onConfirmClicked(View view) {
        // The flag is set before dismiss so that a subclass's onDismiss already sees it as true.
        confirmed = true;
        dismiss();
    }

    /**
     * 点击取消按钮
     */
    private void onCancelClicked(View view) {
        // Cancel leaves confirmed false, so the dismissal reads as a refusal.
        dismiss();
    }

    /**
     * 绑定视图元素
     */
    protected void bindViews(View view) {
        // Every lookup assumes the privacy_dialog_layout ids, and a missing id leaves its field
        // null; this container is the one applyNightMode clears and subclasses restyle.
        bottomLayout = view.findViewById(R.id.content_scroll_view);
        logoImage = view.findViewById(R.id.grg_dialog_logo);
        titleText = view.findViewById(R.id.grg_dialog_title);
        subtitleText = view.findViewById(R.id.grg_dialog_subtitle);
        closeImage = view.findViewById(R.id.grg_dialog_close);
        contentText = view.findViewById(R.id.grg_dialog_content);
        footerText = view.findViewById(R.id.grg_dialog_footer);
        secondaryText = view.findViewById(R.id.grg_dialog_secondary);
        primaryText = view.findViewById(R.id.grg_dialog_primary);
    }

    /**
     * 更新对话框宽度
     */
    protected void updateDialogWidth() {
        // Writing the measured width into the static field on AscfContainerActivity changes that
        // shared value each time the width is updated.
        AscfContainerActivity.screenWidth = HwWindowMetricUtils.getSize(getContext()).x;
        int value = DensityUtil.pxToDp(getContext(), AscfContainerActivity.screenWidth);
        // Below 600 dp the dialog takes the whole screen width, so a 400 dp screen keeps 400 dp;
        // from 600 dp up, the width is narrowed to the width GridSystem gives for 6 columns.
        if (value >= 600) {
            value = GridSystem.getGridWidth(value, 6);
        }

        Dialog dialog = getDialog();
        // Before the dialog exists, or when it has no window, the width is computed but not
        // applied.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dp value is converted back to pixels because the window layout params take pixels.
        layoutParams.width = DensityUtil.dpToPx(getContext(), value);
        window.setAttributes(layoutParams);
    }

    /**
     * 绑定按钮点击事件
     */
    protected void bindButtons(View view) {
        // The buttons are looked up here rather than in bindViews, so in a subclass that never
        // calls bindButtons the button fields stay null and the button layout keeps its visibility
        // from the layout file.
        buttonLayout = view.findViewById(R.id.button_layout);
        confirmButton = view.findViewById(R.id.cancel_button);
        cancelButton = view.findViewById(R.id.confirm_button);

        // 设置按钮可见
        buttonLayout.setVisibility(View.VISIBLE);

        // 设置确认按钮点击事件
        confirmButton.setOnClickListener(this::onConfirmClicked);

        // 设置取消按钮点击事件
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * 子类需要实现内容绑定
     */
    public abstract void bindContent(View view);

    /**
     * 子类需要实现主题切换处理
     */
    protected abstract void onThemeChanged();

    /**
     * Every configuration change reaches onThemeChanged, not only a night-mode switch;
     * applyNightMode compares the modes itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 处理主题切换
        onThemeChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a DialogFragment applies it only when it is set
        // before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.App_BottomDialogRounded);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 创建基础对话框
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 控制点击外部区域不可关闭
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 加载布局
        View contentView = inflater.inflate(R.layout.privacy_dialog_layout,
                container, false);
        // Shared views are bound first so that bindContent can use the fields.
        bindViews(contentView);
        bindContent(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These steps run in onStart because the dialog window and the sheet's parent view exist
        // by then, and the width is recalculated on every start.
        updateDialogWidth();
        setupBottomSheet();
        // 刷新所有已注册的字体
        FontScaleHelper.refreshAll();
    }

    /**
     * 应用字体缩放
     */
    protected void applyFontScale() {
        // Buttons use a 16 sp base size with the system font scale capped at 2x.
        FontScaleHelper.registerFontScale(confirmButton, 16, 2f);
        FontScaleHelper.registerFontScale(cancelButton, 16, 2f);
    }

    /**
     * 应用夜间模式
     */
    protected void applyNightMode() {
        // Without a context or a UI mode service nothing changes, not even the button texts or the
        // width.
        if (getContext() == null) {
            return;
        }
        UiModeManager uiModeManager = (UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager == null) {
            return;
        }
        // nightMode starts at 0, so the first call restyles unless the service reports 0
        // (MODE_NIGHT_AUTO).
        int currentMode = uiModeManager.getNightMode();
        // 检测夜间模式切换
        if (currentMode != nightMode) {
            // Each background is cleared and then set again from its drawable, and the text
            // colours are read again from resources, so they take the values for the new mode.
            bottomLayout.setBackgroundResource(0); // 恢复默认背景

            // 取消按钮的样式
            if (cancelButton != null) {
                cancelButton.setBackgroundResource(0); // 恢复默认背景色
                cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.grs_warning_dialog_cancel_button_text));
                cancelButton.setBackgroundResource(R.drawable.grs_warning_dialog_cancel_button_background);
            }

            // 确定按钮的样式
            if (confirmButton != null) {
                confirmButton.setBackgroundResource(0); // 恢复默认背景色
                confirmButton.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.grs_warning_dialog_confirm_button_text));
                confirmButton.setBackgroundResource(R.drawable.grs_warning_dialog_confirm_button_background);
            }

            // 更新当前模式
            nightMode = currentMode;
        }

        // 更新按钮文本
        if (cancelButton != null) {
            // Button texts and the dialog width are refreshed on every call, whether or not the
            // mode changed.
            cancelButton.setText(R.string.no_button_text);
        }

        if (confirmButton != null) {
            confirmButton.setText(R.string.yse_button_text);
        }

        updateDialogWidth();
    }

    /**
     * 设置底部弹窗行为
     */
    protected void setupBottomSheet() {
        if (getView() != null) {
            // The behaviour is taken from the parent of the fragment's view, the sheet container
            // of the material bottom sheet dialog; if there is no view yet, nothing happens.
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) getView().getParent());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED); // 始终展开
            behavior.setDraggable(false); // 禁用拖动关闭
        }
    }
}
