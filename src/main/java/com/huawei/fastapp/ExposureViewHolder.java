/*
 * Tracks item exposure in a RecyclerView and hands the collected exposure beans to an
 * ExposureUploader2 in batches. bindExposureComponent stores the uploader and then binds the
 * parent class to the list, adapter and NameResolver. Scrolling posts an exposure pass, and
 * onFlagChanged uploads the collected beans and then clears them.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ExposureViewHolder 
    extends AbstractRecyclerExposure 
    implements ExposureCallback2{

    public static final int MIN_EXPOSURE_COUNT = 50;
    public ExposureUploader2 exposureComponent = null;
    
    @Override
    public boolean isItemVisible(View view) {
        ViewInterceptor interceptor = this.calculator;
        if (interceptor != null) {
            return interceptor.shouldIntercept(recyclerView, view);
        }
        // Without an interceptor, a view counts as visible once ExposureManager3 reports a ratio
        // of 50 or more.
        return ExposureManager3.getVisibleRatio(view) >= 50;
    }

    public void bindExposureComponent(@NonNull ExposureUploader2 component, RecyclerView recyclerView,
        RecyclerView.Adapter adapter, @NonNull NameResolver iExposureIdLoader) {
            
        this.exposureComponent = component;
        super.bind(recyclerView, adapter, iExposureIdLoader);
    }

    @Override
    public void onScroll() {
        postExposureNow("onScroll");
    }

    @Override
    public void onFlagChanged(boolean force) {
        getTag();
        new StringBuilder().append("exposure call  uploadExposure start   force : ").append(force);
        if (this.exposureComponent == null) {
            getTag();
            return;
        }

        if (AppUtils2.isEmptyList(exposedBeans)) {
            getTag();
            return;
        }
        // Unforced calls upload only above 50 beans, so 50 waits and 51 uploads, while force
        // uploads any non-empty list.
        if (!force && exposedBeans.size() <= 50) {
            return;
        }
        this.exposureComponent.uploadExposure(exposedBeans);
        clearExposedBeans();
    }

    @Override
    public long getMinDuration() {
        return 0;
    }
}
