/*
 * Maps operator and punctuation characters to themselves in a 127-entry table, leaving every other
 * slot 0. isSymbol tests membership. toSymbol turns an index back into a one- or two-character
 * string; a second character may be packed into the high 16 bits.
 */
package com.huawei.fastapp;

/**
 * static class for mapping token key word name and it's index
 *
 */
public class TokenCharTable {
    public static final int ASCII_LIMIT = 127;

    public static final int SHIFT = 16;
    public static final int LOW_MASK = 0x0000FFFF;

    /**
     * Indexed by char code; size 127 covers codes 0 to 126, which is why isSymbol rejects 127 and
     * up.
     */
    public static final char[] CHAR_MAP = new char[ASCII_LIMIT];

    public static final String SEPARATOR = ";";

    static {
        CHAR_MAP[':'] = ':';
        CHAR_MAP['.'] = '.';
        CHAR_MAP[';'] = ';';
        CHAR_MAP['('] = '(';
        CHAR_MAP[')'] = ')';
        CHAR_MAP['['] = '[';
        CHAR_MAP[']'] = ']';
        CHAR_MAP['{'] = '{';
        CHAR_MAP['}'] = '}';
        CHAR_MAP[','] = ',';
        CHAR_MAP['='] = '=';
        CHAR_MAP['?'] = '?';
        CHAR_MAP['|'] = '|';
        CHAR_MAP['&'] = '&';
        CHAR_MAP['!'] = '!';
        CHAR_MAP['>'] = '>';
        CHAR_MAP['<'] = '<';
        CHAR_MAP['+'] = '+';
        CHAR_MAP['-'] = '-';
        CHAR_MAP['*'] = '*';
        CHAR_MAP['/'] = '/';
        CHAR_MAP['%'] = '%';
    }

    /**
     * toSymbol ,consider char number more than SHIFT bits
     *
     * @param index :index
     * @return String
     */
    public static String toSymbol(int index) {
        // A packed index keeps the first char above bit 16 and the second in the low 16 bits; e.g.
        // ('=' << 16) | '=' gives "==", plain '+' (43) gives "+". Both parts must be below 127,
        // else the array lookup throws.
        int highBound = index >>> SHIFT;
        if (highBound == 0) {
            return String.valueOf(CHAR_MAP[index]);
        } else {
            return String.valueOf(CHAR_MAP[highBound]) + CHAR_MAP[index & LOW_MASK];
        }
    }

    public static boolean isSymbol(char index) {
        // Codes at or above 127 return false before indexing; below that a zero slot means not a
        // symbol, so letters and digits give false.
        if (index >= ASCII_LIMIT) {
            return false;
        } else {
            return CHAR_MAP[index] != 0;
        }
    }
}
