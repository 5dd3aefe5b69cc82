/*
 * Shows a protocol view in a dialog window sized to the screen orientation: landscape gets a
 * centred panel, portrait a panel at the bottom.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.appgallery.agreementimpl.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appgallery.foundation.deviceinfo.UIInfoUtil;

/**
 * 非全屏场景下以对话框展示协议视图
 */
public class MiniAlertDialog extends AlertDialog implements IProtocolDialog {
    public Activity mActivity;

    public MiniAlertDialog(Activity activity) {
        // The dialog style is applied at creation; the rounded background is set on the decor view
        // in onCreate.
        super(activity, R.style.MiniDialog);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(R.drawable.c_mini_dialog_bg);
    }

    @Override
    public void show() {
        // super.show runs first so the dialog is created and its window set up before the size and
        // position below are written.
        super.show();
        Window window = getWindow();
        // With no window, the dialog keeps its default size and position.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Landscape uses 60% of the screen width and the full height less 32dp; portrait swaps
        // this. For a 1080 x 2340 px portrait screen where 32dp is 96 px, the panel is 984 px wide
        // and 1404 px tall.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = (int) (ScreenUiHelper.getScreenWidth(ApplicationWrapper.d().b()) * 0.6);
            layoutParams.height = (UIInfoUtil.getScreenHeight(ApplicationWrapper.d().b())
                    - UIInfoUtil.dp2px(ApplicationWrapper.d().b(), (int) 32));
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = (ScreenUiHelper.getScreenWidth(ApplicationWrapper.d().b())
                    - UIInfoUtil.dp2px(ApplicationWrapper.d().b(), (int) 32));
            layoutParams.height = (int) (UIInfoUtil.getScreenHeight(ApplicationWrapper.d().b()) * 0.6);
        }
        window.setAttributes(layoutParams);
    }

    /**
     * 使用此方法展示
     */
    @Override
    public void show(View view) {
        // The dialog is shown before its content is set, so the view replaces whatever the dialog
        // was created with.
        show();
        setContentView(view);
    }
}
