package com.huawei.fastapp;

import android.content.Context;

/**
 * The protocol check hook (FastAppConfig.setProtocolSDKChecker, held by ProtocolUtils): whether the protocol is
 * agreed, and whether a launch may go on to the protocol. Showing and jumping take a ProtocolHandler
 * (ProtocolJumpImpl, which FastApplicationBase.buildRouter hands in).
 */
public interface ProtocolProxy {
    boolean isProtocolAgreed(Context context);

    boolean canJumpToProtocol(Context context, LaunchParams params);
}
