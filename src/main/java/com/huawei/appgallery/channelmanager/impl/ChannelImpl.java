/*
 * Process-wide singleton holding the current channel parameters together with a host package and a
 * third ID. setChannelParams overwrites the parameters and cancels any pending reset.
 * resetChannelParams schedules a delayed clear on the main looper, so a new set within the delay
 * keeps the values. getChannelParams builds a fresh ChannelParams snapshot on every call, so
 * callers never share the stored fields.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.api.ChannelParams;

public final class ChannelImpl {

    private static final String TAG = "ChannelImpl";

    private static final ChannelImpl INSTANCE = new ChannelImpl();

    private String mReferrer = null;

    private String mChannelId = null;

    private String mCallType = null;

    /**
     * The literal string "null" rather than a null reference marks an empty trace here, on reset,
     * and when an empty trace is set.
     */
    private String mGlobalTrace = "null";

    private String mInstallType = null;

    private String mThirdPartyPkg = null;

    private String mThirdId = null;

    private String mShareIds = null;

    private String mHostPkg = null;

    private static final int EVENT_RESET_MSG = 1;

    /**
     * Bound to the main looper, so the reset runs on the main thread whichever thread scheduled
     * it.
     */
    private final Handler mResetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (EVENT_RESET_MSG == msg.what) {
                realResetChannelParams();
            }
        }
    };

    @VisibleForTesting
    private ChannelImpl() {
    }

    public static ChannelImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Only the parameter fields are cleared; mHostPkg and mThirdId keep their values across a
     * reset.
     */
    private void realResetChannelParams() {
        ChannelManagerLog.LOG.i(TAG, "real reset channel params");
        mCallType = null;
        mReferrer = null;
        mChannelId = null;
        mGlobalTrace = "null";
        mThirdPartyPkg = null;
        mShareIds = null;
        mInstallType = null;
    }

    public ChannelParams getChannelParams() {
        ChannelParams returnValue = new ChannelParams();
        returnValue.callType = this.mCallType;
        returnValue.referrer = this.mReferrer;
        returnValue.channelId = this.mChannelId;
        returnValue.globalTrace = this.mGlobalTrace;
        returnValue.thirdPartyPkg = this.mThirdPartyPkg;
        returnValue.shareIds = this.mShareIds;
        returnValue.installType = this.mInstallType;
        return returnValue;
    }

    public String getHostPkg() {
        return mHostPkg;
    }

    public String getThirdId() { return mThirdId; }

    public boolean isGlobalChannelLife() {
        // True when any of five fields is non-empty. globalTrace and installType are not
        // considered, so a trace alone does not count.
        return !TextUtils.isEmpty(this.mChannelId) || !TextUtils.isEmpty(this.mReferrer)
                || !TextUtils.isEmpty(this.mCallType) || !TextUtils.isEmpty(this.mThirdPartyPkg)
                || !TextUtils.isEmpty(this.mShareIds);
    }

    public void resetChannelParams() {
        // The hasMessages check keeps at most one reset pending, so repeated calls do not push the
        // delay back; it still counts from the first call.
        if (mResetHandler != null && !mResetHandler.hasMessages(EVENT_RESET_MSG)) {
            ChannelManagerLog.LOG.i(TAG, "send reset channel params msg");
            mResetHandler.sendMessageDelayed(mResetHandler.obtainMessage(EVENT_RESET_MSG), ResetTime.getResetTime());
        }
    }

    public void setChannelParams(ChannelParams channelParams) {
        if (mResetHandler != null) {
            // Removing the pending reset first stops a delayed clear from wiping the values
            // assigned below.
            mResetHandler.removeMessages(EVENT_RESET_MSG);
        }
        this.mCallType = channelParams.callType;
        this.mReferrer = channelParams.referrer;
        this.mChannelId = channelParams.channelId;
        if (!TextUtils.isEmpty(channelParams.globalTrace)) {
            this.mGlobalTrace = channelParams.globalTrace;
        } else {
            this.mGlobalTrace = "null";
        }
        this.mThirdPartyPkg = channelParams.thirdPartyPkg;
        this.mShareIds = channelParams.shareIds;
        this.mInstallType = channelParams.installType;
    }

    public void setHostPkg(String hostPkg) {
        this.mHostPkg = hostPkg;
    }


    public void setThirdId(String thirdId) {
        this.mThirdId = thirdId;
    }
}
