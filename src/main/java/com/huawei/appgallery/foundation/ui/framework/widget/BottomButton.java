/*
 * Button that sets its own layout width from its text each time it is attached to a window.
 * initButtonWidth first applies the enlarged text size, then measures the text with the button's
 * paint. setButtonWidth adds 8 dp on each side and clamps the sum between half the screen's short
 * side and the screen width minus its start and end padding. In age adapt mode the height is also
 * switched to wrap content.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

/**
 * 底部按钮控件，宽度自适应。
 *
 */
public class BottomButton extends HwButton {
    private static final String TAG = "BottomButton";

    /** 按钮最小宽度：最小屏幕宽度（即短边）的一半*/
    private int btnMinWidth = UiMetricsHelper.getShortSide(getContext()) / 2;
    /** 按钮最大宽度：安全区内的宽度 */
    private int btnMaxWidth = ScreenUiHelper.getScreenWidth(getContext())
            - ScreenUiHelper.getScreenPaddingStart(getContext()) - ScreenUiHelper.getScreenPaddingEnd(getContext());
    /**
     * Like the width bounds above, these are computed once per instance, after the superclass
     * constructor has set the context.
     */
    private int btnPaddingLeft = UiMetricsHelper.dpToPx(getContext(), 8);
    private int btnPaddingRight = UiMetricsHelper.dpToPx(getContext(), 8);

    public BottomButton(Context context) {
        super(context, null);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initButtonWidth();
    }

    private String getBtnText() {
        CharSequence text = getText();
        return text != null ? text.toString() : "";
    }

    /**
     * 根据按钮文字宽度、按钮四周间距、最大最小字宽度，设置按钮宽度。
     */
    private synchronized void initButtonWidth() {
        String btnText = getBtnText();
        // The text size is set before measuring, so the measured width matches the size that will
        // be drawn.
        HwConfigurationUtils.setButtonTextSizeHugeLevel2(getContext(), this,
                getResources().getDimension(1896284567));
        int textWidth = (int) getPaint().measureText(btnText);
        // Empty text leaves the layout width as it was.
        if (btnText.length() > 0) {
            setButtonWidth(textWidth);
        }
    }

    private void setButtonWidth(int textWidth) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet given layout params by a parent keeps its width unchanged.
        if (lp == null) {
            return;
        }
        // Example: with a 1080 px short side the minimum is 540. Text 300 px wide plus 24 px
        // padding on each side at 3x density totals 348, which is raised to 540.
        int totalWidth = textWidth + btnPaddingLeft + btnPaddingRight;
        if (totalWidth >= btnMinWidth && totalWidth <= btnMaxWidth) {
            lp.width = totalWidth;
        } else if (totalWidth > btnMaxWidth) {
            lp.width = btnMaxWidth;
        } else { // 包含0的情况
            lp.width = btnMinWidth;
        }
        if (HwConfigurationUtils.isAgeAdaptMode(getContext())
                && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(lp);
    }

}
