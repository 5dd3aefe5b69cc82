/*
 * Holds an optional download button in the menu, made of a divider, a container and an icon, which
 * stay hidden until showDownloadAPPButton reveals them by animating the container width from 1dp
 * to 30dp over 600 ms. Whether the reveal has happened is kept in the shared
 * UnitedAdDownloadBtnManager instance, so only the first call animates, and later dark-mode
 * changes reapply the final shown state. When AppUtils3.isPackageInstalled reports the advertised
 * package, the icon switches to its alternate image.
 */
package com.huawei.fastapp.app.ui.menuview.view;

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

import com.huawei.fastapp.AccessibilityUtil;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.UnitedAdDownloadBtnManager;
import com.huawei.fastapp.app.ui.menuview.ViewAnimFactory;
import com.huawei.fastapp.utils.FastLogUtils;

public class CommonMenuView extends UnionMenuLayout {
    private static final String TAG = "CommonMenuView";
    private static final int DOWNLOAD_BTN_SHOW_DURATION = 600;
    /**
     * Width in dp of the fully shown download container; it is also the end value of the reveal
     * animation.
     */
    private static final int DOWNLOAD_BTN_WIDTH = 30;
    protected View vline2;
    protected View rlDownload;
    protected ImageView ivDownload;
    protected OnClickListener downloadAPPListener;

    public CommonMenuView(Context context) {
        super(context);
    }

    public CommonMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing to reset by default.
     */
    @Override
    public void resetBtnBackground() {
    }

    /**
     * change download btn mode
     */
    public void resetDownloadBtnDarkMode() {
        if (null != ivDownload) {
            ivDownload.setImageResource(darkMode ? 1896351426 : 1896351425);
        }
        if (null != rlDownload) {
            rlDownload.setBackgroundResource(darkMode ? 1896351623 : 1896351624);
        }
        if (null != vline2) {
            vline2.setBackgroundResource(darkMode ? 1896350191 : 1896350188);
        }
        // The resource swap above puts the icon back to its default image, so once the button has
        // been revealed showDownloadBtn runs again to restore the full width, the visibility and
        // the installed-app icon.
        if (UnitedAdDownloadBtnManager.getInstance().isAnimationStarted() && null != rlDownload && null != vline2) {
            showDownloadBtn();
        }
    }

    public void showDownloadAPPButton() {
        // Posted to the view's message queue, so the checks and the animation run on the UI thread
        // after work already queued there.
        post(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(TAG, "showDownloadAPPButton");
                // The flag is set below before the animation starts, so a second call returns
                // here, even while the first animation is still running.
                if (UnitedAdDownloadBtnManager.getInstance().isAnimationStarted()) {
                    return;
                }
                if (null == rlDownload || null == vline2 || null == getContext()) {
                    FastLogUtils.eF(TAG, "rlDownload or getContext() is null");
                    return;
                }
                if (null == UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo() || TextUtils.isEmpty(UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
                    FastLogUtils.eF(TAG, "unitedAdInfo is null or empty");
                    return;
                }
                // switch the icon when the advertised app is already installed
                if (AppUtils3.isPackageInstalled(getContext(), UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
                    if (null != ivDownload) {
                        ivDownload.setImageResource(darkMode ? 1896351428 : 1896351427);
                    }
                }
                UnitedAdDownloadBtnManager.getInstance().setAnimationStarted(true);
                rlDownload.setVisibility(VISIBLE);
                vline2.setVisibility(VISIBLE);
                // Start and end widths in pixels, converted from 1dp and DOWNLOAD_BTN_WIDTH dp for
                // the current context.
                int[] values = new int[]{DensityUtils.dipToPx(getContext(), 1.0F),
                        DensityUtils.dipToPx(getContext(), DOWNLOAD_BTN_WIDTH)};
                ViewAnimFactory vaf = new ViewAnimFactory();
                vaf.setView(rlDownload);
                // The ObjectAnimator drives a property named width on a ViewAnimFactory that holds
                // rlDownload.
                ObjectAnimator mAnimator = ObjectAnimator.ofInt(vaf, "width", values);
                mAnimator.setDuration(DOWNLOAD_BTN_SHOW_DURATION);
                mAnimator.start();
                // When the width animation ends, showDownloadBtn pins the width to
                // DOWNLOAD_BTN_WIDTH in the layout params and makes all parts visible.
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showDownloadBtn();
                    }
                });
            }
        });
    }

    /**
     * Callers check that rlDownload and vline2 are non-null before calling. The advertised package
     * name is read again here to choose the icon.
     */
    private void showDownloadBtn() {
        FastLogUtils.iF(TAG, "showDownloadBtn finish");
        ViewGroup.LayoutParams layoutParams = rlDownload.getLayoutParams();
        layoutParams.width = DensityUtils.dipToPx(getContext(), DOWNLOAD_BTN_WIDTH);
        if (AppUtils3.isPackageInstalled(getContext(), UnitedAdDownloadBtnManager.getInstance().getUnitedAdInfo().getPackageName())) {
            changeBtn();
        }
        vline2.setVisibility(VISIBLE);
        rlDownload.setLayoutParams(layoutParams);
        rlDownload.setVisibility(VISIBLE);
        if (null != ivDownload) {
            ivDownload.setVisibility(VISIBLE);
        }
    }

    /**
     * set download btn change icon.
     */
    public void changeBtn() {
        if (null != ivDownload) {
            ivDownload.setImageResource(darkMode ? 1896351428
                    : 1896351427);
        }
    }


    /**
     * Looks up the divider, container and icon in the given inflated menu. It must run before the
     * other methods here can change them. All three start hidden, so the menu shows without the
     * download button.
     */
    public void initDownloadButtonView(View vSubRoot) {
        this.vline2 = vSubRoot.findViewById(1896483833);
        this.rlDownload = vSubRoot.findViewById(1896483076);

        this.ivDownload = vSubRoot.findViewById(1896482580);
        AccessibilityUtil.setAnnouncementText(ivDownload, Button.class.getName());

        // hide by default.
        vline2.setVisibility(GONE);
        rlDownload.setVisibility(GONE);
        ivDownload.setVisibility(GONE);
    }
}
