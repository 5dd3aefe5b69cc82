/*
 * Shows a plain alert dialog by handing this builder to a new AGFragmentDialog and showing it
 * through Utils. The tag given is kept in mDialogTag, and an empty tag falls back to the class
 * tag.
 */
package com.huawei.appgallery.ui.dialog.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.ui.dialog.api.IAlertDialog;
import com.huawei.appgallery.ui.dialog.impl.activity.ActivityDialogBuilder;
import com.huawei.appgallery.ui.dialog.util.Utils;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * Fragment对话框实现类.
 *
 */
@ApiDefine(uri = IAlertDialog.class)
public class FragmentDialogBuilder extends ActivityDialogBuilder {
    private static final String TAG = "FragmentDialogBuilder";

    @Override
    public void show(Context context, String tag) {
        mDialogTag = tag;
        AGFragmentDialog agDialog = new AGFragmentDialog();
        agDialog.setBuilder(this);
        tag = TextUtils.isEmpty(mDialogTag) ? TAG : mDialogTag;
        Utils.show(agDialog, context, tag);
    }
    @Override
    public PendingIntent getPendingIntent(Context context) {
        // The fragment variant offers no PendingIntent and returns null.
        return null;
    }
}
