// Stand-in for Baidu's activity-result delegate (outside code): one taker of a started screen's result.
package com.baidu.searchbox.process.ipc.delegate.activity;

import android.content.Intent;

public interface ActivityResultConsumer {
    boolean consume(ActivityResultDispatcher dispatcher, int resultCode, Intent data);
}
