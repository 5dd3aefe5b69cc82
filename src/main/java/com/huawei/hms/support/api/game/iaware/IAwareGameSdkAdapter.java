/*
 * Packs a game data message into a Parcel, hands it to IAwareSdkCore.handleEvent and logs whether
 * that call returned true.
 */
package com.huawei.hms.support.api.game.iaware;

import android.iaware.sdk.IAwareSdkCore;
import android.os.Parcel;

import com.huawei.hms.support.log.HMSLog;

public class IAwareGameSdkAdapter {
    private static final int GAME_SDK_DATA_EVENT_ID = 3005;
    private static int INTERFACE_ID_REPORT_DATA = 1;
    private static final int mDataFromSDK = 1;
    private int myPid = 0;

    public void reportData(String message, String packageName) {
        HMSLog.i("IAwareGameSdkAdapter", "reportData package:" + packageName);
        Parcel obtain = Parcel.obtain();
        // The process id is looked up once and reused; 0 means it has not been fetched yet.
        if (this.myPid == 0) {
            this.myPid = android.os.Process.myPid();
        }
        // payload: source && package && pid && message
        message = (String.valueOf(1) + "&&" + packageName + "&&" + this.myPid + "&&") + message;
        // For example, package "a.b", pid 1234 and message "{}" give the string
        // "1&&a.b&&1234&&{}".
        obtain.writeInt(3005);
        obtain.writeLong(0);
        obtain.writeString(message);
        boolean result = IAwareSdkCore.handleEvent(INTERFACE_ID_REPORT_DATA, obtain, null, 3005);
        HMSLog.i("IAwareGameSdkAdapter", "IAwareSdkCore.handleEvent result is :" + result);
        // The parcel goes back to the pool only after handleEvent has returned.
        obtain.recycle();
    }
}
