/*
 * Parses a decimal float from s between begin (inclusive) and end (exclusive), stopping at the
 * first character that cannot continue the number and leaving position on it. Digits build a long
 * mantissa, while the decimal point and any e/E exponent build a power of ten. The result is the
 * mantissa scaled through the two power tables. Malformed text, mantissa overflow and exponents
 * outside the float range give Float.NaN.
 */
package com.huawei.fastapp;

public class FloatParser {
    /**
     * Entry i holds 10^i for i from 0 to 38, matching the largest exponent the range check below
     * lets through.
     */
    public static final float[] POSITIVE_POWERS;
    public static final float[] NEGATIVE_POWERS;

    /**
     * Index just past the last consumed character, e.g. parsing "12.5x" from 0 leaves it at 4.
     */
    public int position;

    static {
        POSITIVE_POWERS = new float[]
            {
                1e0f, 1e1f, 1e2f, 1e3f, 1e4f, 1e5f, 1e6f, 1e7f, 1e8f, 1e9f,
                1e10f, 1e11f, 1e12f, 1e13f, 1e14f, 1e15f, 1e16f, 1e17f, 1e18f, 1e19f,
                1e20f, 1e21f, 1e22f, 1e23f, 1e24f, 1e25f, 1e26f, 1e27f, 1e28f, 1e29f,
                1e30f, 1e31f, 1e32f, 1e33f, 1e34f, 1e35f, 1e36f, 1e37f, 1e38f
            };
        NEGATIVE_POWERS = new float[]
            {
                1e-0f, 1e-1f, 1e-2f, 1e-3f, 1e-4f, 1e-5f, 1e-6f, 1e-7f, 1e-8f, 1e-9f,
                1e-10f, 1e-11f, 1e-12f, 1e-13f, 1e-14f, 1e-15f, 1e-16f, 1e-17f, 1e-18f, 1e-19f,
                1e-20f, 1e-21f, 1e-22f, 1e-23f, 1e-24f, 1e-25f, 1e-26f, 1e-27f, 1e-28f, 1e-29f,
                1e-30f, 1e-31f, 1e-32f, 1e-33f, 1e-34f, 1e-35f, 1e-36f, 1e-37f, 1e-38f
            };
    }

    public int getPosition() {
        return position;
    }

    public float parseFloat(String s, int begin, int end) {
        boolean isNegative;
        int numDigits;
        long buffInt = 0;
        boolean dotSeen;
        int dPos;
        int leadingZeros;

        position = begin;
        if (begin >= end) {
            return Float.NaN;
        }

        switch (s.charAt(begin)) {
            case '-':
                isNegative = true;
                position++;
                break;
            case '+':
                isNegative = false;
                position++;
                break;
            default:
                isNegative = false;
                break;
        }

        int startPos = position;
        numDigits = 0;
        dotSeen = false;
        int exp = 0;
        dPos = 0;
        leadingZeros = 0;
        while (position < end) {
            char c = s.charAt(position);
            // Zeros before any nonzero digit only count as leading zeros. Later zeros wait in exp
            // and are multiplied in only when another nonzero digit follows, so "1200" leaves
            // buffInt 12 with exp 2.
            if (c == '0') {
                if (numDigits == 0) {
                    leadingZeros++;
                } else {
                    exp++;
                }
            } else if (c >= '1' && c <= '9') {
                numDigits += exp;
                while (exp > 0) {
                    // Guards each multiply by ten against long overflow; the sign check after
                    // adding the digit catches the remaining case.
                    if (buffInt > (Long.MAX_VALUE / 10)) {
                        return Float.NaN;
                    }
                    buffInt *= 10;
                    exp--;
                }
                if (buffInt > (Long.MAX_VALUE / 10)) {
                    return Float.NaN;
                }
                buffInt *= 10;
                buffInt += c - '0';
                numDigits++;
                if (buffInt < 0) {
                    return Float.NaN;
                }
            } else if (c != '.' || dotSeen) {
                break;
            } else {
                // Offset of the point from the first digit, e.g. 1 in "0.05".
                dPos = position - startPos;
                dotSeen = true;
            }
            position++;
        }
        // Only a bare point was consumed, e.g. "." or "-.", so there are no digits.
        if (dotSeen && position == startPos + 1) {
            return Float.NaN;
        }
        // With no nonzero digit, all-zero input such as "00" parses as zero, but input with no
        // digits at all is NaN.
        if (numDigits == 0) {
            if (leadingZeros == 0) {
                return Float.NaN;
            }
            numDigits = 1;
        }
        if (dotSeen) {
            // Fraction exponent: "12.5" gives dPos 2 and numDigits 3, so exp is -1 and the value
            // is 125 × 1e-1; "0.05" gives 1 - 2 - 1 = -2, so 5 × 1e-2. Trailing zeros held in exp
            // are dropped here because numDigits never counted them.
            exp = dPos - leadingZeros - numDigits;
        }
        if (position < end && ((s.charAt(position) == 'E') || (s.charAt(position) == 'e'))) {
            position++;
            if (position == end) {
                return Float.NaN;
            }
            boolean expIsNegative = false;
            boolean intoLoop = false;
            switch (s.charAt(position)) {
                case '-':
                    expIsNegative = true;
                    position++;
                    intoLoop = true;
                    break;
                case '+':
                    expIsNegative = false;
                    position++;
                    intoLoop = true;
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    intoLoop = true;
                    break;
                default:
                    // An e not followed by a sign or digit is left unconsumed, so "3ex" yields 3
                    // with position on the e.
                    position--;
                    break;
            }
            if (intoLoop) {
                int expInt = 0;
                int endPos = position;
                while (position < end) {
                    char c = s.charAt(position);
                    if (c < '0' || c > '9') {
                        break;
                    }
                    if (expInt > (Integer.MAX_VALUE / 10)) {
                        return Float.NaN;
                    }
                    expInt *= 10;
                    expInt += c - '0';
                    position++;
                }
                // A sign with no digits after it, as in "1e-", is rejected.
                if (position == endPos) {
                    return Float.NaN;
                }
                if (expIsNegative) {
                    exp -= expInt;
                } else {
                    exp += expInt;
                }
            }
        }

        // totalExp is the decimal magnitude of the value, e.g. "1e39" gives 1 + 39 = 40 and is
        // rejected, while "1e38" gives 39 and passes. Since numDigits is at least 1, exp then
        // cannot exceed 38, which keeps the POSITIVE_POWERS index in bounds.
        int totalExp = numDigits + exp;
        if (totalExp > 39 || totalExp < -44) {
            return Float.NaN;
        }

        float res = buffInt;
        // A zero mantissa skips scaling; "-0" still returns negative zero through the final sign
        // flip.
        if (buffInt != 0) {
            if (exp > 0) {
                res *= POSITIVE_POWERS[exp];
            } else if (exp < 0) {
                // The table stops at 1e-38, so lower exponents first take 1e-20 steps.
                while (exp < -38) {
                    res *= 1e-20;
                    exp += 20;
                }
                res *= NEGATIVE_POWERS[-exp];
            }
        }

        return isNegative ? -res : res;
    }


}
