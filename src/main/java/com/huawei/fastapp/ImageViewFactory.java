/*
 * Abstract base requiring subclasses to build an ImageView from a Context.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageViewFactory implements ImageViewCreator {
    @Override
    public abstract ImageView create(Context context);
}
