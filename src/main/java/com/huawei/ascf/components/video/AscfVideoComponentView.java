/*
 * Extends the shared video view so a component can supply the margin layout parameters of its cut
 * box. The view holds an IComponentView delegate and forwards getCutBoxLayoutParams to it.
 */
package com.huawei.ascf.components.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import com.huawei.ascf.common.widget.video.AscfVideoView;
import com.huawei.ascf.components.stackcomponents.IComponentView;

/**
 * 带Component特性的VideoView
 *
 */
@OptIn(markerClass = UnstableApi.class)
public class AscfVideoComponentView extends AscfVideoView implements IComponentView {

    private IComponentView delegate;

    public AscfVideoComponentView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup.MarginLayoutParams getCutBoxLayoutParams() {
        // Until setComponentViewDelegate has run there is no source for the params, so callers get
        // null instead of an exception.
        if (delegate == null) {
            return null;
        }
        return delegate.getCutBoxLayoutParams();
    }

    public void setComponentViewDelegate(IComponentView delegate) {
        this.delegate = delegate;
    }
}
