/*
 * Builds website-app dialogs from an app info object. The confirm dialog runs a listener on
 * proceed. The two detail dialogs first show a progress dialog and hand their views to a
 * pop-config task on an executor; the detail alert is shown only when the later share-info request
 * succeeds. The static detailText and detailContainer point at views of the most recently built
 * detail dialog, and popText holds the last fetched pop text. The share-info callbacks read all
 * three, so a detail dialog must be built before requestShareInfo runs.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;

import java.util.concurrent.Executor;

/**
 * 网站应用弹窗框
 */
public class WebsiteAppDialogs {

    public static final String TAG = "WebsiteAPPDetailsDialog";

    /**
     * Set by both detail dialog builders and read by the share-info success path, which puts the
     * app's one-sentence text here.
     */
    public static TextView detailText;

    /**
     * Parent of detailText. Share info makes it visible or hides it, and failure paths hide it.
     */
    public static LinearLayout detailContainer;

    /**
     * Starts empty, so the default description is used until a pop-config response calls
     * setPopText. As a static field, it keeps the last value set across dialogs.
     */
    public static String popText = "";

    public static final int MODE_HIDDEN = 0;

    public static final int MODE_OPEN = 1;

    public static final int MODE_SHARE = 1;

    public static final int MODE_CONFIRM = 2;

    public static final int MODE_NONE = 0;

    /**
     * 确认按钮回调
     */
    public interface OnConfirmListener {
        /**
         * 回调
         */
        public void onClick();
    }

    public static String getPopText() {
        return popText;
    }

    /**
     * Returns the value just stored, which is null when the response had data but no detailPopStr.
     */
    public static String setPopText(String popText) {
        WebsiteAppDialogs.popText = popText;
        return popText;
    }

    /**
     * 继续请求分享信息
     *
     * @param activity activity
     * @param rpkInfo RPK info
     * @param progressDialog progress dialog
     * @param tvDescription tv description
     * @param alertDialog alert dialog
     */
    public static void continueShareInfo(Activity activity, AppInfo2 rpkInfo, Dialog progressDialog, TextView tvDescription, AlertDialog alertDialog) {
        // Both pop-config callbacks call this on each outcome, and it passes all five arguments to
        // requestShareInfo unchanged.
        requestShareInfo(activity, rpkInfo, progressDialog, tvDescription, alertDialog);
    }

    /**
     * 获取detail文本
     *
     * @return detailText
     */
    public static TextView getDetailText() {
        return detailText;
    }

    /**
     * 获取detail容器
     *
     * @return detailContainer
     */
    public static LinearLayout getDetailContainer() {
        return detailContainer;
    }

    /**
     * Fetches share info for the app's package. On success it fills or hides the detail line,
     * dismisses the progress dialog, sets the description from popText or the default string, and
     * shows the alert dialog. On failure or HTTP error it hides the detail line and dismisses the
     * progress dialog, but never shows the alert dialog.
     */
    public static void requestShareInfo(final Activity activity, final AppInfo2 rpkInfo, final Dialog progressDialog, final TextView tvDescription, final AlertDialog alertDialog) {
        String pkgName = rpkInfo.getPackageName();
        ShareInfoHttpRequest shareInfoHttpRequest = new ShareInfoHttpRequest(activity);
        shareInfoHttpRequest.requestAppInfo(pkgName, new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
            @Override
            public void onSuccess(ShareInfoBean result) {
                if (result != null) {
                    // An app whose state is not active shows its one-sentence text; an active one
                    // hides the line. A null result leaves the container as the layout defined it.
                    if (!result.isStateActive()) {
                        getDetailText().setText(result.getOneSentence());
                        getDetailContainer().setVisibility(View.VISIBLE);
                    } else {
                        getDetailContainer().setVisibility(View.GONE);
                    }
                }
                // Checked after the detail views are updated but before any dialog is touched, so
                // no dialog is dismissed or shown for an activity that is going away.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Example: if popText is null or empty, for instance after a response without
                // detailPopStr, the default detail string is used. If popText is set, it replaces
                // whatever text the builder placed in tvDescription.
                if (!TextUtils.isEmpty(getPopText())) {
                    tvDescription.setText(popText);
                } else {
                    Resources resources = activity.getApplicationContext().getResources();
                    tvDescription.setText(resources.getString(R.string.detail_pop_str_defult));
                }
                alertDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
                StringBuilder sb = new StringBuilder();
                sb.append("requestShareInfo onFail------------>").append(msg);
                // Like the success path, this relies on detailContainer having been set by a
                // detail dialog builder.
                getDetailContainer().setVisibility(View.GONE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable t) {
                StringBuilder sb = new StringBuilder();
                sb.append("requestShareInfo onHttpError------------>").append(String.valueOf(code));
                getDetailContainer().setVisibility(View.GONE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 展示网站应用详情弹框
     * @param activity activity
     * @param rpkInfo rpk info
     * @param onClickListener listener
     */
    public static void showAppDetailsDialog(final Activity activity, final AppInfo2 rpkInfo,
                                            final OnConfirmListener onClickListener) {
        // A missing, destroyed or finishing activity gets no dialog, and nothing is inflated or
        // requested.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout linearLayout = ActivityUtils.castTo(inflater.inflate(R.layout.dialog_web_start_page, null),
            LinearLayout.class, false);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.img_web_startup_icon);
        TextView tvTitle = (TextView) linearLayout.findViewById(R.id.tv_title);
        tvTitle.setText(rpkInfo.getAppName());
        // Replaces the shared static references, so a share-info response still pending from an
        // earlier dialog will update this dialog's views instead.
        detailText = (TextView) linearLayout.findViewById(R.id.tv_content);
        detailContainer = (LinearLayout) linearLayout.findViewById(R.id.sentence_community_line_one);
        TextView webDetailUrl = (TextView) linearLayout.findViewById(R.id.tv_url);
        webDetailUrl.setText(rpkInfo.getShowDetailUrl());
        final TextView tvDescription = (TextView) linearLayout.findViewById(R.id.tv_description);
        // load icon
        if (TextUtils.isEmpty(rpkInfo.getIconUrl())) {
            String iconStr = rpkInfo.getIconStr();
            if (TextUtils.isEmpty(iconStr)) {
                Glide.with(activity)
                    .load(R.drawable.ic_launcher)
                    .placeholder(R.drawable.loading_icon)
                    .transform(new CircleCrop())
                    .into(imageView);
            } else {
                Bitmap icon = BitmapUtil2.decodeBase64(iconStr);
                if (null != icon) {
                    imageView.setImageDrawable(new RoundedBitmapDrawable(activity, icon));
                } else {
                    Glide.with(activity)
                        .load(R.drawable.ic_launcher)
                        .placeholder(R.drawable.loading_icon)
                        .transform(new CircleCrop())
                        .into(imageView);
                }
            }
        } else {
            Glide.with(activity)
                .load(rpkInfo.getIconUrl())
                .placeholder(R.drawable.loading_icon)
                .transform(new CircleCrop())
                .into(imageView);
        }
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(activity);
        builder.setView(linearLayout);
        // Exemption type 2 uses the app's detailPopStr when it is non-empty, and a fixed string
        // resource otherwise. Other types first pick a string by type, then apply the same
        // detailPopStr check.
        if (2 == rpkInfo.getExemptionType()) {
            if (rpkInfo.getDetailPopStr() != null && !rpkInfo.getDetailPopStr().equals("")) {
                tvDescription.setText(rpkInfo.getDetailPopStr());
            } else {
                tvDescription.setText(activity.getApplicationContext().getResources().getString(1897007262));
            }
        } else {
            if (rpkInfo.getExemptionType() == 0) {
                tvDescription.setText(activity.getApplicationContext().getResources().getString(R.string.when_open));
            } else {
                tvDescription.setText(activity.getApplicationContext().getResources().getString(1897007262));
            }
            if (rpkInfo.getDetailPopStr() != null && !rpkInfo.getDetailPopStr().isEmpty()) {
                tvDescription.setText(rpkInfo.getDetailPopStr());
            } else {
                tvDescription.setText(activity.getApplicationContext().getResources().getString(1897007262));
            }
        }
        // The description is hidden in this dialog, although requestShareInfo may still set its
        // text.
        tvDescription.setVisibility(View.GONE);
        builder.setNegativeButton(R.string.cancel, null);
        // The alert is only created here; the share-info success callback shows it.
        final AlertDialog alertDialog = builder.create();
        if (null == alertDialog) {
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);

        // Untitled dialog with a transparent background and a ProgressBar as its content. It stays
        // up until requestShareInfo dismisses it on success, failure or HTTP error.
        final Dialog progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ProgressBar progressBar = new ProgressBar(activity);
        TypedValue typedValue = new TypedValue();
        progressBar.getContext().getTheme().resolveAttribute(android.R.attr.progressBarStyleLarge, typedValue, true);
        progressDialog.setContentView(progressBar);
        progressDialog.show();
        // The task carries every view and dialog that the rest of the flow needs, through the
        // pop-config request and then the share-info request.
        DetailPopConfigTask detailPopConfigTask = new DetailPopConfigTask(activity,rpkInfo,progressDialog,tvDescription,alertDialog);
        Executor executor = ExecutorHolder.getExecutor();
        // The executor from ExecutorHolder decides which thread runs the request; this method
        // returns right after handing it over.
        executor.execute(detailPopConfigTask);
    }

    /**
     * 展示确认弹框
     * @param activity activity
     * @param rpkInfo rpk info
     * @param listener listener
     */
    public static void showConfirmDialog(final Activity activity, final AppInfo2 rpkInfo,
                                         final OnConfirmListener listener) {
        // Same guard as the detail dialogs: no activity that can host a dialog means nothing is
        // built.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout linearLayout = ActivityUtils.castTo(inflater.inflate(R.layout.dialog_web_start_page, null),
            LinearLayout.class, false);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.img_web_startup_icon);
        TextView tvTitle = (TextView) linearLayout.findViewById(R.id.tv_title);
        TextView webDetailUrl = (TextView) linearLayout.findViewById(R.id.tv_url);
        webDetailUrl.setText(rpkInfo.getShowDetailUrl());
        tvTitle.setText(rpkInfo.getAppName());

        // load icon
        if (TextUtils.isEmpty(rpkInfo.getIconUrl())) {
            String iconStr = rpkInfo.getIconStr();
            if (TextUtils.isEmpty(iconStr)) {
                Glide.with(activity)
                    .load(R.drawable.ic_launcher)
                    .placeholder(R.drawable.loading_icon)
                    .transform(new CircleCrop())
                    .into(imageView);
            } else {
                Bitmap icon = BitmapUtil2.decodeBase64(iconStr);
                if (null != icon) {
                    imageView.setImageDrawable(new RoundedBitmapDrawable(activity, icon));
                } else {
                    Glide.with(activity)
                        .load(R.drawable.ic_launcher)
                        .placeholder(R.drawable.loading_icon)
                        .transform(new CircleCrop())
                        .into(imageView);
                }
            }
        } else {
            Glide.with(activity)
                .load(rpkInfo.getIconUrl())
                .placeholder(R.drawable.loading_icon)
                .transform(new CircleCrop())
                .into(imageView);
        }
        // The description view is hidden. This dialog sets no static state and makes no request,
        // so it is shown without waiting on the network.
        TextView tvDescription = (TextView) linearLayout.findViewById(R.id.tv_description);
        tvDescription.setVisibility(View.GONE);
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(activity);
        builder.setView(linearLayout);
        builder.setNegativeButton(R.string.quickapp_begin_cancel, null);
        // Proceed runs the listener when one was given. With a null listener, the button only
        // closes the dialog.
        builder.setPositiveButton(activity.getString(R.string.logcat_proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (null != listener) {
                    listener.onClick();
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        if (null == alertDialog) {
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        // Shown immediately, unlike the detail dialogs, which wait for share info.
        alertDialog.show();
    }
    /**
    * 展示网站应用详情弹框
    * @param activity activity
    * @param rpkInfo rpk info
    * @param onClickListener listener
     */
    public static void showAppDetailsDialogOnline(final Activity activity, final AppInfo2 rpkInfo,
        final OnConfirmListener onClickListener) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // Without a network, the user gets a toast and no dialog, because this variant needs two
        // network requests before the alert appears.
        if (!NetworkSettingsUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity,R.string.network_error,Toast.LENGTH_SHORT).show();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout linearLayout = ActivityUtils.castTo(inflater.inflate(R.layout.dialog_web_start_page, null),
            LinearLayout.class, false);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.img_web_startup_icon);
        TextView tvTitle = (TextView) linearLayout.findViewById(R.id.tv_title);
        tvTitle.setText(rpkInfo.getAppName());
        // Replaces the shared references used by the share-info callbacks, as in
        // showAppDetailsDialog.
        detailText = (TextView) linearLayout.findViewById(R.id.tv_content);
        detailContainer = (LinearLayout) linearLayout.findViewById(R.id.sentence_community_line_one);
        TextView webDetailUrl = (TextView) linearLayout.findViewById(R.id.tv_url);
        webDetailUrl.setText(rpkInfo.getShowDetailUrl());
        final TextView tvDescription = (TextView) linearLayout.findViewById(R.id.tv_description);
        Resources resources = activity.getApplicationContext().getResources();
        // Default text is set up front. The detailPopStr handling below may replace it, and
        // requestShareInfo later sets popText or the default again on success.
        tvDescription.setText(resources.getString(R.string.detail_pop_str_defult));
        // load icon
        if (TextUtils.isEmpty(rpkInfo.getIconUrl())) {
            String iconStr = rpkInfo.getIconStr();
            if (TextUtils.isEmpty(iconStr)) {
                Glide.with(activity)
                    .load(R.drawable.ic_launcher)
                    .placeholder(R.drawable.loading_icon)
                    .transform(new CircleCrop())
                    .into(imageView);
            } else {
                Bitmap icon = BitmapUtil2.decodeBase64(iconStr);
                if (null != icon) {
                    imageView.setImageDrawable(new RoundedBitmapDrawable(activity, icon));
                } else {
                    Glide.with(activity)
                        .load(R.drawable.ic_launcher)
                        .placeholder(R.drawable.loading_icon)
                        .transform(new CircleCrop())
                        .into(imageView);
                }
            }
        } else {
            Glide.with(activity)
                .load(rpkInfo.getIconUrl())
                .placeholder(R.drawable.loading_icon)
                .transform(new CircleCrop())
                .into(imageView);
        }
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(activity);
        builder.setView(linearLayout);
        // Here, every fallback in this block uses the default detail string resource rather than a
        // fixed resource number.
        if (2 == rpkInfo.getExemptionType()) {
            if (rpkInfo.getDetailPopStr() != null && !rpkInfo.getDetailPopStr().equals("")) {
                tvDescription.setText(rpkInfo.getDetailPopStr());
            } else {
                tvDescription.setText(resources.getString(R.string.detail_pop_str_defult));
            }
        } else {
            if (rpkInfo.getExemptionType() == 0) {
                tvDescription.setText(resources.getString(R.string.when_open));
            } else {
                tvDescription.setText(resources.getString(R.string.detail_pop_str_defult));
            }
            if (rpkInfo.getDetailPopStr() != null && !rpkInfo.getDetailPopStr().isEmpty()) {
                tvDescription.setText(rpkInfo.getDetailPopStr());
            } else {
                tvDescription.setText(resources.getString(R.string.detail_pop_str_defult));
            }
        }
        // Unlike showAppDetailsDialog, the description stays visible in this dialog.
        tvDescription.setVisibility(View.VISIBLE);
        builder.setNegativeButton(R.string.quickapp_begin_cancel, null);
        // Proceed calls onClickListener when it is non-null. The negative button above only closes
        // the dialog.
        builder.setPositiveButton(activity.getString(R.string.logcat_proceed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (null != onClickListener) {
                    onClickListener.onClick();
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        if (null == alertDialog) {
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);

        // Same progress dialog as in showAppDetailsDialog. It stays up until requestShareInfo
        // dismisses it.
        final Dialog progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ProgressBar progressBar = new ProgressBar(activity);
        TypedValue typedValue = new TypedValue();
        progressBar.getContext().getTheme().resolveAttribute(android.R.attr.progressBarStyleLarge, typedValue, true);
        progressDialog.setContentView(progressBar);
        progressDialog.show();
        // PopConfigTask is used here in place of DetailPopConfigTask. Its callback also reaches
        // requestShareInfo with these same objects, which shows the alert on success.
        PopConfigTask popConfigTask = new PopConfigTask(activity,rpkInfo,progressDialog,tvDescription,alertDialog);
        Executor executor = ExecutorHolder.getExecutor();
        executor.execute(popConfigTask);
    }
}
