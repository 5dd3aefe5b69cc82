// Stand-in for the network kit's exception of a internal request (an IOException, as the kit's are).
package com.huawei.hms.network.exception;

import java.io.IOException;

public class NetworkInternalException extends IOException {
    public NetworkInternalException(String message) {
        super(message);
    }

    public NetworkInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
