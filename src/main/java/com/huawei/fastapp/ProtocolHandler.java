package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

/**
 * A protocol hook that shows the protocol (ProtocolJumpImpl): builds the protocol screen's intent, starts it for a
 * launch, says whether the protocol is on, agreed or still needed, and hands a launch on once it is agreed.
 * ProtocolUtils uses it when the host's protocol checker is one.
 */
public interface ProtocolHandler {
    Intent buildProtocolIntent(Context packageContext, String quickAppManifestUrl, Intent intent);

    void startProtocol(Context context, LaunchParams launchParams);

    boolean isProtocolEnabled(Context context);

    boolean jump(Context context, LaunchParams launchParams);

    boolean isAgreed(Context context);

    boolean needsProtocol(Context context);
}
