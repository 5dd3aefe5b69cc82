/*
 * Abstract OutputStream adding a flushBuffer hook that does nothing unless overridden.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseOutputStream extends OutputStream {
    public void flushBuffer() throws IOException {
    }
}
