/*
 * A concrete download button with no behavior of its own: each constructor passes straight down to
 * BaseDownloadButton, so styling, sizing, state saving and the label and progress modes all come
 * from there.
 */
package com.huawei.appgallery.agd.nativead.impl.webview.view.downloadbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DownloadButton extends BaseDownloadButton {
    public DownloadButton(@NonNull Context context) {
        this(context, null);
    }

    public DownloadButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DownloadButton(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public DownloadButton(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
    }
}
