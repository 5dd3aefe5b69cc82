/*
 * Lets web content pick images. chooseImage refuses duplicate requests, then schedules a media
 * task that shows a chooser dialog built from the options and launches the system media chooser.
 * The selected URIs go to the caller's Consumer, or null on refusal, failure or error. The dialog
 * on screen is kept so that destroying the activity cancels it.
 */
package com.huawei.ascf.api.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Media相关功能
 */

public class WebviewMediaModule extends MediaBaseModule {
    /**
     * Dialog returned by flattenMediaChooserOption; non-null while shown, cleared by
     * destroyImageChooser.
     */
    private AlertDialog chooserDialog;

    public WebviewMediaModule(String instanceId) {
        super(instanceId);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // cancel if dangling
        destroyImageChooser();
    }

    private void destroyImageChooser() {
        // Read into a local so the showing check and the cancel act on the same reference; the
        // field is nulled in every case.
        Dialog dialog = chooserDialog;
        if (dialog != null && dialog.isShowing()) {
            chooserDialog.cancel();
        }
        chooserDialog = null;
    }

    /**
     * Choose Image for Web
     *
     * @param mediaChooserOption mediaChooserOption
     * @param resultCallback     resultCallback
     */
    public void chooseImage(final MediaChooserOption mediaChooserOption, final Consumer<List<Uri>> resultCallback) {
        // A chooser dialog still on screen, or a recent system chooser launch, counts as a
        // duplicate request and is answered with null at once.
        final boolean hasChooserDialog = chooserDialog != null && chooserDialog.isShowing();
        // to prevent duplicate choose image task
        if (isRecentlyChoosingFromSys() || hasChooserDialog) {
            resultCallback.accept(null);
            return;
        }

        final boolean scheduled = scheduleChooseMediaTask(
                new MediaBaseModule.MediaTaskRunnable("chooseImage") {
                    @Override
                    public void run() {
                        // flattenMediaChooserOption turns the options into a dialog whose choice
                        // calls launchChooser; a null chosen option gives a null result.
                        chooserDialog = flattenMediaChooserOption(mediaChooserOption,
                                (mediaChooserOpt) -> launchChooser(resultCallback, mediaChooserOpt));
                    }

                    private void launchChooser(Consumer<List<Uri>> createResultCallback,
                            MediaChooserOption mediaChooserOption) {
                        if (mediaChooserOption == null) {
                            createResultCallback.accept(null);
                            return;
                        }
                        // The ICallback success and cancel hooks are left empty because results
                        // come through the result and error lambdas passed after it.
                        chooseMedia(mediaChooserOption, new ICallback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // do nothing
                            }

                            @Override
                            public void onCancel() {
                                // do nothing
                            }

                            @Override
                            public void startActivityForResult(Intent targetIntent, int requestCode) {
                                // Without an app instance nothing is launched and no result
                                // reaches the Consumer.
                                if (mAppInstance == null) {
                                    return;
                                }
                                Activity activity = mAppInstance.getActivity();
                                // When no activity can handle the intent, onFail is reported
                                // instead of starting it.
                                if (targetIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    ActivityUtil.startActivityForResult(activity, targetIntent, requestCode);
                                } else {
                                    this.onFail();
                                }
                            }
                        }, (context, imageUris) -> buildResult(createResultCallback, context, imageUris),
                                (errorCode, reason) -> notifyError(createResultCallback, errorCode, reason));
                    }

                    private static JSONObject buildResult(Consumer<List<Uri>> createResultCallback, Context context,
                            List<Uri> imageUris) {
                        try {
                            // The Consumer gets the URIs before the JSON is built, so a failure
                            // while building it still leaves the caller with its result; the error
                            // is logged and null returned.
                            createResultCallback.accept(imageUris);
                            JSONObject data = new JSONObject();
                            data.put("uris", imageUris);
                            return data;
                        } catch (Exception e) {
                            AscfTrace.e("WebviewMediaModule", "chooseImage create result failed", e);
                            return null;
                        }
                    }

                    private static void notifyError(Consumer<List<Uri>> createResultCallback, ErrorCode errorCode,
                            String reason) {
                        // Every error code and reason collapses to a null result for the caller.
                        createResultCallback.accept(null);
                    }
                }, true);
        // If the task could not be scheduled, the caller still receives a null result.
        if (!scheduled) {
            resultCallback.accept(null);
        }
    }
}
