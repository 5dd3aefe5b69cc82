/*
 * Extends the activity-backed builder with a checkbox. The setters store its label, initial state,
 * content text and change listener. show installs a fixed checkbox layout and a ViewInitListener
 * before it hands off to the parent's show. When the layout is inflated, ViewInitListener applies
 * the stored values, keeps the CheckBox for isChecked, and then runs any init listener that was
 * set before show.
 */
package com.huawei.appgallery.ui.dialog.impl.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.ui.dialog.R;
import com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog;
import com.huawei.appgallery.ui.dialog.api.OnCustomViewInitListener;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.services.internal.ApplicationContext;

@ApiDefine(uri = ISingleCheckBoxDialog.class, alias = "Activity")
public class CheckBoxActivityDialogBuilder extends ActivityDialogBuilder implements
    ISingleCheckBoxDialog {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private boolean defaultChecked = false;

    private String checkBoxDlgContent;

    private String checkBoxText;

    private CheckBox checkBox;

    @Override
    public boolean isChecked() {
        // Returns false until the layout has been inflated and the checkbox found.
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * 设置{@link CheckBox}的文字内容
     *
     * @param res 文字内容资源id
     * @return 链式调用返回接
     */
    @Override
    public ISingleCheckBoxDialog setCheckBoxText(int res) {
        checkBoxText = ApplicationContext.getContext().getResources().getString(res);
        return this;
    }

    /**
     * 设置{@link CheckBox}的文字内容
     *
     * @param text 文字内容
     * @return 链式调用返回接
     */
    @Override
    public ISingleCheckBoxDialog setCheckBoxText(String text) {
        checkBoxText = text;
        return this;
    }

    /**
     * 设置CheckBox是否为checked状态
     *
     * @param checked 是否为勾选状态
     * @return 链式调用返回
     */
    @Override
    public ISingleCheckBoxDialog setChecked(boolean checked) {
        defaultChecked = checked;
        return this;
    }

    /**
     * Keeps the text for the layout's content TextView; mContent and the live AlertDialog message
     * are left untouched.
     */
    @Override
    public ISingleCheckBoxDialog setContent(String content) {
        checkBoxDlgContent = content;
        return this;
    }

    /**
     * 设置CheckBox状态变化的监听器
     *
     * @param listener 监听器参数为：CheckBox和当前的勾选状态
     * @return 链式调用返回
     */
    @Override
    public ISingleCheckBoxDialog setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        return this;
    }

    @Override
    public void show(Context context, String dialogTag) {
        // Must run before super.show, which puts the builder in the pool for DialogActivity.
        initCheckBoxConfig();
        super.show(context, dialogTag);
    }

    public void initCheckBoxConfig() {
        // Wraps whatever listener is already set, which then runs after the checkbox setup.
        onCustomViewInitListener = new ViewInitListener(onCustomViewInitListener);
        // Replaces any layout id set through setCustomViewLayoutId.
        mCustomViewLayoutId = R.layout.exsdk_ui_segment_dialog_checkbox;
    }

    /**
     * Inner, non-static class because it writes the outer checkBox field and reads the stored
     * settings.
     */
    public class ViewInitListener implements OnCustomViewInitListener {

        private final OnCustomViewInitListener onCustomViewInitListener;

        public ViewInitListener(OnCustomViewInitListener customViewInitListener) {
            onCustomViewInitListener = customViewInitListener;
        }

        @Override
        public void onInited(@NonNull View view) {
            checkBox = view.findViewById(R.id.exsdk_ui_segment_dialog_checkbox);
            // A null or empty text keeps the layout's own checkbox label.
            if (!TextUtils.isEmpty(checkBoxText)) {
                checkBox.setText(checkBoxText);
            }
            checkBox.setChecked(defaultChecked);
            TextView contentView = view.findViewById(R.id.exsdk_ui_segment_dialog_content);
            contentView.setText(checkBoxDlgContent);
            // Attached after setChecked, so setting the initial state does not fire the listener.
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            // The wrapped listener receives the view after the checkbox and content are
            // configured.
            if (onCustomViewInitListener != null) {
                onCustomViewInitListener.onInited(view);
            }
        }
    }
}
