/*
 * Wraps a Task returned by TBMethodInvoker so a text caller can receive its outcome. addListener
 * formats the result with the codec that served the call, and any number of callbacks can be
 * attached.
 */
package com.huawei.hmf.orb.tbis.type;

import com.huawei.hmf.orb.tbis.TextCodec;
import com.huawei.hmf.orb.tbis.result.TBResult;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

/**
 * A Task returned by a called method, handing its outcome on as text.
 */
public final class TaskRef {
    private final Task<?> task;
    private final TextCodec codec;

    public TaskRef(Task<?> task, TextCodec codec) {
        this.task = task;
        this.codec = codec;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void addListener(final TBResult.Callback callback) {
        ((Task) task).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task completed) {
                if (completed.isSuccessful()) {
                    // A null result goes through the codec as well; FastjsonCodec turns it into
                    // null.
                    callback.onResult(codec.toText(completed.getResult()));
                } else {
                    Exception e = completed.getException();
                    // A failure without an exception reports "Task failed"; an exception without a
                    // message reports the text "null", from String.valueOf.
                    callback.onException(e == null ? "Task failed" : String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
