/*
 * Builds a RecyclerView list of feedback media that splits items into image rows and file rows by
 * their download URL. getItemViewType returns 1 when MimeType.isImageFromUrl accepts the URL,
 * otherwise 0. onCreateViewHolder picks the matching layout and holder class from that value.
 * onBindViewHolder fetches the item's MediaEntity from FeedbackMediaData by attach id. It then
 * passes it, with the row's views and the listener, to the inherited bindImage for image rows, or
 * via bindFileItem to bindFile for file rows.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.widget.BaseMediaAdapter;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;

public class FeedMediaAdapter extends BaseMediaAdapter<FeedMedia> {


    /**
     * Forwarded to the inherited bind helpers for each row.
     */
    public MediaListener listener;

    /**
     * Used for inflating, for the FeedbackMediaData lookup and as the first argument to the bind
     * helpers.
     */
    public Context context;

    public FeedMediaAdapter(Context context, MediaListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // i is the view type, so 0 means a file row held by a FileViewHolder, and anything else
        // means an image row in a BaseViewHolder.
        if (i == 0) {
            return new FileViewHolder(LayoutInflater.from(context).inflate(1896677723, viewGroup, false));
        } else {
            return new BaseViewHolder(LayoutInflater.from(context).inflate(1896677717, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        FeedMedia feedMedia = getItem(i);
        // Fetched before the type check so both branches share one lookup.
        MediaEntity mediaEntity = FeedbackMediaData.getInstance(context).getMediaEntityByAttach(feedMedia.getAttachId());
        // Image binding happens here. File binding is left to bindFileItem, which ignores image
        // rows.
        if (1 == type) {
            ImageView attachImageView = (ImageView) viewHolder.getView(R.id.imageView);
            RelativeLayout loadingLayout = (RelativeLayout) viewHolder.getView(1896483071);
            ImageView failedImageView = (ImageView) viewHolder.getView(R.id.failImageView);
            RelativeLayout failedLayout = (RelativeLayout) viewHolder.getView(1896483073);
            bindImage(context, attachImageView, failedImageView, loadingLayout, failedLayout, feedMedia,
                    mediaEntity, i, listener);
        }
        bindFileItem(viewHolder, i, type, feedMedia, mediaEntity);
    }

    /**
     * Public and final, but it only binds when type is 0, the value getItemViewType gives
     * non-image items. Calling it for an image row has no effect.
     */
    public final void bindFileItem(@NonNull BaseViewHolder viewHolder, int position,
                              int type, FeedMedia feedMedia, MediaEntity mediaEntity) {
        if (type == 0) {
            ImageView fileImgView = (ImageView) viewHolder.getView(R.id.fileImgView);
            RelativeLayout fileLoadingLayout = (RelativeLayout) viewHolder.getView(1896483084);
            ImageView failFileImgView = (ImageView) viewHolder.getView(R.id.failFileImgView);
            RelativeLayout fileFailedLayout = (RelativeLayout) viewHolder.getView(1896483085);
            bindFile(context, fileImgView,
                    failFileImgView,
                    fileLoadingLayout,
                    fileFailedLayout,
                    feedMedia,
                    mediaEntity,
                    position, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FeedMedia feedMedia = getItem(position);
        String type = feedMedia.getDownloadURL();
        // An unrecognised or non-image URL makes the item a file row with type 0.
        if (MimeType.isImageFromUrl(type)) {
            return 1;
        } else {
            return 0;
        }

    }
}
