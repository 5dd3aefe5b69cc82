/*
 * A button that sizes its own width to fit its label, but only when refreshButtonWidth is called.
 * That call measures the current text with a copy of the view's paint and adds fixed left and
 * right padding. It then clamps the sum between a minimum and a maximum and writes it into the
 * existing layout params. Age-adapt mode uses wider bounds. A styled fixedWidth flag turns the
 * resizing off, and the last measured width is cached so an unchanged label does not reset the
 * layout.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.deviceinfo.UIInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

public class FitWidthButton extends HwButton {
    private static final String TAG = "FitWidthButton";
    /**
     * In age-adapt mode the bounds are 90 to 211 dp, instead of the 64 to 90 dp used otherwise.
     */
    private final int btnMaxWidthAgeAdaptMode = UIInfoUtil.dp2px(getContext(), 211);
    private int btnMaxWidth = UiMetricsHelper.dpToPx(getContext(), 90);
    private final int btnMinWidthAgeAdaptMode = UIInfoUtil.dp2px(getContext(), 90);
    private int btnMinWidth = UiMetricsHelper.dpToPx(getContext(), 64);
    private int btnPaddingLeft = UiMetricsHelper.dpToPx(getContext(), 8);
    private int btnPaddingRight = UiMetricsHelper.dpToPx(getContext(), 8);
    private boolean fixedWidth = false;
    /**
     * Starts at 0, so text that first measures 0 px returns early and never touches the layout.
     */
    private int mLastTextWidth;
    private TextPaint mTextPaint = null;
    private CharSequence mText = null;
    private int mTextWidth;

    public FitWidthButton(Context context) {
        this(context, null);
    }

    /**
     * Reads index 0 of the download_btn styleable as fixedWidth, defaulting to false. A read
     * failure is only logged, and the array is recycled either way.
     */
    private void initButtonAttr(Context context, AttributeSet attributeSet) {
        this.mTextPaint = new TextPaint();
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.download_btn);
            try {
                this.fixedWidth = obtainStyledAttributes.getBoolean(0, false);
            } catch (Exception e) {
                FastAppLogger.w(TAG, "Exception:" + e.toString());
            } finally {
                obtainStyledAttributes.recycle();
            }
        }
        TextTypefaceUtil.setSubTextType(this);
    }

    /**
     * When the width is unchanged it returns before updating mLastTextWidth. Empty text measures 0
     * and is recorded without being applied. Null text leaves the previous width in place.
     */
    private synchronized void initButtonWidth() {
        this.mText = getText();
        if (this.mText != null) {
            this.mTextWidth = measureStringWidthOrHeight();
            if (this.mTextWidth == this.mLastTextWidth) {
                return;
            }
            if (this.mText != null && this.mText.length() > 0) {
                setButtonWidth(this.mTextWidth);
            }
        }
        this.mLastTextWidth = this.mTextWidth;
    }

    /**
     * Copies the view's current paint each time, so size and typeface changes are reflected. The
     * float width is truncated, and 0 is returned if paint or text is missing.
     */
    private int measureStringWidthOrHeight() {
        TextPaint textPaint = this.mTextPaint;
        if (!(textPaint == null || this.mText == null)) {
            textPaint.set(getPaint());
            return (int) this.mTextPaint.measureText(this.mText.toString());
        }
        return 0;
    }

    /**
     * Example at 1 px per dp: a 100 px label plus 8+8 padding gives 116, which is clamped to 90
     * normally but kept as 116 in age-adapt mode. Without layout params, meaning the button has
     * not been laid out yet, nothing changes.
     */
    private void setButtonWidth(int textWidth) {
        if (!this.fixedWidth) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                int width = textWidth + this.btnPaddingLeft + this.btnPaddingRight;
                int minWidth = this.btnMinWidth;
                if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
                    minWidth = this.btnMinWidthAgeAdaptMode;
                }
                int maxWidth = this.btnMaxWidth;
                if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
                    maxWidth = this.btnMaxWidthAgeAdaptMode;
                }
                if (width < minWidth || width > maxWidth) {
                    if (width > maxWidth) {
                        layoutParams.width = maxWidth;
                    } else {
                        layoutParams.width = minWidth;
                    }
                } else {
                    layoutParams.width = width;
                }
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Must be called after the text changes, because nothing here recomputes the width
     * automatically.
     */
    public void refreshButtonWidth() {
        initButtonWidth();
        invalidate();
    }

    public FitWidthButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here, so the text paint and the fixedWidth flag are set before any
     * refresh can run.
     */
    public FitWidthButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initButtonAttr(context, attributeSet);
    }
}
