// Stand-in for the map SDK's synchronization debug switch (outside code): holds the debug flag that SynchronizationUtil sets.
package com.baidu.mapcomplatform.comapi.synchronization.util;

public class ScrollableFragment {
    private static volatile boolean sDebugEnable;

    public static void setDebugEnable(boolean debug) {
        sDebugEnable = debug;
    }
}
