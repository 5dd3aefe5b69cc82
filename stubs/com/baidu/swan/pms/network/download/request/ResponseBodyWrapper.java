// Stand-in for the swan PMS network layer (outside code): a response body as a byte channel.
package com.baidu.swan.pms.network.download.request;

import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class ResponseBodyWrapper {
    private final InputStream mStream;

    public ResponseBodyWrapper(InputStream stream) {
        mStream = stream;
    }

    public ReadableByteChannel source() {
        return mStream == null ? null : Channels.newChannel(mStream);
    }
}
