/*
 * Supplies the pages of a ViewPager, one page per URL in the given list. Each page is inflated
 * from an item layout that holds a photo view and a progress bar, and its image starts loading as
 * soon as the page is created. A long press or a tap on a page passes that page's position and URL
 * to the ItemActionListener. After clear() the adapter reports zero pages and creates none.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.api.module.media.gesture.OnViewTapListener;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 * Image Load adapter
 *
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;

    private ItemActionListener listener;

    public ImagePagerAdapter(Context context, List<String> urls, ItemActionListener listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    /**
     * Pages that already exist keep their click handlers, but those handlers then find a null
     * listener: a long press logs an error and returns false, and a tap does nothing.
     */
    public void clear(){
        context = null;
        urls = null;
        listener = null;
    }

    /**
     * The inflated view is both added to the container and returned as the page key, which
     * isViewFromObject matches by identity.
     */
    public Object instantiateItem(ViewGroup container, final int position) {

        if (context == null || urls == null) {
            return null;
        }
        // The layout is inflated with attachToRoot false because the view is added to the
        // container explicitly just before it is returned.
        View itemView = LayoutInflater.from(context).inflate(R.layout.image_viewer_item, container, false);
        final ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        MyPhotoView photoView = (MyPhotoView) itemView.findViewById(R.id.image_view);

        // A position past the end of the list gives a null URL, so no image is loaded and both
        // callbacks receive null.
        String url = position < urls.size() ? urls.get(position) : null;
        if (url != null) {
            photoView.loadImage(url, null, progress);
        }

        photoView.setOnPhotoLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(position, url);
                    // Returning true consumes the long press, so it is not also treated as a
                    // click.
                    return true;
                }
                FastAppLog.error("ViewPageAdapter",
                        "view class=" + (view != null ? view.getClass() : null));
                return false;
            }
        });

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null){
                    listener.onItemTap(position, url);
                }

            }
        });


        photoView.setAdjustViewBounds(true);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed, which matches the objects that instantiateItem returns.
        if (object instanceof View) {
            View item = (View) object;
            if (container != null) {
                container.removeView(item);
            }
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
