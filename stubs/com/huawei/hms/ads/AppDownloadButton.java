// Stand-in for the ads kit's download button of a native ad: a plain button in the normal style
// (no ad app is ever downloaded here, so it never leaves that state).
package com.huawei.hms.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.Button;

public class AppDownloadButton extends Button {
    private AppDownloadButtonStyle style;

    private boolean fixedWidth;

    private boolean resetWidth;

    public AppDownloadButton(Context context) {
        super(context);
    }

    public void setFontFamily(String fontFamily) {
        setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
    }

    public void setAppDownloadButtonStyle(AppDownloadButtonStyle style) {
        this.style = style;
        refreshAppStatus();
    }

    /**
     * Shows the normal state's colours.
     */
    public void refreshAppStatus() {
        if (style != null) {
            setTextColor(style.normalStyle.getTextColor());
            if (style.normalStyle.getBackground() != null) {
                setBackground(style.normalStyle.getBackground());
            }
        }
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setResetWidth(boolean resetWidth) {
        this.resetWidth = resetWidth;
    }

    public void updateLayoutHeight() {
        requestLayout();
    }
}
