package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Both values share type T and can be replaced through setValues.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Pair2<T> {

    /**
     * The first object in the pair.
     */
    @Nullable
    public T first;

    /**
     * The second object in the pair.
     */
    @Nullable
    public T second;

    /**
     * Compare two objects for equality, returning true if they are
     * equal and false otherwise.
     * @param o1 First object to compare.
     * @param o2 Second object to compare.
     * @return true if the two objects are equal.
     */
    public static boolean objectsEqual(Object o1, Object o2) {
        // Two nulls are equal. A null first argument against a non-null second is not.
        return ((o1 == o2) || ((o1 != null) && o1.equals(o2)));
    }

    /**
     * Set the values of the first and second objects in the pair.
     * @param arg1 Value to set as first object.
     * @param arg2 Value to set as second object.
     */
    public void setValues(T arg1, T arg2) {
        first = arg1;
        second = arg2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair2)) return false;
        Pair2<?> pl = (Pair2<?>) o;
        return objectsEqual(pl.first, first) && objectsEqual(pl.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and (a, a) hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
