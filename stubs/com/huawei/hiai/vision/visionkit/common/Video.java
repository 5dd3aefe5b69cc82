// Stand-in for the vision kit's input video: a file path, checked for existence and length.
package com.huawei.hiai.vision.visionkit.common;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class Video {
    private String mPath;

    private boolean mDecrease;

    public Video() {
    }

    public Video(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public boolean isDecrease() {
        return mDecrease;
    }

    public void setDecrease(boolean decrease) {
        mDecrease = decrease;
    }

    /**
     * 210 when the file exists and its length in ms lies within [minLength, maxLength], else 200.
     */
    public int checkVideoValid(Context context, int maxLength, int minLength) {
        if (TextUtils.isEmpty(mPath) || !new File(mPath).isFile()) {
            return 200;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long length = duration == null ? -1 : Long.parseLong(duration);
            return length >= minLength && length <= maxLength ? 210 : 200;
        } catch (RuntimeException e) {
            return 200;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // nothing to release
            }
        }
    }
}
