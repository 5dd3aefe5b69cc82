/*
 * Backs a photo picker grid for a feedback form, with one cell per chosen MediaItem plus a
 * trailing add cell while there is room. getCount caps the cell total at
 * SdkProblemManager.getMaxFileCount. getView shows the add cell or a photo cell loaded with Glide.
 * Each cell gets a PhotoClickListener carrying its position, which sends taps on photo, add or
 * delete views to the PhotoActionListener. setPhotos replaces the list and refreshes the grid, and
 * the caller must set the listener for taps to do anything.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈图片列表adapter
 */
public class ProblemSuggestPhotoAdapter extends BaseAdapter {
    /**
     * Its application context is used for Glide loads. Loading is skipped while it is null.
     */
    public Context context;

    /**
     * Never null after setPhotos, which swaps null for an empty list.
     */
    public List<MediaItem> photos = new ArrayList<>();

    /**
     * Receives all cell actions. While it is null, taps are ignored.
     */
    public PhotoActionListener listener;

    public ProblemSuggestPhotoAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // If the maximum were 4, then 2 photos give 3 cells, the last being the add cell, while 4
        // or more photos give exactly 4 cells and no add cell.
        if (photos.size() >= SdkProblemManager.getMaxFileCount()) {
            return SdkProblemManager.getMaxFileCount();
        }
        return photos.size() + 1;
    }

    @Override
    public MediaItem getItem(int position) {
        // The add cell's position equals photos.size(), so it falls outside the list and yields
        // null, as do negative positions.
        if (photos == null || position < 0 || position >= photos.size()) {
            return null;
        }
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show after the
     * next refresh.
     */
    public void setPhotos(List<MediaItem> photos) {
        this.photos = photos;
        if (photos == null) {
            this.photos = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hwfeedback_photo_item, parent, false);
            holder.photoView = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.addView = (ImageView) convertView.findViewById(R.id.img_add);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // The last cell is the add cell only while there is room for more photos. When the list is
        // full, the last cell is a real photo.
        if (position == (getCount() - 1) && photos.size() < SdkProblemManager.getMaxFileCount()) {
            //最后一个置为添加图片
            holder.photoView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            // A new listener per bind ties the click to this cell's current position, even when
            // the view is reused.
            holder.addView.setOnClickListener(new PhotoClickListener(position));
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            // Delete and photo views share one listener, and onClick tells them apart by view id.
            View.OnClickListener onClickListener = new PhotoClickListener(position);
            holder.deleteView.setOnClickListener(onClickListener);
            holder.photoView.setOnClickListener(onClickListener);
            MediaItem item = getItem(position);
            // Using the application context keeps the Glide request from being tied to a
            // shorter-lived context.
            if (context != null && item != null && item.getFilePath() != null && holder.photoView != null) {
                Glide.with(context.getApplicationContext()).load(item.getFilePath()).into(holder.photoView);
            }
        }
        return convertView;
    }

    public static class PhotoViewHolder {
        public ImageView photoView;
        public ImageView deleteView;
        public ImageView addView;
    }

    /**
     * Holds the position of the cell it was created for and reports that position to the listener.
     */
    public class PhotoClickListener implements View.OnClickListener {
        public int position;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Repeated taps that NoDoubleClickUtil flags as a double click are dropped.
            if (NoDoubleClickUtil.isDoubleClick(v)) {
                return;
            }
            if (listener == null) {
                return;
            }
            // The view id decides the action: photo means preview, add means add, delete means
            // delete. Any other id does nothing.
            int id = v.getId();
            if (id == R.id.img_photo) {
                listener.onPreview(position);
            } else if (id == R.id.img_add) {
                listener.onAddPhoto();
            } else if (id == R.id.img_delete) {
                listener.onDelete(position);
            }
        }
    }

    /**
     * Implemented by the screen that owns the photo list. Positions are indexes into the list
     * given to setPhotos.
     */
    public interface PhotoActionListener {
        /**
         * 添加图片
         */
        void onAddPhoto();

        /**
         * 删除某一个图片
         *
         * @param position
         */
        void onDelete(int position);

        /**
         * 预览图片
         *
         * @param position
         */
        void onPreview(int position);
    }
}
