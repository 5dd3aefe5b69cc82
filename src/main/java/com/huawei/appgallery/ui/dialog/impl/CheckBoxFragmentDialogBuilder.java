/*
 * Shows a checkbox dialog by handing this builder to a new AGFragmentDialog and showing it through
 * Utils under a tag. initCheckBoxConfig runs before the fragment is made. An empty tag falls back
 * to the class tag.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.ui.dialog.api.ISingleCheckBoxDialog;
import com.huawei.appgallery.ui.dialog.impl.activity.CheckBoxActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.util.Utils;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * Fragment场景下带CheckBox对话框建造
 *
 */
@ApiDefine(uri = ISingleCheckBoxDialog.class)
public class CheckBoxFragmentDialogBuilder extends CheckBoxActivityDialogBuilder {
    private static final String TAG = "CheckBoxFragmentDialogBuilder";

    @Override
    public void show(Context context, String tag) {
        initCheckBoxConfig();
        mDialogTag = tag;
        AGFragmentDialog agDialog = new AGFragmentDialog();
        agDialog.setBuilder(this);

        tag = TextUtils.isEmpty(mDialogTag) ? TAG : mDialogTag;
        Utils.show(agDialog, context, tag);
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        // This fragment variant provides no PendingIntent and returns null.
        return null;
    }
}
