// Stand-in for the swan SDK's tracer (outside code): the indexes that the program's parts keep up to date.
package com.baidu.swan.apps.trace;

public final class Tracer {
    /** Bytes that the running program keeps in its storage. */
    public static final Index<Long> INDEX_STORAGE_SIZE = new Index<>();

    private Tracer() {
    }
}
