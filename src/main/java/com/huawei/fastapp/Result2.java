package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.location.lite.common.chain.Data;

/**
 * A failure stores the Throwable as the value with the failure flag set. A success stores the
 * value, which may be null.
 *
 * It is also the result of a unit of work: success, retry or failure, with output {@link Data}.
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

    /**
     * Set by the Success and FailureResult constructors; CancelResult never assigns it, so it
     * stays null there.
     */
    public Data outputData;

    /**
     * Gets the output data.
     *
     * @return The output {@link Data}
     */
    public @NonNull Data getOutputData() {
        return outputData != null ? outputData : Data.b;
    }

    /**
     * Returns a {@link Result2} that communicates work was successfully finished.
     *
     * @return An instance of {@link Result2}
     */
    public static @NonNull Result2 success() {
        return new Result2.Success();
    }

    /**
     * Returns a {@link Result2} that communicates work was successfully finished with the
     * specified {@link Data} as output.
     *
     * @param outputData The {@code Data} to be used as the output parameter of the current work.
     * @return An instance of {@link Result2}
     */
    public static @NonNull Result2 success(@NonNull Data outputData) {
        return new Result2.Success(outputData);
    }

    /**
     * Returns a {@link Result2} that communicates work should be retried.
     *
     * @return An instance of {@link Result2}
     */
    public static @NonNull Result2 retry() {
        // Retry is represented by CancelResult, whose toString is "Retry".
        return new Result2.CancelResult();
    }

    /**
     * Returns a {@link Result2} that communicates work has failed.
     *
     * @return An instance of {@link Result2}
     */
    public static @NonNull Result2 failure() {
        return new Result2.FailureResult();
    }

    /**
     * Returns a {@link Result2} that communicates work has failed with the specified {@link Data} as
     * output.
     *
     * @param outputData A custom output {@code Data} object for the current work.
     * @return An instance of {@link Result2}
     */
    public static @NonNull Result2 failure(@NonNull Data outputData) {
        return new Result2.FailureResult(outputData);
    }

    public static final class Success extends Result2 {

        public Success() {
            // The no-argument form uses Data.b as its output.
            this(Data.b);
        }

        public Success(@NonNull Data outputData) {
            super(outputData, false);
            this.outputData = outputData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The exact class is compared, so a Success never equals a FailureResult even with
            // equal output data.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Result2.Success success = (Result2.Success) o;

            return outputData.equals(success.outputData);

        }

        @Override
        public int hashCode() {
            // Each subclass adds its own constant, so a Success and a FailureResult holding equal
            // data get different hash codes.
            return outputData.hashCode() + 483703957;
        }

        @Override
        public String toString() {
            return "Success {" + "outputData=" + outputData + '}';
        }
    }

    public static final class FailureResult extends Result2 {

        public FailureResult() {
            this(Data.b);
        }

        public FailureResult(@NonNull Data outputData) {
            super(outputData, true);
            this.outputData = outputData;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Result2.FailureResult failure = (Result2.FailureResult) o;

            return outputData.equals(failure.outputData);

        }

        @Override
        public int hashCode() {
            return outputData.hashCode() - 1087636498;
        }

        @Override
        public String toString() {
            return "Failure {" + "outputData=" + outputData + '}';
        }
    }

    /**
     * Holds no output data, so all instances are equal and share one hash code.
     */
    public static final class CancelResult extends Result2 {
        public CancelResult() {
            super(null, false);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 429412720;
        }

        @Override
        public String toString() {
            return "Retry";
        }
    }
}
