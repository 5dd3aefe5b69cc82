/*
 * Keeps three int tables that record the latest position seen for hashes of the next two, three
 * and four bytes of a buffer. For each position, updateHashIndexes must run first, so the getters
 * read the candidate slots and setLatestPosition then overwrites those same slots. normalizeTables
 * passes all three tables, with their sizes, to MatchFinder.normalizeArray, and releaseTables
 * hands them back to the allocator.
 */
package com.huawei.fastapp;

/**
 * Lz hash match finder
 *
 */
public final class LzHashMatchFinder extends MatchFinderBase {
    public static final int HASH2_SIZE = 1 << 10;
    public static final int HASH2_MASK = HASH2_SIZE - 1;
    public static final int HASH3_SIZE = 1 << 16;
    public static final int HASH3_MASK = HASH3_SIZE - 1;

    public final int[] hash2Table;
    public final int[] hash3Table;
    public final int[] hash4Table;

    public final int cyclicSize;
    public final int cyclicMask;

    public int hash2Index = 0;
    public int hash3Index = 0;
    public int hash4Index = 0;

    public LzHashMatchFinder(int dictionarySize, ArrayAllocator arrayAllocator) {
        hash2Table = arrayAllocator.allocateInts(HASH2_SIZE, true);
        hash3Table = arrayAllocator.allocateInts(HASH3_SIZE, true);
        cyclicSize = calcCyclicSize(dictionarySize);
        hash4Table = arrayAllocator.allocateInts(cyclicSize, true);

        cyclicMask = cyclicSize - 1;
    }

    /**
     * Rounds historySize - 1 up to a run of ones, halves it, forces at least 16 low bits and
     * halves again above 1 << 24. Example: 1 MiB gives n = 0xFFFFF, then 0x7FFFF, so 524288.
     */
    public static int calcCyclicSize(int historySize) {
        int n = historySize - 1;
        n |= n >>> 1;
        n |= n >>> 2;
        n |= n >>> 4;
        n |= n >>> 8;
        n >>>= 1;
        n |= 0xFFFF;
        if (n > (1 << 24)) {
            n >>>= 1;
        }
        return n + 1;
    }

    /**
     * Get the memory usage (kB) for the specified dictionary size.
     *
     * @param dictionarySize dictionarySize
     * @return Memory usage
     */
    public static int getMemoryUsage(int dictionarySize) {
        // 66560 is the 1024 + 65536 entries of the two fixed tables; dividing ints by 256 gives kB
        // at four bytes each. Example: 1 MiB gives 590848 / 256 + 4 = 2312.
        return (66560 + calcCyclicSize(dictionarySize)) / 256 + 4;
    }

    @Override
    public void updateHashIndexes(byte[] buffer, int position) {
        // Needs four readable bytes from position onward. Each longer hash extends the shorter
        // one's value before masking, so the three indexes share their low bits.
        int table = crcTable[buffer[position] & 0xFF] ^ (buffer[position + 1] & 0xFF);
        hash2Index = table & HASH2_MASK;

        table ^= (buffer[position + 2] & 0xFF) << 8;
        hash3Index = table & HASH3_MASK;

        table ^= crcTable[buffer[position + 3] & 0xFF] << 5;
        // Masking with cyclicMask keeps the four-byte index inside hash4Table, whose length is
        // cyclicSize.
        hash4Index = table & cyclicMask;
    }

    @Override
    public int getHash2Entry() {
        return hash2Table[hash2Index];
    }

    @Override
    public int getHash3Entry() {
        return hash3Table[hash3Index];
    }

    @Override
    public int getHash4Entry() {
        return hash4Table[hash4Index];
    }

    @Override
    public void normalizeTables(int offset) {
        MatchFinder.normalizeArray(hash2Table, HASH2_SIZE, offset);
        MatchFinder.normalizeArray(hash3Table, HASH3_SIZE, offset);
        MatchFinder.normalizeArray(hash4Table, cyclicSize, offset);
    }

    public void releaseTables(ArrayAllocator arrayAllocator) {
        arrayAllocator.releaseInts(hash4Table);
        arrayAllocator.releaseInts(hash3Table);
        arrayAllocator.releaseInts(hash2Table);
    }

    @Override
    public void setLatestPosition(int distance) {
        // Overwrites the slots picked by the last updateHashIndexes, so read the entries before
        // calling this.
        hash2Table[hash2Index] = distance;
        hash3Table[hash3Index] = distance;
        hash4Table[hash4Index] = distance;
    }
}
