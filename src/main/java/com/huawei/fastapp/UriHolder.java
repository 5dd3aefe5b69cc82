package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.google.auto.value.AutoValue;

/**
 * Holds an optional {@link Uri}.
 */
@RequiresApi(21)
@AutoValue
public abstract class UriHolder {

    /**
     * Creates a new instance of {@link UriHolder} using given {@link Uri}.
     *
     * @param uri uri
     * @return a new {@link UriHolder}
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static UriHolder of(@Nullable Uri uri) {
        // A null uri is accepted, as the annotation allows, but the returned holder itself is
        // never null.
        return new OutputFileResults(uri);
    }

    /**
     * Returns the {@link Uri}
     *
     * @return the {@link Uri}
     */
    @Nullable
    public abstract Uri getUri();

}
