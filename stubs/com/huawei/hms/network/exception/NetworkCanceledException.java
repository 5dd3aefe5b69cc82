// Stand-in for the network kit's exception of a canceled request (an IOException, as the kit's are).
package com.huawei.hms.network.exception;

import java.io.IOException;

public class NetworkCanceledException extends IOException {
    public NetworkCanceledException(String message) {
        super(message);
    }

    public NetworkCanceledException(String message, Throwable cause) {
        super(message, cause);
    }
}
