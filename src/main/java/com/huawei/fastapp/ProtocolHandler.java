package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

/**
 * A protocol hook that shows the protocol (ProtocolJumpImpl): builds the protocol screen's intent, starts it for a
 * launch, says whether the protocol is on or still needed; the agreement and jump checks are its ProtocolProxy part.
 * ProtocolUtils uses it when the host's protocol checker is one.
 */
public interface ProtocolHandler extends ProtocolProxy {
    Intent buildProtocolIntent(Context packageContext, String quickAppManifestUrl, Intent intent);

    void startProtocol(Context context, LaunchParams launchParams);

    boolean isProtocolEnabled(Context context);

    boolean needsProtocol(Context context);
}
