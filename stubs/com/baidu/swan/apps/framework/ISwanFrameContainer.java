// Stand-in for the swan SDK's ISwanFrameContainer (outside code): the activity that hosts a smart program's frame.
package com.baidu.swan.apps.framework;

import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher;

public interface ISwanFrameContainer {
    void registerCallback(DefaultActivityCallback callback);

    void unregisterCallback(DefaultActivityCallback callback);

    ActivityResultDispatcher getResultDispatcher();
}
