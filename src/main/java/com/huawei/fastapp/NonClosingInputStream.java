package com.huawei.fastapp;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An InputStream that wraps another InputStream but ignores calls to close
 */
public class NonClosingInputStream extends FilterInputStream {
    public NonClosingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Leaves the wrapped stream open; whoever created it must close it.
     */
    @Override
    public void close() {
        // do nothing for this wrapped stream
    }
}
