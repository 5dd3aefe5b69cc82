/*
 * Descriptor for an image job that only holds the given options and callback and builds an
 * ImageTranscodeTask from them; MediaTranscoder also reads the callback to report queue-level
 * failures.
 */
package com.huawei.ascf.common.utils.media.transcoder.image;

import com.huawei.ascf.common.utils.media.transcoder.CompleteCallback;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTask;
import com.huawei.ascf.common.utils.media.transcoder.MediaTranscodeTaskCallback;

public class ImageTaskDescriptor
        extends MediaTranscodeTask.TaskDescriptor<ImageTranscodeTask, ImageTranscodeOptions> {
    private final ImageTranscodeOptions options;
    private final MediaTranscodeTaskCallback callback;

    public ImageTaskDescriptor(ImageTranscodeOptions options,
                               MediaTranscodeTaskCallback callback) {
        this.options = options;
        this.callback = callback;
    }

    @Override
    public ImageTranscodeTask createTask(CompleteCallback completeCallback) {
        // Each call returns a new task that reads options and callback back through this
        // descriptor.
        return new ImageTranscodeTask(this, completeCallback);
    }

    @Override
    public ImageTranscodeOptions getOptions() {
        return options;
    }

    @Override
    public MediaTranscodeTaskCallback getCallback() {
        return callback;
    }
}
