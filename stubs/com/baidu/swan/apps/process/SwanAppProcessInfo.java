// Stand-in for the swan SDK's process table (outside code): the main process and the smart-program processes P0..P5.
package com.baidu.swan.apps.process;

public enum SwanAppProcessInfo {
    MAIN(-1, ""),
    P0(0, ":swan0"),
    P1(1, ":swan1"),
    P2(2, ":swan2"),
    P3(3, ":swan3"),
    P4(4, ":swan4"),
    P5(5, ":swan5");

    public static final int PROCESS_ID_START = 0;
    public static final int PROCESS_ID_END = 5;

    public final int index;
    public final String processSuffix;

    SwanAppProcessInfo(int index, String processSuffix) {
        this.index = index;
        this.processSuffix = processSuffix;
    }

    public boolean isSwanAppProcess() {
        return index >= PROCESS_ID_START && index <= PROCESS_ID_END;
    }

    /** A smart-program slot that runs in the main process (no process suffix of its own). */
    public boolean isSwanAppInMainProcess() {
        return isSwanAppProcess() && processSuffix.isEmpty();
    }

    /** The process of the given index; an unknown index gives MAIN. */
    public static SwanAppProcessInfo indexOf(int index) {
        for (SwanAppProcessInfo info : values()) {
            if (info.index == index) {
                return info;
            }
        }
        return MAIN;
    }

    public static SwanAppProcessInfo[] indices() {
        return values();
    }
}
