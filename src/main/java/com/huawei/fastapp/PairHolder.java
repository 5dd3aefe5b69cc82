/*
 * Holds two values in final fields, with equality and hashing that allow either value to be null.
 */
package com.huawei.fastapp;

public class PairHolder<F, S> {

    public final F first;
    public final S second;

    public PairHolder(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> PairHolder<A, B> of(A a, B b) {
        return new PairHolder<>(a, b);
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // True when both are null or the same reference, otherwise defers to a.equals(b).
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        // A null o fails this check, and type arguments are not compared, only member values.
        if (!(o instanceof PairHolder)) {
            return false;
        }
        PairHolder pr = (PairHolder) o;
        return equalsNullSafe(pr.first, first) && equalsNullSafe(pr.second, second);
    }

    @Override
    public int hashCode() {
        int firstHashCode = first == null ? 0 : first.hashCode();
        int secondHashCode = second == null ? 0 : second.hashCode();
        // XOR makes swapped pairs hash alike: member hashes 5 and 3 give 6 in either order, and
        // two equal members give 0.
        return firstHashCode ^ secondHashCode;
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
