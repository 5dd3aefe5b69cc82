package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * A failure stores the Throwable as the value with the failure flag set. A success stores the
 * value, which may be null.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Result2<T> extends ResultHolder<T> {

    public Result2(@Nullable Object value, boolean isFailure) {
        super(value, isFailure);
    }

    @NonNull
    public static <T> Result2<T> success(@Nullable T value) {
        return new Result2<>(value, false);
    }

    @NonNull
    public static <T> Result2<T> error(@NonNull Throwable error) {
        return new Result2<>(error, true);
    }

    public void setError(@NonNull Throwable e) {
        postError(e);
    }

    public void setValue(@Nullable T value) {
        postValue(value);
    }
}
