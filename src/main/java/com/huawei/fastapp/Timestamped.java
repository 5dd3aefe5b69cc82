/*
 * Immutable pair of a value and the time in milliseconds at which it was recorded; two instances
 * are equal only when both the time and the value match.
 */
package com.huawei.fastapp;

public final class Timestamped<T> {
    public final T value;

    public final long timestampMillis;

    public Timestamped(long timestampMillis, T value) {
        this.value = value;
        this.timestampMillis = timestampMillis;
    }

    /**
     * Get timestamp
     * @return timestamp milliseconds.
     */
    public long getTimestampMillis() {
        return timestampMillis;
    }

    /**
     * Get value
     * @return the timestamped object.
     */
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof Timestamped)) {
            return false;
        }
        // The wildcard cast lets values of other type arguments be compared; their equals decides
        // the result.
        Timestamped<?> that = (Timestamped<?>) o;
        // The identity check also makes two null values equal.
        return timestampMillis == that.timestampMillis
            && (value == that.value || (value != null && value.equals(that.value)));
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits together; for a timestamp of 5 and a null
        // value this gives 31 + 5 = 36, then 31 * 36 + 0 = 1116.
        int hashCode = 31 + Long.valueOf(timestampMillis).hashCode();
        hashCode = 31 * hashCode + (value == null ? 0 : value.hashCode());
        return hashCode;
    }

    @Override
    public String toString() {
        return String.format("Timestamped(timestampMillis = %d, value = %s)", timestampMillis, value.toString());
    }
}
