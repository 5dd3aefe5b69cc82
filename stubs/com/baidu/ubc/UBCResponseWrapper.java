// Stand-in for the UBC statistics SDK's upload answer (outside code).
package com.baidu.ubc;

import java.io.IOException;

public abstract class UBCResponseWrapper {
    public abstract void close();

    public abstract String getBody() throws IOException;

    public abstract int getErrorCode();

    public abstract String getMessage();

    public abstract boolean isSuccessful();
}
