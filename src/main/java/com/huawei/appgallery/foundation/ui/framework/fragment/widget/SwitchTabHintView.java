/*
 * A horizontal LinearLayout wrapper around one inflated hint row: an arrow image, a direction text
 * and the name of the neighbouring tab. The list view adds it as a header or footer. The row is
 * built in the constructor. The setters skip null children, and show and hide toggle only the
 * inner container.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class SwitchTabHintView extends LinearLayout {

    private View container;
    private ImageView headerImg;
    private HwTextView headerContent;
    private HwTextView headerNextTab;

    public SwitchTabHintView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchTabHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The inflate call below passes no parent, so the XML root's own layout params are
        // dropped; these params supply full width and wrapped height when the row is added.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        container = LayoutInflater.from(context).inflate(1896678256, null);
        headerImg = (ImageView) container.findViewById(1896481861);
        headerContent = (HwTextView) container.findViewById(1896481860);
        headerNextTab = (HwTextView) container.findViewById(1896481865);

        // In age-adapt mode both texts get the same enlarged size, which is then passed on for the
        // extra huge-font handling.
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            float fontSize = getContext().getResources().getDimensionPixelSize(1896284569);
            headerContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            headerNextTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            HwConfigurationUtils.setFontSizeHugeLevel2(getContext(), headerContent, fontSize);
            HwConfigurationUtils.setFontSizeHugeLevel2(getContext(), headerNextTab, fontSize);
        }
        addView(container, params);
    }

    /**
     * Only the inner row is hidden; this wrapper stays in the list and keeps any padding set on
     * it.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(GONE);
        }
    }

    public void setDirection(int resId) {
        if (headerContent != null) {
            headerContent.setText(resId);
        }
    }

    /**
     * The angle is in degrees; the list uses 180 for the header arrow and 0 for the footer arrow.
     */
    public void setImgRotation(int rotation) {
        if (headerImg != null) {
            headerImg.setRotation(rotation);
        }
    }

    public void setNextTab(String tabName) {
        if (headerNextTab != null) {
            headerNextTab.setText(tabName);
        }
    }

    public void show() {
        if (container != null && container.getVisibility() == GONE) {
            container.setVisibility(VISIBLE);
        }
    }
}
