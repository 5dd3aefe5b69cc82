package com.huawei.appgallery.foundation.ui.css.adapter;

import android.view.View;

/**
 * Makes the adapter that applies CSS to one kind of view.
 */
public interface RenderAdapterFactory {
    RenderAdapter create(View view);
}
