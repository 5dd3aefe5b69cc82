/*
 * Wraps a TaskStream returned by TBMethodInvoker and forwards it to one TBResult.Callback per
 * subscribe. Each item goes to onStreamingResult as codec text. Normal completion goes to onResult
 * with null, and a failure goes to onException with the exception message.
 */
package com.huawei.hmf.orb.tbis.type;

import com.huawei.hmf.orb.tbis.TextCodec;
import com.huawei.hmf.orb.tbis.result.TBResult;
import com.huawei.hmf.taskstream.Disposable;
import com.huawei.hmf.taskstream.Observer;
import com.huawei.hmf.taskstream.TaskStream;

/**
 * A TaskStream returned by a called method, handing each item on as text.
 */
public final class TaskStreamRef {
    private final TaskStream<?> stream;
    private final TextCodec codec;

    public TaskStreamRef(TaskStream<?> stream, TextCodec codec) {
        this.stream = stream;
        this.codec = codec;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void subscribe(final TBResult.Callback callback) {
        ((TaskStream) stream).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object value) {
                // Each item is converted separately with the codec that served the call.
                callback.onStreamingResult(codec.toText(value));
            }

            @Override
            public void onComplete() {
                // A null onResult marks the end of the stream, after the last onStreamingResult.
                callback.onResult(null);
            }

            @Override
            public void onFailure(Exception exception) {
                // A null exception reports "Stream failed"; an exception without a message reports
                // the text "null", from String.valueOf.
                callback.onException(exception == null ? "Stream failed" : String.valueOf(exception.getMessage()));
            }
        });
    }
}
