// Stand-in for the network kit's exception of a timeout request (an IOException, as the kit's are).
package com.huawei.hms.network.exception;

import java.io.IOException;

public class NetworkTimeoutException extends IOException {
    public NetworkTimeoutException(String message) {
        super(message);
    }

    public NetworkTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
