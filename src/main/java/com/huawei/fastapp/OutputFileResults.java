/*
 * Holds the Uri a file was saved to, which may be null, and exposes it through UriHolder. Equality
 * looks only at that Uri, so this object equals any UriHolder whose getUri returns the same value.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;

public final class OutputFileResults extends UriHolder {
    public final Uri savedUri;

    public OutputFileResults(@Nullable Uri savedUri) {
        this.savedUri = savedUri;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return this.savedUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof UriHolder) {
            final UriHolder another = (UriHolder) obj;
            // Null-safe comparison: a null savedUri equals only another null Uri.
            return savedUri == null ? another.getUri() == null : savedUri.equals(another.getUri());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash depends only on savedUri, in line with equals; a null Uri contributes 0 before
        // the XOR.
        return (savedUri == null ? 0 : savedUri.hashCode()) ^ 1000003;
    }

    @Override
    public String toString() {
        return "OutputFileResults{savedUri=" + savedUri + "}";
    }
}
