/*
 * Walks a string one character at a time, with a one-character pushback slot and a single saved
 * mark. next, peek, hasNext and nextIs look at the pushed-back character before the string, so
 * unread places a character ahead of the remaining input without moving pos. mark saves both pos
 * and the pushback, and reset restores both.
 */
package com.huawei.fastapp;

public class StringCursor {

    /**
     * Holds at most one character: a second unread replaces the first rather than stacking.
     */
    public Character pushedBack;
    public Character savedPushedBack;
    public String input;
    /**
     * Index of the next unread character in input; only next advances it.
     */
    public int pos = 0;
    public int savedPos = 0;

    public StringCursor(String str) {
        this.input = str;
    }

    public static boolean isHexDigit(Character ch) {
        if (ch == null) {
            return false;
        }
        char value = ch.charValue();
        // Accepts 0-9, a-f and A-F; for example 'g' fails all three ranges and gives false.
        if ((value < '0' || value > '9') && (value < 'a' || value > 'f')) {
            return value >= 'A' && value <= 'F';
        }
        return true;
    }

    public static boolean isOctalDigit(Character ch) {
        if (ch == null) {
            return false;
        }
        char value = ch.charValue();
        if (value >= '0' && value <= '7') {
            return true;
        }
        return false;
    }

    public boolean hasNext() {
        if (this.pushedBack != null) {
            return true;
        }
        if (this.input == null || this.input.length() == 0 || this.pos >= this.input.length()) {
            return false;
        }
        return true;
    }

    public boolean nextIs(char ch) {
        Character character = this.pushedBack;
        if (character != null && character.charValue() == ch) {
            return true;
        }
        if (this.input == null || this.input.length() == 0 || this.pos >= this.input.length() || this.input.charAt(this.pos) != ch) {
            return false;
        }
        return true;
    }

    /**
     * Reports only the string index, ignoring any pushed-back character.
     */
    public int getPosition() {
        return this.pos;
    }

    public void mark() {
        this.savedPushedBack = this.pushedBack;
        this.savedPos = this.pos;
    }

    public void unread(Character ch) {
        this.pushedBack = ch;
    }

    public Character next() {
        // The pushback is consumed first and pos stays put: with input "ab", next gives 'a' at pos
        // 1, unread('a') then next gives 'a' with pos still 1, and the next call gives 'b' with
        // pos 2.
        if (this.pushedBack != null) {
            Character tmp = this.pushedBack;
            this.pushedBack = null;
            return tmp;
        } else if (this.input == null || this.input.length() == 0 || this.pos >= this.input.length()) {
            return null;
        } else {
            String str = this.input;
            int i = this.pos;
            this.pos = i + 1;
            return Character.valueOf(str.charAt(i));
        }
    }

    public Character nextHexDigit() {
        Character next = next();
        if (next == null) {
            return null;
        }
        // A non-hex character is still consumed and returns null, the same result as reaching the
        // end of input.
        if (isHexDigit(next)) {
            return next;
        }
        return null;
    }

    public Character nextOctalDigit() {
        Character next = next();
        if (next == null) {
            return null;
        }
        if (isOctalDigit(next)) {
            return next;
        }
        return null;
    }

    public Character peek() {
        if (this.pushedBack != null) {
            return this.pushedBack;
        }
        if (this.input == null || this.input.length() == 0 || this.pos >= this.input.length()) {
            return null;
        }
        return Character.valueOf(this.input.charAt(this.pos));
    }

    public String remainder() {
        // With input "abc", pos 2 and 'x' pushed back, the result is "xc".
        String remainder = this.input.substring(this.pos);
        if (this.pushedBack != null) {
            return this.pushedBack + remainder;
        }
        return remainder;
    }

    public void reset() {
        // Restoring both fields discards any pushback made after mark; for example, mark at pos 1,
        // two reads, then reset gives pos 1 again.
        this.pushedBack = this.savedPushedBack;
        this.pos = this.savedPos;
    }
}
