package com.huawei.appmarket.support.preload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * Inflates one layout a given number of times on the calling thread (ViewPreloadManager calls it
 * from its background queue) and hands each new view to a listener. The views are not attached to
 * the parent; the parent only supplies their layout params.
 */
public class PreloadLayoutInflater {

    private final LayoutInflater inflater;

    public PreloadLayoutInflater(Context context) {
        inflater = LayoutInflater.from(context).cloneInContext(context);
    }

    public void inflateViews(@LayoutRes int resId, int count, ViewGroup parent, OnInflateFinishedListener listener) {
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(resId, parent, false);
            listener.onInflateFinished(view, resId, parent);
        }
    }

    /**
     * Receives each inflated view with the layout id and parent it was inflated for.
     */
    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resId, ViewGroup parent);
    }
}
