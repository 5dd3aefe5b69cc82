// Stand-in for the network kit's exception of a unsupported request (an IOException, as the kit's are).
package com.huawei.hms.network.exception;

import java.io.IOException;

public class NetworkUnsupportedException extends IOException {
    public NetworkUnsupportedException(String message) {
        super(message);
    }

    public NetworkUnsupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
