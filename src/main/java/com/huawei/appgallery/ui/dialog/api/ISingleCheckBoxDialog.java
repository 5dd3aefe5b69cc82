package com.huawei.appgallery.ui.dialog.api;

import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * 含有CheckBox按钮的对话框接口
 *
 */
public interface ISingleCheckBoxDialog extends IAlertDialog {

    /**
     * 设置CheckBox文本信息
     *
     * @param text 文本
     * @return ISingleCheckBoxDialog
     */
    public ISingleCheckBoxDialog setCheckBoxText(String text);

    /**
     * 设置CheckBox文本信息
     *
     * @param textResrcd resource id
     * @return ISingleCheckBoxDialog
     */
    public ISingleCheckBoxDialog setCheckBoxText(@StringRes int textResrcd);

    /**
     * 设置CheckBox是否选中
     *
     * @param isChecked 是否选中
     * @return ISingleCheckBoxDialog
     */
    public ISingleCheckBoxDialog setChecked(boolean isChecked);

    /**
     * CheckBox是否选中状态
     *
     * @return true or false
     */
    public boolean isChecked();

    /**
     * 设置CheckBox状态监听器，可传null解除监听
     *
     * @param listener 监听器
     * @return ISingleCheckBoxDialog
     */
    public ISingleCheckBoxDialog setOnCheckedChangeListener(
            @Nullable CompoundButton.OnCheckedChangeListener listener);
}
