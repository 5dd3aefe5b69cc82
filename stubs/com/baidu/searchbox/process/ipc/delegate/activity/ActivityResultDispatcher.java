// Stand-in for Baidu's activity-result delegate (outside code): starts a screen for its result from the container
// activity and hands the result to the consumers added before.
package com.baidu.searchbox.process.ipc.delegate.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultDispatcher {
    private final Activity mActivity;
    private final int mRequestCode;
    private final List<ActivityResultConsumer> mConsumers = new ArrayList<>();

    public ActivityResultDispatcher(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public synchronized void addConsumer(ActivityResultConsumer consumer) {
        if (consumer != null) {
            mConsumers.add(consumer);
        }
    }

    public void startActivityForResult(Intent intent) {
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    /** Called by the container's onActivityResult; a consumer that answers true is done and removed. */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return;
        }
        List<ActivityResultConsumer> consumers;
        synchronized (this) {
            consumers = new ArrayList<>(mConsumers);
        }
        for (ActivityResultConsumer consumer : consumers) {
            if (consumer.consume(this, resultCode, data)) {
                synchronized (this) {
                    mConsumers.remove(consumer);
                }
            }
        }
    }
}
