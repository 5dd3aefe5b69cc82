/*
 * Shows feedback attachments in a RecyclerView, using one of two row layouts per item.
 * getItemViewType gives type 1 to items whose download URL MimeType.isImageFromUrl accepts and
 * type 0 to the rest. onCreateViewHolder wraps type 0 rows in a FileViewHolder and other rows in a
 * plain BaseViewHolder. On binding, the stored MediaEntity for the item's attach id is read from
 * FeedbackMediaData. The row's image, loading and failure views, the item, the entity, the
 * position and the listener then go to the inherited bindImage or bindFile.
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

public class AttachmentAdapter extends BaseMediaAdapter<FeedMedia> {

    /**
     * Inflates rows, opens FeedbackMediaData and is passed on to the inherited bind helpers.
     */
    public Context context;
    /**
     * Passed unchanged to bindImage and bindFile for every row.
     */
    public MediaListener listener;

    public AttachmentAdapter(Context context, MediaListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is the value getItemViewType returned: 0 builds the non-image row, and any
        // other value builds the image row.
        return viewType == 0
                ? new FileViewHolder(LayoutInflater.from(context).inflate(1896677727, viewGroup, false))
                : new BaseViewHolder(LayoutInflater.from(context).inflate(1896677722, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        FeedMedia feedMedia = getItem(i);
        // The entity is looked up once before branching, so the same lookup serves whichever
        // helper binds the row.
        MediaEntity mediaEntity = FeedbackMediaData.getInstance(context).getMediaEntityByAttach(feedMedia.getAttachId());
        // Handles image rows only. bindFileItem is still called for every row but checks the type
        // itself, so only one helper acts per row.
        if (1 == type) {
            ImageView attachImageView = (ImageView) viewHolder.getView(R.id.f_body_media_child_imageView);
            RelativeLayout loadingLayout = (RelativeLayout) viewHolder.getView(1896483078);
            ImageView failedImageView = (ImageView) viewHolder.getView(R.id.f_body_media_child_fail_imageView);
            RelativeLayout failedLayout = (RelativeLayout) viewHolder.getView(R.id.rl_load_failed);
            bindImage(context, attachImageView, failedImageView, loadingLayout,
                    failedLayout, feedMedia, mediaEntity,
                    i, listener);
        }
        bindFileItem(viewHolder, i, type, feedMedia,  mediaEntity);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the download URL each time it is asked for, not from a stored flag.
        // A URL MimeType.isImageFromUrl rejects falls into the file branch.
        FeedMedia feedMedia = getItem(position);
        String type = feedMedia.getDownloadURL();
        if (MimeType.isImageFromUrl(type)) {
            return 1;
        } else {
            return 0;
        }

    }

    /**
     * Does nothing for image rows. For type 0 it looks up the file row's views and hands them to
     * the inherited bindFile.
     */
    private void bindFileItem(@NonNull BaseViewHolder viewHolder, int position, int type, FeedMedia feedMedia, MediaEntity mediaEntity) {
        if (type == 0) {
            ImageView fileImgView = (ImageView) viewHolder.getView(R.id.f_body_file_child_fileImgView);
            RelativeLayout fileLoadingLayout = (RelativeLayout) viewHolder.getView(1896483079);
            ImageView failFileImgView = (ImageView) viewHolder.getView(R.id.f_body_file_child_failFileImgView);
            RelativeLayout fileFailedLayout = (RelativeLayout) viewHolder.getView(1896483033);
            bindFile(context, fileImgView, failFileImgView, fileLoadingLayout, fileFailedLayout,
                    feedMedia,  mediaEntity,
                    position, listener);
        }
    }
}
