/*
 * Wraps closing a ThresholdingOutputStream as an IOConsumer for places that take an IO-throwing
 * callback; any IOException from close propagates.
 */
package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ThresholdingOutputStream;

public final class StreamCloseConsumer implements IOConsumer<ThresholdingOutputStream> {
    @Override
    public final void accept(ThresholdingOutputStream outputStream) throws IOException {
        outputStream.close();
    }
}
