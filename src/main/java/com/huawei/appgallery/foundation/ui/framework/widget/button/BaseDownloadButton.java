/*
 * Bounds the width and text size of a progress button's percentage text and stretches its progress
 * bar to the parent's width. Every constructor ends in the three-argument one, which runs
 * initBtnWidth and then initBtnTextInfo. The width bounds depend on age-adapt mode: 48 to 74 dp
 * normally, and 74 to 195 dp in that mode. Each width change then posts a task to the progress
 * bar's parent, which copies the parent's measured width onto the bar once layout has run.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.R;
import com.huawei.appgallery.foundation.deviceinfo.UIInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

public class BaseDownloadButton extends HwProgressButton {

    /**
     * These are computed in instance initializers, which run after the super constructor returns,
     * so getContext() is already set. They are pixel values for this view's own display density.
     */
    private final int btnMinWidth = UIInfoUtil.dp2px(getContext(),48);
    private final int btnMaxWidth = UIInfoUtil.dp2px(getContext(),74);
    private final int btnMinWidthAgeAdaptMode = UIInfoUtil.dp2px(getContext(),74);
    private final int btnMaxWidthAgeAdaptMode = UIInfoUtil.dp2px(getContext(),195);

    /**
     * The percentage text keeps the bounded width that initBtnWidth sets; subclasses that size
     * their own text (initBtnWidth overridden) clear it.
     */
    protected boolean isLimitBtnWidth = true;

    public BaseDownloadButton(Context context) {
        this(context, null);
    }

    public BaseDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDownloadButton(Context context, AttributeSet attrs, int defSytle) {
        super(context, attrs, defSytle);
        initBaseDownloadButton();
    }

    private void initBaseDownloadButton() {
        initBtnWidth();
        initBtnTextInfo();
    }

    /**
     * Writes new layout params only when the widths differ, so an already matching bar does not
     * trigger another layout pass. A bar without layout params is left alone.
     */
    private void resetProgressBarWidth(ProgressBar progressBar, View view) {
        int progForFatherWidth = view.getMeasuredWidth();
        if (progressBar.getMeasuredWidth() != progForFatherWidth) {
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.width = progForFatherWidth;
                progressBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Auto text sizing is applied only outside age-adapt mode; in that mode the percentage text
     * keeps its current size. A missing percentage view is skipped.
     */
    public void initBtnTextInfo(){
        if (getPercentage() == null) {
            return;
        }
        if (!HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            //自适应
            getPercentage().setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_text_size_caption));
            getPercentage().setAutoTextInfo(getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_text_subtitle), getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_text_caption_auto_level), 0);
        }
    }

    public void initBtnWidth(){
        if (getPercentage() == null) {
        return;
    }
        // The mode is read on each call, so calling this again after a configuration change picks
        // up the new bounds.
        if(HwConfigurationUtils.isAgeAdaptMode(getContext())){
            setPercentageWidth(btnMinWidthAgeAdaptMode,btnMaxWidthAgeAdaptMode);
        }else{
            setPercentageWidth(btnMinWidth,btnMaxWidth);
        }
        initProgressBarWidth();
    }

    /**
     * With the cancel control shown, the percentage text may take at most maxWidth.
     */
    public void initCancelBtnWidth(int maxWidth) {
        if (getPercentage() == null) {
            return;
        }
        int minWidth = HwConfigurationUtils.isAgeAdaptMode(getContext()) ? btnMinWidthAgeAdaptMode : btnMinWidth;
        setPercentageWidth(Math.min(minWidth, maxWidth), maxWidth);
        initProgressBarWidth();
    }

    /**
     * The resize is posted to the parent so it runs after the parent has been measured. Reading
     * getMeasuredWidth synchronously here could see a stale value. If the bar has no parent that
     * is a View, nothing happens.
     */
    public void initProgressBarWidth(){
        final ProgressBar progressBar = getProgressBar();
        if (progressBar == null) {
            return;
        }
        if (progressBar.getParent() instanceof View) {
            final View fatherView = (View) (progressBar.getParent());
            fatherView.post(new Runnable() {
                @Override
                public void run() {
                    resetProgressBarWidth(progressBar, fatherView);
                }
            });
        }
    }


    /**
     * getPercentage() is not null-checked here, so callers must ensure it is present, as the init
     * methods do. The gravity and typeface are reapplied on every call.
     */
    public void setPercentageWidth(int minWidth,int maxWidth) {
        getPercentage().setGravity(Gravity.CENTER);
        TextTypefaceUtil.setSubTextType(getPercentage());
        getPercentage().setMaxWidth(maxWidth);
        getPercentage().setMinWidth(minWidth);
    }

    @Override
    public void setText(CharSequence text) {
        if (getPercentage() != null) {
            getPercentage().setText(text);
        }

    }
}
