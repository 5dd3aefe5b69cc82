/*
 * Finds LZ-style matches for the byte at readPos by combining hash candidates for 2 and 3 bytes
 * with a binary search tree of earlier positions kept in a ring of cyclicSize nodes. newMatchTable
 * records each match longer than the best so far, in rising length order, and inserts the current
 * position into the tree while it searches. skipInput and binTreeSkip do the insertion without
 * recording matches. movePos must run once per position before either of them, because it advances
 * readPos, readPos2 and cyclicPos together and rebases stored positions before readPos2 overflows.
 */
package com.huawei.fastapp;

public final class BinaryTreeMatchFinder extends MatchFinder {

    public final LzHashMatchFinder binTree;
    public final int cyclicSize;
    /**
     * Starts at -1 so the first movePos puts the first position in ring slot 0.
     */
    public int cyclicPos = -1;
    /**
     * Absolute position counter used for distances; it never drops below cyclicSize, so a stored 0
     * always gives a delta of at least cyclicSize, which the searches treat as no node.
     */
    public int readPos2;
    public final int depthLimit2;
    /**
     * Two child slots per ring slot: index 2*i holds the subtree of smaller byte strings and 2*i +
     * 1 the larger, each stored as an absolute readPos2 value.
     */
    public final int[] tree;
    public final MatchTable matches;

    public BinaryTreeMatchFinder(int keepSizeBefore, int keepSizeAfter, int readAheadMax, int depthLimit, int matchLenMax, int depthLimit2, BufferPool allocator) {
        super(keepSizeBefore, keepSizeAfter, readAheadMax, depthLimit, matchLenMax, allocator);

        cyclicSize = keepSizeBefore + 1;
        readPos2 = cyclicSize;
        binTree = new LzHashMatchFinder(keepSizeBefore, allocator);

        tree = allocator.allocateInts(cyclicSize * 2, false);
        matches = new MatchTable(depthLimit - 1);
        // A zero or negative depthLimit2 falls back to depthLimit / 2 + 16; for example, 64 gives
        // 48 tree steps.
        this.depthLimit2 = depthLimit2 <= 0 ? (depthLimit/2+16) : depthLimit2;
    }

    public static int getMemoryUsage(int dictSize) {
        int tmp = LzHashMatchFinder.getMemoryUsage(dictSize) + dictSize / 128 + 10;
        return tmp;
    }

    @Override
    public MatchTable newMatchTable() {
        int lenLimit = matchLenMax;
        int enoughCount = depthLimit;
        matches.count = 0;

        // With no bytes available the call returns an empty table; a shorter tail caps both the
        // match length and enoughCount, so comparisons stay within the available bytes.
        int avail = movePos();

        if (avail < lenLimit) {
            if (avail == 0) {
                return matches;
            }
            lenLimit = avail;
            if (enoughCount > avail) {
                enoughCount = avail;
            }
        }

        binTree.updateHashIndexes(buffer, readPos);

        // These are distances to the newest positions with the same 2-byte and 3-byte hashes; the
        // 4-byte entry is the root of the tree search, and the current position then becomes the
        // latest entry.
        int delta2 = readPos2 - binTree.getHash2Entry();
        int delta3 = readPos2 - binTree.getHash3Entry();
        int currentMatch = binTree.getHash4Entry();

        binTree.setLatestPosition(readPos2);

        int maxLen = 0;

        // A candidate counts only while it is still inside the ring (delta below cyclicSize) and
        // its first byte matches; distances are stored as delta - 1, so a delta of 1 is distance
        // 0.
        if (delta2 < cyclicSize && buffer[readPos - delta2] == buffer[readPos]) {
            maxLen = 2;
            matches.lengths[0] = 2;
            matches.distances[0] = delta2 - 1;
            matches.count = 1;
        }

        // This is skipped when both hashes point to the same position, so that position is not
        // listed twice; its length is filled in below, and delta2 moves to it so the extension
        // loop measures this candidate.
        if (delta2 != delta3
                && delta3 < cyclicSize
                && buffer[readPos - delta3] == buffer[readPos]) {
            maxLen = 3;
            matches.distances[matches.count++] = delta3 - 1;
            delta2 = delta3;
        }

        if (matches.count > 0) {
            // Extends the last recorded hash match up to lenLimit; if it already reaches
            // enoughCount, the position is still inserted into the tree before returning.
            while (maxLen < lenLimit && buffer[readPos + maxLen - delta2]
                                   == buffer[readPos + maxLen])
                ++maxLen;

            matches.lengths[matches.count - 1] = maxLen;

            if (maxLen >= enoughCount) {
                binTreeSkip(enoughCount, currentMatch);
                return matches;
            }
        }

        // Tree matches must exceed this length, so only matches of 4 or more bytes that are longer
        // than the hash matches get added.
        if (maxLen < 3) {
            maxLen = 3;
        }
        // These are the open slots of the new node at cyclicPos: ptr1 collects smaller candidates
        // and ptr0 larger ones.
        int ptr0 = (cyclicPos << 1) + 1;
        int ptr1 = cyclicPos << 1;
        int len0 = 0;
        int len1 = 0;

        for (int depth = depthLimit2; true; --depth) {
            int delta = readPos2 - currentMatch;
            // When the depth runs out or the candidate falls outside the window, both open slots
            // are closed with 0.
            if (depth == 0 || delta >= cyclicSize) {
                tree[ptr0] = 0;
                tree[ptr1] = 0;
                break;
            }

            // Ring slot of the candidate, wrapping backwards; for example, cyclicSize 8, cyclicPos
            // 2 and delta 5 give slot 5 and pair index 10.
            int pair = (cyclicPos - delta + (delta > cyclicPos ? cyclicSize : 0)) << 1;
            // The candidate lies between the smaller and larger bounds found so far, so it shares
            // at least the shorter of their matched prefixes with the current data.
            int len = Math.min(len0, len1);

            if (buffer[readPos + len - delta] == buffer[readPos + len]) {
                while (++len < lenLimit && buffer[readPos + len - delta]
                                      == buffer[readPos + len])
                    ;

                // Only strictly longer matches are appended, which keeps the table lengths rising.
                if (len > maxLen) {
                    maxLen = len;
                    matches.lengths[matches.count] = len;
                    matches.distances[matches.count] = delta - 1;
                    ++matches.count;

                    if (len >= enoughCount) {
                        // A match of enoughCount bytes replaces the candidate: the new node takes
                        // over its two subtrees, and the old node drops out of the tree.
                        tree[ptr1] = tree[pair];
                        tree[ptr0] = tree[pair + 1];
                        break;
                    }
                }
            }

            // Unsigned byte order decides the side: a smaller candidate is hung on ptr1 and the
            // search continues in its larger subtree, and a larger one is handled the mirror way.
            if ((buffer[readPos + len - delta] & 0xFF) < (buffer[readPos + len] & 0xFF)) {
                tree[ptr1] = currentMatch;
                ptr1 = pair + 1;
                currentMatch = tree[ptr1];
                len1 = len;
            } else {
                tree[ptr0] = currentMatch;
                ptr0 = pair;
                currentMatch = tree[ptr0];
                len0 = len;
            }
        }

        return matches;
    }

    @Override
    public void copyBuffer(BufferPool allocator) {
        // Returns the tree and hash tables to the allocator before the base class handles its own
        // buffers.
        allocator.releaseInts(tree);
        binTree.releaseTables(allocator);
        super.copyBuffer(allocator);
    }

    @Override
    public void skipInput(int count) {
        // Each iteration uses up one count, even when no bytes are available.
        while (count-- > 0) {
            int enoughCount = depthLimit;

            int avail = movePos();
            if (avail < enoughCount) {
                if (avail == 0) {
                    continue;
                }

                enoughCount = avail;
            }

            binTree.updateHashIndexes(buffer, readPos);

            int currentMatch = binTree.getHash4Entry();

            binTree.setLatestPosition(readPos2);

            binTreeSkip(enoughCount, currentMatch);
        }
    }

    public final int movePos() {
        int avail = advance(depthLimit, 4);

        if (avail != 0) {
            // Rebase all positions before readPos2 overflows.
            if (++readPos2 == Integer.MAX_VALUE) {
                // Subtracting MAX_VALUE - cyclicSize brings readPos2 back to cyclicSize, and the
                // same offset goes to the hash and tree entries, so the deltas stay the same.
                int normalizationOffset = Integer.MAX_VALUE - cyclicSize;
                binTree.normalizeTables(normalizationOffset);
                normalizeArray(tree, cyclicSize * 2, normalizationOffset);
                readPos2 -= normalizationOffset;
            }

            // The ring index wraps to 0 after cyclicSize - 1, moving in step with readPos2.
            if (++cyclicPos == cyclicSize)
                cyclicPos = 0;
        }

        return avail;
    }


    /**
     * Performs the same tree insertion as newMatchTable without recording matches: thre is the
     * length at which a candidate is replaced, and ptr is the absolute position of the root
     * candidate.
     */
    public final void binTreeSkip(int thre, int ptr) {
        int ptr0 = (cyclicPos << 1) + 1;
        int ptr1 = cyclicPos << 1;
        int len0 = 0;
        int len1 = 0;

        for (int depth = depthLimit2; true; --depth) {
            int delta = readPos2 - ptr;
            if (depth == 0 || delta >= cyclicSize) {
                tree[ptr0] = 0;
                tree[ptr1] = 0;
                break;
            }

            int pair
            = (cyclicPos - delta
               + (delta > cyclicPos ? cyclicSize : 0)) << 1;
            int len = Math.min(len0, len1);

            if (buffer[readPos + len - delta] == buffer[readPos + len]) {
                while (++len < thre)
                    if (buffer[readPos + len - delta]
                        != buffer[readPos + len])
                        break;

                if (len >= thre) {
                    tree[ptr1] = tree[pair];
                    tree[ptr0] = tree[pair + 1];
                    break;
                }
            }

            if ((buffer[readPos + len - delta] & 0xFF)
                < (buffer[readPos + len] & 0xFF)) {
                tree[ptr1] = ptr;
                ptr1 = pair + 1;
                ptr = tree[ptr1];
                len1 = len;
            } else {
                tree[ptr0] = ptr;
                ptr0 = pair;
                ptr = tree[ptr0];
                len0 = len;
            }
        }
    }
}
