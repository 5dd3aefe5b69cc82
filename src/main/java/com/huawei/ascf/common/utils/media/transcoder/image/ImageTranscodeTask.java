/*
 * Compresses one image synchronously on the calling thread: it reads the source Uri through the
 * app ContentResolver, writes it to the destination at the given quality, reports success or
 * failure to the per-task callback and then tells the CompleteCallback it ended.
 */
package com.huawei.ascf.common.utils.media.transcoder.image;

import androidx.annotation.Nullable;

import com.huawei.ascf.common.utils.BitmapUtil;
import com.huawei.ascf.common.utils.media.transcoder.CompleteCallback;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.io.InputStream;

public class ImageTranscodeTask implements MediaTranscodeTask {
    private final ImageTaskDescriptor descriptor;
    private boolean cancelled;
    @Nullable
    private final CompleteCallback callback;

    public ImageTranscodeTask(ImageTaskDescriptor descriptor, @Nullable CompleteCallback callback) {
        this.descriptor = descriptor;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // A cancel before execute skips the work and reports completion as cancelled; once
        // running, cancelling has no effect because the flag is checked only here.
        if (this.cancelled) {
            if (callback != null) {
                callback.onComplete(true);
            }
            return;
        }
        MediaTranscodeTaskCallback taskCallback = descriptor.getCallback();
        try {
            ImageTranscodeOptions options = descriptor.getOptions();
            InputStream is = AscfFramework.getContext().getContentResolver().openInputStream(options.getSource());
            BitmapUtil.compressStream(is, options.getQuality(), options.getDestination());
            if (taskCallback != null) {
                taskCallback.onSuccess(descriptor);
            }
        } catch (Exception e) {
            if (taskCallback != null) {
                taskCallback.onFailure(descriptor, e.getMessage());
            }
        }
        // Reached after both outcomes with false, so the queue advances even when compression
        // failed.
        if (callback != null) {
            callback.onComplete(false);
        }
    }

    @Override
    public void cancelTask() {
        this.cancelled = true;
    }
}
