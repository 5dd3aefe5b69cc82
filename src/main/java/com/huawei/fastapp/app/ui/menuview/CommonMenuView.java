/*
 * Adds a hidden, slide-out download button to the menu bar, made of a divider (vline2), a
 * container (rlDownload) and an icon. initDownloadButtonView must run first to bind these views
 * and hide them. showDownloadAPPButton then, on the view's message queue, sets the animation flag
 * held by the UnitedAdDownloadBtnManager singleton and widens the container from 1dp to
 * DOWNLOAD_BTN_WIDTH dp. When the animation ends, showDownloadBtn sets the final visible state.
 * Theme changes re-apply the drawables and, once that shared flag is set, show the button again at
 * full width. The icon becomes the jump-to-app variant when the ad's package is already installed.
 */
package com.huawei.fastapp.app.ui.menuview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.UnitedAdDownloadBtnManager;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Menu Container to control the option menu of fastapp
 */
public class CommonMenuView extends UnionMenuLayout {
    public static final String TAG = "CommonMenuView";

    // Width of the download button when being displayed.
    public static final int DOWNLOAD_BTN_WIDTH = 30;

    // Duration of download button over animation.
    public static final int DOWNLOAD_BTN_SHOW_DURATION = 600;

    /**
     * Fired by the subclass when a tap lands inside rlDownload; this class only holds the
     * listener.
     */
    public View.OnClickListener downloadAPPListener;

    public View vline2;

    public View rlDownload;

    public ImageView ivDownload;

    public CommonMenuView(Context context) {
        super(context);
    }

    public CommonMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the button in its final state: container fixed at DOWNLOAD_BTN_WIDTH dp (30dp, e.g.
     * 90px at density 3), with the divider, container and icon visible. It dereferences
     * rlDownload, vline2 and the manager's ad info without checks. It is reached only after the
     * shared animation flag is set: from the animator's end callback, or from
     * resetDownloadBtnDarkMode when that flag is already true.
     */
    private void showDownloadBtn() {
        FastLogUtils.iF(TAG, "showDownloadBtn finish");
        ViewGroup.LayoutParams params = rlDownload.getLayoutParams();
        params.width = DensityUtils.dp2px(getContext(), DOWNLOAD_BTN_WIDTH);
        // An installed target package switches the icon from download to jump-to-app.
        if (PackageUtils4.isPackageInstalled(getContext(),
            UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
            changeBtn();
        }
        vline2.setVisibility(View.VISIBLE);
        rlDownload.setLayoutParams(params);
        rlDownload.setVisibility(View.VISIBLE);
        if (ivDownload != null) {
            ivDownload.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 广告版按钮按钮切换
     */
    public void changeBtn() {
        if (ivDownload != null) {
            ivDownload.setImageResource(darkMode ? R.drawable.ic_menubar_jumptoapp_dark :
                R.drawable.ic_menubar_jumptoapp);
        }
    }

    /**
     * Initialize button for invoking quick application.
     *
     * @param view The inflated view of this class.
     */
    public void initDownloadButtonView(View view) {
        vline2 = view.findViewById(R.id.vline2);
        rlDownload = view.findViewById(R.id.rl_menu_download);
        ivDownload = view.findViewById(R.id.menu_download);
        // Announces the icon to accessibility services as a button, with an empty description.
        AccessibilityHelper.setAccessibilityInfo(ivDownload, "", Button.class.getName(), true, false);
        // All three views start hidden; only showDownloadAPPButton or a later theme refresh (once
        // the animation flag is set) makes them visible.
        vline2.setVisibility(View.GONE);
        rlDownload.setVisibility(GONE);
        ivDownload.setVisibility(GONE);
    }

    /**
     * 切换暗黑或者明亮模式下的下载按钮background
     */
    public void resetDownloadBtnDarkMode() {
        if (ivDownload != null) {
            ivDownload.setImageResource(darkMode ? R.drawable.ic_menubar_download_darkmode : R.drawable
                .ic_menubar_download);
        }
        if (rlDownload != null) {
            rlDownload.setBackgroundResource(darkMode ? R.drawable.menubar_middle_darkmode : R.drawable
                .menubar_middle);
        }
        if (vline2 != null) {
            vline2.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
        }
        if (UnitedAdDownloadBtnManager.getInstance().isAnimationStarted()) {
            showDownloadBtn();
        }
    }


    /**
     * Intentionally empty at this level; FloatMenuView overrides it with its own backgrounds.
     */
    @Override
    public void resetBtnBackground(){

    }

    /**
     * 切换广告按钮，从不展示到动画显示
     */
    public void showDownloadAPPButton() {
        // Posting defers the work to the view's UI-thread message queue, so it runs after any
        // pending layout and never on the caller's thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(TAG, "showDownloadAPPButton");
                // The flag lives in a singleton, so the reveal plays at most once across repeated
                // calls and across menu instances sharing that manager.
                if (UnitedAdDownloadBtnManager.getInstance().isAnimationStarted()) {
                    FastLogUtils.d(TAG, "already show");
                    return;
                }
                if (rlDownload == null || vline2 == null || null == getContext()) {
                    FastLogUtils.eF(TAG, "rlDownload or getContext() is null");
                    return;
                }
                if (null == UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo() || TextUtils
                    .isEmpty(UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
                    FastLogUtils.eF(TAG, "unitedAdInfo is null or empty");
                    return;
                }
                if (PackageUtils4.isPackageInstalled(getContext(),
                    UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
                    if (ivDownload != null) {
                        ivDownload.setImageResource(darkMode ? R.drawable.ic_menubar_jumptoapp_dark : R.drawable
                            .ic_menubar_jumptoapp);
                    }
                }

                // Set before the animation starts, so a second posted call returns at the first
                // check instead of restarting the reveal.
                UnitedAdDownloadBtnManager.getInstance().setAnimationStarted(true);

                rlDownload.setVisibility(View.VISIBLE);
                vline2.setVisibility(View.VISIBLE);
                int minWidth = DensityUtils.dp2px(getContext(), 1);
                int maxWidth = DensityUtils.dp2px(getContext(), DOWNLOAD_BTN_WIDTH);
                final ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
                viewAnimFactory.setView(rlDownload);
                // ObjectAnimator drives the "width" property through a setWidth(int) setter on
                // viewAnimFactory, which wraps rlDownload. The value goes from 1dp to 30dp over
                // 600 ms, e.g. 3px to 90px at density 3.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(viewAnimFactory, "width", minWidth, maxWidth);
                objectAnimator.setDuration(DOWNLOAD_BTN_SHOW_DURATION);
                objectAnimator.start();
                // Registering after start still catches the end, because the 600 ms run completes
                // on later frames.
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showDownloadBtn();
                    }
                });
            }
        });
    }

}
