/*
 * Declares integer result codes as constants named after their own values, in the 1000s, 3000s,
 * 4001 and 5000s. ErrorCodeMapper returns values from 1000 to 1010, and bridge handlers such as
 * JsbDownloadStart pass RESULT_CODE_1000, RESULT_CODE_3002 and RESULT_CODE_3004 to
 * JsbProxy.sendCallback.
 */
package com.huawei.hms.ads;

public interface AdResultCode {
    public static final int RESULT_CODE_1000 = 1000;
    public static final int RESULT_CODE_1001 = 1001;
    public static final int RESULT_CODE_1002 = 1002;
    public static final int RESULT_CODE_1003 = 1003;
    public static final int RESULT_CODE_1004 = 1004;
    public static final int RESULT_CODE_1005 = 1005;
    public static final int RESULT_CODE_1006 = 1006;
    public static final int RESULT_CODE_1007 = 1007;
    public static final int RESULT_CODE_1008 = 1008;
    public static final int RESULT_CODE_1009 = 1009;
    public static final int RESULT_CODE_1010 = 1010;
    public static final int RESULT_CODE_1011 = 1011;
    /**
     * JsbDownloadStart sends 3002 when no ad content is found and 3004 when the content cannot be
     * downloaded.
     */
    public static final int RESULT_CODE_3001 = 3001;
    public static final int RESULT_CODE_3002 = 3002;
    public static final int RESULT_CODE_3003 = 3003;
    public static final int RESULT_CODE_3004 = 3004;
    public static final int RESULT_CODE_3005 = 3005;
    public static final int RESULT_CODE_3006 = 3006;
    public static final int RESULT_CODE_4001 = 4001;
    public static final int RESULT_CODE_5001 = 5001;
    public static final int RESULT_CODE_5002 = 5002;
}
