/*
 * Shows a bottom dialog that holds a rendered template ad, times how long it stays open and
 * reports that time when it closes. showDialog drops any old dialog, builds a new one from the pay
 * layout, applies colors and click handlers, shows it, stamps openTime and only then starts ad
 * rendering. The rendered ad view is added to the content layout on the main thread. The dismiss
 * listener set in showDialog calls onDialogDismissed, which notifies the stored close listener and
 * uploads the open duration. onConfigurationChanged dismisses the dialog on a smallest-width
 * change and drops a hidden dialog when layout direction flips.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.appgallery.agd.agdpro.api.InteractionListener;
import com.huawei.fastapp.api.ad.AdDisplayManager;
import com.huawei.fastapp.app.ui.menuview.view.QuickAppExpandBottomDialog;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 * Title: PayDialogView
 * Description: 广告对话框
 */
public class PayDialogView implements View.OnClickListener {
    /**
     * PayDialogView
     */
    public static final String PAY_DIALOG_TAG = "PayDialogView";

    public QuickAppExpandBottomDialog dialog;

    public AdDisplayManager.AdCloseListener callback;

    public long openTime;

    public boolean isCompactLayout;

    /**
     * Stays -1 if showDialog found no configuration; each new configuration is compared with it to
     * decide whether to dismiss.
     */
    public int smallestWidthDp = -1;

    /**
     * Only the layout direction derived from this locale is compared in onConfigurationChanged.
     */
    public Locale locale = Locale.getDefault();

    public final void applyThemeColors(Context context, View contentView) {
        // Colors change only when night mode is active and isAboveAndroid9 returns false;
        // otherwise the layout's own colors stay.
        if (ActivityUtils.isNightModeActive(context) && !ActivityUtils.isAboveAndroid9() && contentView != null) {
            TextView titleView = contentView.findViewById(R.id.pay_title);
            ImageView closeView = contentView.findViewById(R.id.pay_cancel);
            closeView.setColorFilter(context.getResources().getColor(R.color.launchscreen_ad_sdk_bg));
            titleView.setTextColor(context.getResources().getColor(R.color.pay_compact_black));
            Button skipButton = contentView.findViewById(R.id.pay_gp_skip);
            skipButton.setTextColor(context.getResources().getColor(R.color.interact_dialog_submit_text));
            // This view is looked up in the dialog rather than in contentView, so dialog must
            // already be set, as it is when showDialog calls this.
            View expandTitleBar = dialog.findViewById(R.id.ll_content);
            if (expandTitleBar != null) {
                expandTitleBar.setBackgroundResource(R.drawable.shape_round_circle_side12_night);
            }
        }
    }

    public final void bindClickListeners(View contentView) {
        contentView.findViewById(R.id.pay_cancel).setOnClickListener(PayDialogView.this);
        contentView.findViewById(R.id.pay_gp_skip).setOnClickListener(PayDialogView.this);
    }

    /**
     * addAdView
     *
     * @param adView adView
     * @param contentView contentView
     */
    public final void addAdView(View adView, View contentView) {
        // A null contentView makes this a no-op, so the rendered ad is then not shown.
        if (contentView != null) {
            LinearLayout adContent = contentView.findViewById(R.id.pay_ad_content);
            adContent.addView(adView);
        }
    }

    /**
     * dismiss
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * isShowing
     *
     * @return boolean
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public final void onDialogDismissed(Context context, final DialogInterface dialogInterface) {
        FastLogUtils.iF(PAY_DIALOG_TAG, "dialog dismiss");
        // callback is assigned in showDialog before the dismiss listener is attached, so it is set
        // for dialogs built there.
        callback.onAdDismissed(context);
        // The duration is now minus openTime, e.g. opened at 1000 ms and dismissed at 4500 ms
        // reports 3500 ms.
        QuickAppExposureManager.uploadExposureAsync(context, "quickapp.pay_result_page", "pay_result_ad_page",
                System.currentTimeMillis() - openTime, "quickapp.pay_result_page");
    }

    public final void renderAd(View contentView, ITemplateAd ad) {
        if (ad != null) {
            ad.setInteractionListener(new InteractionListener() {
                @Override
                public void onAdClicked(View adView) {
                }

                @Override
                public void onAdShow(View adView) {
                }


                @Override
                public void onRenderFail(View adView, int i, String s) {
                    FastLogUtils.eF("PayAdManager", "onRenderFail i" + i + " message =" + s);
                }

                @Override
                public void onRenderSuccess(final View adView, float f2, float f3) {
                    // Render callbacks may arrive off the main thread, and views must be changed
                    // on it, so such calls are posted through the main executor.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        addAdView(adView, contentView);
                    } else {
                        ExecutorHolder.getMainExecutor().execute(() -> onAdViewReady(adView, contentView));
                    }
                }

                /**
                 * onAdViewReady
                 *
                 * @param adView adView
                 * @param contentView contentView
                 */
                public void onAdViewReady(View adView, View contentView) {
                    addAdView(adView, contentView);
                }
            });
            // The listener is attached before render so the render result reaches it.
            ad.render();
        }
    }

    /**
     * show
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
            // The open timer restarts here, so the reported duration counts from the latest show.
            openTime = System.currentTimeMillis();
        }
    }

    /**
     * showDialog
     *
     * @param context context
     * @param closeListener closeListener
     * @param newAd newAd
     */
    public void showDialog(Context context, AdDisplayManager.AdCloseListener closeListener,
            ITemplateAd newAd) {
        boolean isNightMode = ActivityUtils.isNightModeFlagSet(context);
        // Drops any old dialog, so its layout and colors are not reused and it is not left
        // showing under the new one.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        // isCompactLayout simply mirrors the night-mode flag read above.
        isCompactLayout = isNightMode;
        callback = closeListener;
        dialog = new QuickAppExpandBottomDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_pay_complete_dialog, null);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(context, dialogInterface));
        View expandTitleBar = dialog.findViewById(R.id.ll_content);
        if (expandTitleBar != null) {
            expandTitleBar.setBackgroundResource(R.drawable.shape_round_circle_side12);
        }
        Configuration config = context.getResources().getConfiguration();
        if (config != null) {
            smallestWidthDp = config.smallestScreenWidthDp;
        }

        applyThemeColors(context, contentView);
        bindClickListeners(contentView);
        dialog.show();
        // openTime is stamped after show but before rendering, so the reported time includes ad
        // render time.
        openTime = System.currentTimeMillis();
        renderAd(contentView, newAd);
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (dialog != null) {
            int swdp = newConfig.smallestScreenWidthDp;
            // A change such as 360 to 600 dp dismisses the dialog, but the reference is kept and
            // still receives the configuration change.
            if (swdp != smallestWidthDp) {
                dialog.dismiss();
            }
            smallestWidthDp = swdp;
            dialog.handleConfigChange(newConfig);
        }
        if (TextUtils.getLayoutDirectionFromLocale(newConfig.locale) !=
                TextUtils.getLayoutDirectionFromLocale(locale)) {
            // A hidden dialog is discarded so the next showDialog builds one laid out for the new
            // direction; show() alone does nothing once dialog is null.
            if (dialog != null && !dialog.isShowing()) {
                dialog = null;
            }
        }
        locale = newConfig.locale;
    }

    @Override
    public void onClick(View view) {
        // Both the cancel and skip buttons land here; dismissing fires the dismiss listener before
        // the reference is cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
