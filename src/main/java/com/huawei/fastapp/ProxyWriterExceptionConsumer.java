/*
 * Adapts a ProxyWriter's handleIOException into an IOConsumer so it can be passed wherever an
 * IOException handler is expected. accept casts its argument, so anything other than an
 * IOException throws ClassCastException; the other two methods delegate to library helpers.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ProxyWriter;

public final class ProxyWriterExceptionConsumer implements IOConsumer {
    public final ProxyWriter writer;

    public ProxyWriterExceptionConsumer(ProxyWriter proxyWriter) {
        this.writer = proxyWriter;
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public final void accept(Object obj) throws IOException {
        this.writer.handleIOException((IOException) obj);
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public IOConsumer andThen(IOConsumer iOConsumer) {
        return org.apache.commons.io.function.i.a(this, iOConsumer);
    }

    @Override // org.apache.commons.io.function.IOConsumer
    public Consumer asConsumer() {
        return org.apache.commons.io.function.i.b(this);
    }
}
