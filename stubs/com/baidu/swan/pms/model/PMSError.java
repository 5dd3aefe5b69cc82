// Stand-in for the swan SDK's PMS error (outside code): an error code and its message.
package com.baidu.swan.pms.model;

public class PMSError {
    public int errorNo;
    public String errorMsg;

    public PMSError(int errorNo, String errorMsg) {
        this.errorNo = errorNo;
        this.errorMsg = errorMsg;
    }
}
