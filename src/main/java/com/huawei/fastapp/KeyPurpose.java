/*
 * Key purposes as bit masks. containsAll holds when every bit of two is set in one: PURPOSE_ALL
 * (15) contains PURPOSE_SIGN (12), PURPOSE_CRYPTO (3) does not.
 */
package com.huawei.fastapp;

public enum KeyPurpose {
    PURPOSE_CRYPTO(3),
    PURPOSE_SIGN(12),
    PURPOSE_ALL(15);

    public final int mask;

    private KeyPurpose(final int mask) {
        this.mask = mask;
    }

    public static boolean containsAll(final KeyPurpose one, final KeyPurpose two) {
        return (one.getMask() & two.getMask()) == two.getMask();
    }

    public int getMask() {
        return mask;
    }
}
