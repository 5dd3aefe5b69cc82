package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Parses a trusted web activity display mode from a bundle.
 */
public final class TrustedDisplayModeParser {
    /**
     * Parse a {@link TrustedWebActivityDisplayMode} from bundle.
     * @return The parsed {@link TrustedWebActivityDisplayMode}.
     */
    @NonNull
    public static TrustedWebActivityDisplayMode parseDisplayMode(@NonNull Bundle bundle) {
        int id = bundle.getInt("androidx.browser.trusted.displaymode.KEY_ID");
        // Bundle.getInt returns 0 for a missing key, so absent or unknown ids fall back to
        // DefaultMode.
        switch (id) {
            case 1:
                return TrustedWebActivityDisplayMode.ImmersiveMode.fromBundle(bundle);
            default:
                return new TrustedWebActivityDisplayMode.DefaultMode();
        }
    }
}
