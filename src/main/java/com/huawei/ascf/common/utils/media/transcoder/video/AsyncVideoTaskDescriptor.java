/*
 * Builds AsyncVideoTranscodeTask instances bound to this descriptor and a completion callback,
 * while passing null options and a null task callback to the base.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import com.huawei.ascf.common.utils.media.transcoder.CompleteCallback;

class AsyncVideoTaskDescriptor extends VideoTaskDescriptor<AsyncVideoTranscodeTask> {
    @Override
    public AsyncVideoTranscodeTask createTask(CompleteCallback callback) {
        return new AsyncVideoTranscodeTask(this, callback);
    }

    protected AsyncVideoTaskDescriptor() {
        super(null, null);
    }
}
