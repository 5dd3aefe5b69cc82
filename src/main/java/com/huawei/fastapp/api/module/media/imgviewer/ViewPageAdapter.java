/*
 * Gives each URL in a list its own ViewPager page, inflated from image_viewer_item, with a
 * MyPhotoView that loads the URL and a progress bar shown while it loads. Long presses and taps on
 * a page are reported to the ScrollableFragment listener with the page position and its URL.
 * release drops the context, list and listener. After that getCount returns 0 and instantiateItem
 * returns null. Handlers already attached to existing pages stop reaching the listener, because
 * they read the field when they fire.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.api.module.media.fresophotoview.OnViewTapListener;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.Logger2;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    private Context context;
    private List<String> urls;
    private ScrollableFragment listener;

    public ViewPageAdapter(Context context, List<String> urls, ScrollableFragment listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    /**
     * Call this once the pager is no longer needed. Later instantiateItem calls produce nothing,
     * and page callbacks become no-ops apart from the long-press log.
     */
    public void release(){
        context = null;
        urls = null;
        listener = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            if (container != null) {
                container.removeView(view);
            }
        }
    }

    @Override
    public int getCount() {
        // A released adapter with a null list reports zero pages.
        return urls != null ? urls.size() : 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Returning null here means no view is added to the container for this position.
        if(context == null || urls == null){
            return null;
        }
        View inflate = LayoutInflater.from(context).inflate(R.layout.image_viewer_item, container, false);
        ProgressBar progressBar = inflate.findViewById(R.id.progress_bar);
        MyPhotoView photoView = inflate.findViewById(R.id.image_view);

        String url = null;
        // A position past the end of the list leaves url null. The page is still added, but no
        // image loads and the callbacks report a null URL.
        if (position < urls.size()) {
            url = urls.get(position);
        }

        if (url != null) {
            photoView.loadImage(url, null, progressBar);
        }
        // This final copy of the possibly-null url is what the anonymous listeners below capture.
        final String currentUrl = url;
        photoView.setOnPhotoLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press. Without a listener the class of the
                // pressed view is logged, and false lets the press propagate.
                if (listener != null) {
                    listener.onItemLongClick(position, currentUrl);
                    return true;
                } else {
                    Logger2.error("ViewPageAdapter","view class="+ (view != null ? view.getClass() : null));
                    return false;
                }
            }
        });
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onItemTap(position, currentUrl);
                }
            }
        });
        photoView.setAdjustViewBounds(true);
        // The inflated view is both added to the container and returned as the page key, matching
        // the identity check in isViewFromObject and the removal in destroyItem.
        container.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so identity comparison is enough.
        return view == object;
    }

}
