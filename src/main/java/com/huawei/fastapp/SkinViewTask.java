package com.huawei.fastapp;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A view and the skinned attributes that its skin host applies to it.
 */
public class SkinViewTask {
    private WeakReference<View> viewRef;

    private final List<ViewAttributeHandler> attributes = new ArrayList<>();

    public void bindView(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public List<ViewAttributeHandler> getAttributes() {
        return attributes;
    }
}
