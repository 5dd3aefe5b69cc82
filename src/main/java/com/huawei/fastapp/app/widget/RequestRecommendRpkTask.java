/*
 * Background task that asks RecommendRpkLoader to load a recommended quick app. It holds the
 * context only weakly, so a pending task does not keep it alive.
 */
package com.huawei.fastapp.app.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.RecommendRpkLoader;
import com.huawei.fastapp.WidgetUtil;

import java.lang.ref.WeakReference;

public class RequestRecommendRpkTask extends AsyncTask<Object, Object, Object> {

    public WeakReference<Context> contextRef;

    public RequestRecommendRpkTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Object doInBackground(Object[] params) {
        Context context = BooleanParser.getReferent(contextRef);
        // The load is skipped when the context is gone or when
        // WidgetUtil.shouldRequestRecommendRpk returns true; the result is always null.
        if (context == null || WidgetUtil.shouldRequestRecommendRpk(context)) {
            return null;
        }
        RecommendRpkLoader.getInstance().loadRecommendRpk(false);
        return null;
    }
}
