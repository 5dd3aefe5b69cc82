/*
 * Adapts a ProxyOutputStream into an IOConsumer of IOException: each accepted exception is handed
 * to the stream's handleIOException, which decides whether it is rethrown.
 */
package com.huawei.fastapp;

import java.io.IOException;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ProxyOutputStream;

public final class OutputStreamErrorConsumer implements IOConsumer<IOException> {

    public final ProxyOutputStream stream;

    public OutputStreamErrorConsumer(ProxyOutputStream  stream) {
        this.stream = stream;
    }

    @Override
    public final  void accept(IOException exception) throws IOException {
        stream.handleIOException(exception);
    }
}
