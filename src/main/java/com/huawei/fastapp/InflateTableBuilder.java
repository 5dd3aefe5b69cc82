/*
 * Builds a two-level Huffman decoding table in an int array from per-symbol code lengths.
 * buildTable counts codes per length, sorts symbols by length, then walks codes from shortest to
 * longest, using reverseBits to step through bit-reversed codes and fillTable to copy each entry
 * to every matching slot. A root entry packs its code length in the high 16 bits and its symbol
 * below. Codes longer than maxBits go into second-level tables sized by computeTableBits and
 * linked from a root entry that holds total bits and a relative offset.
 */
package com.huawei.fastapp;

public final class InflateTableBuilder {
    public static final int MAX_TABLE_SIZE = 1080;
    public static final int MAX_CODE_BITS = 15;

    /**
     * Builds a Huffman lookup table: a root table of maxBits bits, followed by
     * second-level tables for longer codes.
     */
    public static void buildTable(int[] dest, int destOffset, int maxBits, int[] codeLengths,
            int numSymbols) {

        // countArray[len] is the number of symbols whose code has that length; slot 0 counts
        // unused symbols, so every length must be 0..15.
        int[] countArray = new int[MAX_CODE_BITS + 1];
        int[] offsets = new int[MAX_CODE_BITS + 1];

        int[] symbols = new int[numSymbols];

        for (int sym = 0; sym < numSymbols; sym++) {
            countArray[codeLengths[sym]]++;
        }

        // offsets[len] is where symbols of that length begin in symbols, e.g. one code of length 1
        // and two of length 2 give offsets 0, 1, 3.
        offsets[1] = 0;
        for (int len = 1; len < MAX_CODE_BITS; len++) {
            offsets[len + 1] = offsets[len] + countArray[len];
        }

        // Sorts by length and then by symbol; afterwards offsets[MAX_CODE_BITS] equals the number
        // of coded symbols, which the single-symbol check uses.
        for (int sym = 0; sym < numSymbols; sym++) {
            if (codeLengths[sym] != 0) {
                symbols[offsets[codeLengths[sym]]++] = sym;
            }
        }

        int tableSize = 1 << maxBits;

        // Only one symbol: every root entry maps to it.
        if (offsets[MAX_CODE_BITS] == 1) {
            for (int index = 0; index < tableSize; index++) {
                dest[destOffset + index] = symbols[0];
            }
            return;
        }

        // With step 2^bits, fillTable covers every root slot whose low bits equal code, e.g. bits
        // 2, code 1, size 8 fills slots 1 and 5.
        int code = 0;
        int symbolIndex = 0;
        int step = 2;
        for (int bits = 1; bits <= maxBits; bits++) {
            while (countArray[bits] > 0) {
                countArray[bits]--;
                fillTable(dest, destOffset + code, step, tableSize,
                        (bits << 16) | symbols[symbolIndex++]);
                code = reverseBits(code, bits);
            }
            step <<= 1;
        }

        // Each new low maxBits bits of code starts a sub-table placed after the previous table;
        // its root slot records the link.
        int subStep = 2;
        int mask = tableSize - 1;
        int low = -1;
        int nodeBase = destOffset;
        int bitLen = maxBits + 1;
        while (bitLen <= MAX_CODE_BITS) {
            while (countArray[bitLen] > 0) {
                int currentLow = code & mask;
                if (currentLow != low) {
                    nodeBase += tableSize;
                    int tableBits = computeTableBits(countArray, bitLen, maxBits);
                    low = currentLow;
                    // Offset is relative to the root slot, e.g. destOffset 0, low 5, nodeBase 512
                    // stores 507.
                    dest[destOffset + low] =
                            ((maxBits + tableBits) << 16) | (nodeBase - destOffset - low);
                    tableSize = 1 << tableBits;
                }
                countArray[bitLen]--;
                int idx = (code >> maxBits) + nodeBase;
                // Only the bits beyond the root, bitLen - maxBits, are recorded for the sub-table
                // entry.
                fillTable(dest, idx, subStep, tableSize, ((bitLen - maxBits) << 16) | symbols[symbolIndex++]);
                code = reverseBits(code, bitLen);
            }
            bitLen++;
            subStep <<= 1;
        }
    }

    /**
     * Returns the next bit-reversed key after the given one for a code of the given length.
     */
    public static int reverseBits(int code, int bit) {
        // Clears set bits from the top down and sets the first clear one, so for length 2 the keys
        // run 0, 2, 1, 3.
        int step = 1 << (bit - 1);
        while ((code & step) != 0) {
            step >>= 1;
        }
        return (code & (step - 1)) + step;
    }

    /**
     * Grows the sub-table until its slots are used up, e.g. maxBits 9, start 10, counts of 1 at
     * length 10 and 2 at 11 give 2 bits.
     */
    public static int computeTableBits(int[] countArray, int start, int maxBits) {
        int left = 1 << (start - maxBits);
        while (start < MAX_CODE_BITS) {
            left -= countArray[start];
            if (left <= 0) {
                break;
            }
            start++;
            left <<= 1;
        }
        return start - maxBits;
    }

    /**
     * Writes the value into every step-th entry below end, starting at offset.
     */
    public static void fillTable(int[] dest, int offset, int step, int end, int pack) {
        // Writes from the highest index down, ending at offset itself when end is a multiple of
        // step.
        do {
            end -= step;
            dest[offset + end] = pack;
        } while (end > 0);
    }
}
