package com.huawei.fastapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The picture viewer's pages: one picture each, fitted to the screen; a long press asks the listener for the
 * picture's actions, a tap closes the viewer.
 */
public class ImgViewerAdapter extends PagerAdapter {
    private Activity activity;

    private List<String> urls;

    private ImageActionListener listener;

    public ImgViewerAdapter(Activity activity, List<String> urls, ImageActionListener listener) {
        this.activity = activity;
        this.urls = urls;
        this.listener = listener;
    }

    /**
     * Drops the activity, the pictures and the listener: no page is made and no action is reported after it.
     */
    public void destroy() {
        activity = null;
        urls = null;
        listener = null;
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (activity == null || urls == null) {
            return null;
        }
        final String url = urls.get(position);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnLongClickListener(view -> {
            if (listener == null) {
                return false;
            }
            listener.showImageActions(position, url);
            return true;
        });
        imageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.exitViewer(position, url);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(activity).load(url).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
