/*
 * Drives LZMA-style compression through rangeCoder. In each step, encodeOneMatch gets a length
 * from the subclass's readMatchLength and reads nextMatchLen to pick the symbol: -1 writes a
 * literal, 0 to 3 reuse a distance from the four-entry reps history, and larger values write the
 * new distance nextMatchLen - 4. Alongside this it keeps price tables that the get*Price methods
 * read: posSlotPrices, distPrices and alignPrices, and per position state the tables of
 * repLenEncoder and distEncoder. Counters drop as symbols are coded, and updatePrices refills a
 * table once its counter reaches zero. readAhead counts bytes taken from the match finder but not
 * yet encoded, nowPos counts encoded bytes, and hasEnoughData stops once nowPos or the coded
 * output size passes its limit.
 */
package com.huawei.fastapp;

import java.io.IOException;

/**
 * LzmaDecoder2
 */
public abstract class LzmaDecoder2 extends LzmaDecoder {
    /**
     * LZMA1
     */
    public static final int KIND_LZMA1 = 1;
    /**
     * LZMA2
     */
    public static final int KIND_LZMA2 = 2;

    /**
     * hasEnoughData keeps encoding while nowPos is at most this value and the range coder's
     * encoded size is at most MAX_LEN_LIMIT.
     */
    public static final int DICT_SIZE_LIMIT = 2096879;
    public static final int MAX_LEN_LIMIT = 65510;
    /**
     * 128 distances are priced directly from distPrices; the same number is the countdown posCount
     * restarts from.
     */
    public static final int PRICE_TABLE_SIZE = 4 * 32;
    public static final int ALIGN_SIZE = 16;

    public final RangeCoder rangeCoder;
    public final MatchFinder inWindow;
    public final LenPriceCoder lenEncoder;
    public final DistPriceCoder repLenEncoder;
    public final DistPriceCoder distEncoder;
    public final int distTableSize;
    /**
     * One row per length state (four rows); each row gets distTableSize entries in the
     * constructor.
     */
    public final int[][] posSlotPrices = new int[4][];
    /**
     * Full price of each distance below PRICE_TABLE_SIZE for each length state, slot price plus
     * footer bits, filled by fillDistPrices.
     */
    public final int[][] distPrices = new int[4][PRICE_TABLE_SIZE];
    public final int[] alignPrices = new int[ALIGN_SIZE];
    public final int dictSize;
    /**
     * Countdowns: encodeDistance lowers posCount for each new distance and alignCount for each one
     * with slot 14 or more, and updatePrices refills a table when its count is zero or below.
     */
    public int posCount = 0;
    public int alignCount = 0;
    /**
     * Read by encodeOneMatch after readMatchLength: -1 means literal, 0 to 3 a reps index, and 4
     * or more a new distance plus 4.
     */
    public int nextMatchLen = 0;
    /**
     * -1 means no byte is waiting. advance and getMatches raise it, and encoding lowers it by the
     * coded length.
     */
    public int readAhead = -1;
    public int nowPos = 0;

    public LzmaDecoder2(RangeCoder rangeCoder, MatchFinder inWindow, int lc, int lp, int pb, int niceLen,
        int dictSize) {
        super(pb);
        this.rangeCoder = rangeCoder;
        this.inWindow = inWindow;
        this.dictSize = dictSize;
        // lc and lp set the number of literal subcoders to 1 << (lc + lp).
        this.lenEncoder = new LenPriceCoder(lc, lp);
        // Both coders take pb, so each has 1 << pb position-state tables of max(dictSize - 1, 16)
        // entries.
        this.repLenEncoder = new DistPriceCoder(pb, dictSize);
        this.distEncoder = new DistPriceCoder(pb, dictSize);

        // Slots run up to that of dictSize - 1, the largest distance. For example, dictSize 4096
        // gives getPosSlot(4095) = 23, so distTableSize is 24.
        this.distTableSize = getPosSlot(dictSize - 1) + 1;
        for (int i = 0; i < 4; ++i) {
            posSlotPrices[i] = new int[this.distTableSize];
        }

        // reset zeroes both price countdowns, so the first updatePrices fills every table. Because
        // readAhead is still -1, nowPos stays 0.
        reset();
    }

    /**
     * Returns the range coder of the given instance.
     *
     * @param coder coder
     */
    public static RangeCoder getRangeCoder(LzmaDecoder2 coder) {
        return coder.rangeCoder;
    }

    /**
     * Returns the slot of a value: twice the index of its highest set bit plus the bit below it.
     */
    public static int getPosSlot(int pos) {
        // Values 0 to 4 are their own slot and skip the bit search.
        if (pos <= 4 && pos >= 0) {
            return pos;
        }
        // Binary search for the index of the highest set bit: each test checks whether the top 16,
        // 8, 4, 2 or 1 bits are empty and, if so, shifts and lowers i. For pos 100, the index is
        // 15, then 7, then 6.
        int temp = pos;
        int i = 31;
        if ((temp & 0xFFFF0000) == 0) {
            temp = temp << 16;
            i = 15;
        }
        if ((temp & 0xFF000000) == 0) {
            temp = temp << 8;
            i -= 8;
        }
        if ((temp & 0xF0000000) == 0) {
            temp = temp << 4;
            i -= 4;
        }
        if ((temp & 0xC0000000) == 0) {
            temp = temp << 2;
            i -= 2;
        }
        if ((temp & 0x80000000) == 0) {
            --i;
        }

        // Continuing pos 100: (6 << 1) + ((100 >>> 5) & 1) = 12 + 1, giving slot 13.
        return (i << 1) + ((pos >>> (i - 1)) & 1);
    }

    public static LzmaDecoder2 createDecoder(RangeCoder rangeCoder, int lc, int lp, int pb, int kind, int dictSize,
        int extraSize, int niceLen, int matchFinder, int depthLimit, ArrayAllocator arrayAllocator) {
        // Only KIND_LZMA1 and KIND_LZMA2 are accepted; any other kind throws
        // IllegalArgumentException. The same rule applies in getPriceSize.
        switch (kind) {
            case KIND_LZMA1:
                return new LzmaEncoderLzma1(rangeCoder, lc, lp, pb, dictSize, extraSize, niceLen, matchFinder,
                    depthLimit, arrayAllocator);
            case KIND_LZMA2:
                return new LzmaEncoderLzma2(rangeCoder, lc, lp, pb, dictSize, extraSize, niceLen, matchFinder,
                    depthLimit, arrayAllocator);
            default:
                throw new IllegalArgumentException();
        }
    }

    public static int getPriceSize(int type, int dictSize, int posBits, int pos) {
        int sz;
        switch (type) {
            case KIND_LZMA1:
                sz = LzmaEncoderLzma1.getPriceSizeOf(dictSize, posBits, pos);
                break;
            case KIND_LZMA2:
                sz = LzmaEncoderLzma2.getPriceSizeOf(dictSize, posBits, pos);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The subclass's size plus a fixed 80.
        return sz + 80;
    }

    /**
     * Moves the match finder on by len bytes and counts them as read but not yet encoded.
     */
    public void advance(int len) {
        readAhead += len;
        inWindow.skipInput(len);
    }

    public final void fillAlignPrices() {
        // Restarts the countdown at 16. Each distance with slot 14 or more lowers it in
        // encodeDistance.
        alignCount = ALIGN_SIZE;
        for (int i = 0; i < ALIGN_SIZE; i++) {
            // Prices each 4-bit low part 0 to 15 through the reverse bit tree that encodeDistance
            // uses for those bits.
            alignPrices[i] = RangeCoder.getReverseBitTreePrice(alignDecoder, i);
        }
    }

    public final void fillDistPrices() {
        posCount = PRICE_TABLE_SIZE;

        for (int lenState = 0; lenState < 4; lenState++) {
            // Base price of each slot from that length state's slot tree.
            for (int slot = 0; slot < distTableSize; ++slot) {
                posSlotPrices[lenState][slot] = RangeCoder.getBitTreePrice(
                    posSlotDecoders[lenState], slot);
            }
            // From slot 14, distances also carry direct bits. The argument (slot >>> 1) - 5 equals
            // footerBits - 4 in encodeDistance, so the row price then includes them, and
            // getMatchPrice adds only alignPrices on top.
            for (int slot = 14; slot < distTableSize; ++slot) {
                posSlotPrices[lenState][slot] += RangeCoder.toSlotIndex((slot >>> 1) - 5);
            }
            // Distances 0 to 3 are their own slots with no footer, so their price is just the slot
            // price.
            for (int i = 0; i < 4; ++i) {
                distPrices[lenState][i] = posSlotPrices[lenState][i];
            }
        }

        int dist = 4;
        for (int slot = 4; slot < 14; ++slot) {
            // prev is the slot's base distance, for example 4 for slot 4, 6 for slot 5 and 96 for
            // slot 13; dist - prev is the footer value priced in reverse.
            int prev = ((slot & 1) | 2) << ((slot >>> 1) - 1);
            int count = posDecoders[slot - 4].length;
            for (int i = 0; i < count; ++i) {
                int posEncode = RangeCoder.getReverseBitTreePrice(posDecoders[slot - 4], dist - prev);
                for (int lenState = 0; lenState < 4; ++lenState) {
                    // The footer price is the same for every length state, so it is computed once
                    // and added to each state's slot price.
                    distPrices[lenState][dist] = posEncode + posSlotPrices[lenState][slot];
                }
                dist++;
            }
        }
    }

    /**
     * updatePrices
     */
    public void updatePrices() {
        // Tables are rebuilt only after their countdowns run out, which spreads the cost of
        // refilling over many symbols.
        if (posCount <= 0) {
            fillDistPrices();
        }
        if (alignCount <= 0) {
            fillAlignPrices();
        }
        // Each coder refills only the position-state rows whose own counters are spent.
        repLenEncoder.updateTable();
        distEncoder.updateTable();
    }

    /**
     * reset
     */
    @Override
    public void reset() {
        super.reset();
        lenEncoder.resetCoders();
        repLenEncoder.reset();
        distEncoder.reset();

        posCount = 0;
        alignCount = 0;
        // Any bytes still read ahead (readAhead + 1 of them) are counted into nowPos before
        // readAhead goes back to -1.
        nowPos += readAhead + 1;
        readAhead = -1;
    }

    /**
     * flush
     */
    public void flush() throws IOException {
        // If the match finder has not started, nextBit must first code the opening byte; if that
        // is not possible, there is nothing to flush.
        if ((!inWindow.isStarted() && !nextBit())) {
            return;
        }
        // Encodes until encodeOneMatch reports that no more input is ready.
        while (encodeOneMatch()) {
        }
    }

    /**
     * hasEnoughData
     */
    public boolean hasEnoughData() {
        // Returns true once a size limit is reached and false when input runs out first; an
        // IOException from encoding becomes an Error.
        try {
            if ((!inWindow.isStarted() && !nextBit())) {
                return false;
            }
            while (nowPos <= DICT_SIZE_LIMIT && rangeCoder.getEncodedSize() <= MAX_LEN_LIMIT) {
                if (!encodeOneMatch()) {
                    return false;
                }
            }
        } catch (IOException e) {
            throw new Error();
        }
        return true;
    }

    public final boolean nextBit() throws IOException {
        // Encodes the opening byte as a literal with subcoder 0, since there is no earlier byte to
        // pick a context from.
        if (!inWindow.isBeyondLimit(0)) {
            return false;
        }
        advance(1);
        rangeCoder.encodeBit(isMatch[rangeDecoder.get()], 0, 0);
        lenEncoder.encodeInit();
        // advance raised readAhead by one and this lowers it again, so the net effect is one byte
        // added to nowPos.
        --readAhead;
        ++nowPos;
        return true;
    }

    /**
     * encodeShortRep
     */
    public void encodeShortRep() throws IOException {
        // The position state is the current position (readPos - readAhead) masked by dictMask.
        int curByte = inWindow.getReadPos() - readAhead & dictMask;
        rangeCoder.encodeBit(isMatch[rangeDecoder.get()], curByte, 1);
        rangeCoder.encodeBit(isRep, rangeDecoder.get(), 0);
        // Coded as a new-distance match with distance -1 and length 2, after a match bit of 1 and
        // an isRep bit of 0.
        encodeDistance(-1, 2, curByte);
    }

    public final void encodeDistance(int reps0, int curPos, int curByte) throws IOException {
        rangeDecoder.updateMatch();
        // The length goes first, through repLenEncoder; the slot tree is then chosen by the length
        // state of that same length.
        repLenEncoder.encodeDistSlot(curPos, curByte);
        int posSlot = getPosSlot(reps0);
        rangeCoder.encodeBitTree(posSlotDecoders[LzmaDecoder.getLenState(curPos)],
            posSlot);
        // For reps0 = 100 the slot is 13: footerBits = 5, base 3 << 5 = 96, and footer 4 goes to
        // posDecoders[9]. For reps0 = 1000 the slot is 19: footerBits = 8, base 768, footer 232,
        // giving direct bits 14 in 4 bits and align value 8.
        if (posSlot >= 4) {
            int footerBits = (posSlot >>> 1) - 1;
            int dist = reps0 - ((2 | (posSlot & 1)) << footerBits);
            if (posSlot < 14) {
                rangeCoder.encodeReverseBitTree(posDecoders[posSlot - 4],
                    dist);
            } else {
                rangeCoder.encodeDirectBits(dist >>> 4, footerBits - 4);
                rangeCoder.encodeReverseBitTree(alignDecoder, dist & 0xF);
                --alignCount;
            }
        }
        // The new distance goes to the front of the history and the oldest entry is dropped.
        reps[3] = reps[2];
        reps[2] = reps[1];
        reps[1] = reps[0];
        reps[0] = reps0;
        --posCount;
    }

    public final void encodeRep(int repIndex, int curPos, int curByte) throws IOException {
        // 获取指定rep
        int distance;
        // Index 0 writes isRepG0 = 0, then isRep0Long = 1 for a long rep or 0 for a length-1 short
        // rep.
        if (repIndex == 0) {
            rangeCoder.encodeBit(isRepG0, rangeDecoder.get(), 0);
            rangeCoder.encodeBit(isRep0Long[rangeDecoder.get()], curByte,
                curPos != 1 ? 1 : 0);
        } else {
            distance = reps[repIndex];
            rangeCoder.encodeBit(isRepG0, rangeDecoder.get(), 1);

            // Index 1 writes isRepG1 = 0. Indexes 2 and 3 write isRepG1 = 1 and then isRepG2 =
            // repIndex - 2.
            if (repIndex == 1) {
                rangeCoder.encodeBit(isRepG1, rangeDecoder.get(), 0);
            } else {
                rangeCoder.encodeBit(isRepG1, rangeDecoder.get(), 1);
                rangeCoder.encodeBit(isRepG2, rangeDecoder.get(), repIndex - 2);
                // The chosen distance moves to the front: from [a,b,c,d], index 2 gives [c,a,b,d]
                // and index 3 gives [d,a,b,c].
                if (repIndex == 3) {
                    reps[3] = reps[2];
                }
                reps[2] = reps[1];
            }
            reps[1] = reps[0];
            reps[0] = distance;
        }

        // A length-1 rep codes no length. Longer reps code their length through distEncoder, which
        // getRepMatchPrice also prices.
        if (curPos == 1) {
            rangeDecoder.updateShortRep();
        } else {
            distEncoder.encodeDistSlot(curPos, curByte);
            rangeDecoder.updateLongRep();
        }
    }

    public final boolean encodeOneMatch() throws IOException {
        // Stops when the match finder cannot supply the byte after those already read ahead.
        if (!inWindow.isBeyondLimit(readAhead + 1)) {
            return false;
        }
        // readMatchLength runs before nextMatchLen is read, and its result is the length of the
        // coded symbol.
        int curPos = readMatchLength();
        int curByte = inWindow.getReadPos() - readAhead & dictMask;
        if (nextMatchLen == -1) {
            rangeCoder.encodeBit(isMatch[rangeDecoder.get()], curByte, 0);
            lenEncoder.encode();
        } else {
            rangeCoder.encodeBit(isMatch[rangeDecoder.get()], curByte, 1);
            if (nextMatchLen < 4) {
                rangeCoder.encodeBit(isRep, rangeDecoder.get(), 1);
                encodeRep(nextMatchLen, curPos, curByte);
            } else {
                rangeCoder.encodeBit(isRep, rangeDecoder.get(), 0);
                encodeDistance(nextMatchLen - 4, curPos, curByte);
            }
        }
        // The coded bytes leave the read-ahead count and are added to the encoded position.
        readAhead -= curPos;
        nowPos += curPos;
        return true;
    }

    /**
     * getRepPrice
     *
     * @param pos          pos
     * @param stateMachine stateMachine
     */
    public int getRepPrice(StateMachine stateMachine, int pos) {
        // Price of an isMatch bit of 1 for the current state and position.
        return RangeCoder.getPrice(isMatch[stateMachine.get()][pos], 1);
    }

    /**
     * getRepLenPrice
     *
     * @param matches      matches
     * @param stateMachine stateMachine
     */
    public int getRepLenPrice(int matches, StateMachine stateMachine) {
        // Despite the name, matches is a price here, and the price of an isRep bit of 1 is added
        // to it.
        return matches + RangeCoder.getPrice(isRep[stateMachine.get()], 1);
    }

    public void setInput(ArrayAllocator arrayCacheL1) {
        inWindow.copyBuffer(arrayCacheL1);
    }

    public void resetNowPos() {
        nowPos = 0;
    }

    public MatchFinder getMatchFinder() {
        return inWindow;
    }

    /**
     * getRepMatchPrice
     *
     * @param repIndex     repIndex
     * @param len          len
     * @param stateMachine stateMachine
     * @param posState     posState
     */
    public int getRepMatchPrice(int repIndex, int len, StateMachine stateMachine, int posState) {
        // The sum is isMatch 1, isRep 1, the rep-index bits and the length price from distEncoder,
        // the same bits encodeRep writes for a long rep.
        return getRepIndexPrice(getRepLenPrice(getRepPrice(stateMachine, posState), stateMachine), repIndex,
            stateMachine, posState) + distEncoder.getPrice(len, posState);
    }

    /**
     * getRepIndexPrice
     *
     * @param price        price
     * @param repIndex     repIndex
     * @param stateMachine stateMachine
     * @param posState     posState
     */
    public int getRepIndexPrice(int price, int repIndex, StateMachine stateMachine, int posState) {
        int rest;
        // Mirrors encodeRep: index 0 prices isRepG0 = 0 with isRep0Long = 1, index 1 adds isRepG1
        // = 0, and indexes 2 and 3 add isRepG1 = 1 and isRepG2 = repIndex - 2.
        if (repIndex == 0) {
            rest = RangeCoder.getPrice(isRepG0[stateMachine.get()], 0)
                + RangeCoder.getPrice(isRep0Long[stateMachine.get()][posState], 1);
        } else {
            price += RangeCoder.getPrice(isRepG0[stateMachine.get()], 1);
            if (repIndex != 1) {
                return price + (RangeCoder.getPrice(isRepG1[stateMachine.get()], 1)
                    + RangeCoder.getPrice(isRepG2[stateMachine.get()], repIndex - 2));
            }
            rest = RangeCoder.getPrice(isRepG1[stateMachine.get()], 0);
        }
        return price + rest;
    }

    /**
     * getMatchPrice
     *
     * @param price    price
     * @param dist     dist
     * @param len      len
     * @param posState posState
     */
    public int getMatchPrice(int price, int dist, int len, int posState) {
        // Length is priced with repLenEncoder, matching how encodeDistance codes a new distance's
        // length.
        int total = price + repLenEncoder.getPrice(len, posState);
        int lenState = LzmaDecoder.getLenState(len);
        int result;
        // Small distances use the precomputed full price. Larger ones add the slot price, which
        // already holds the direct bits, to the align price of the low 4 bits.
        if (dist < PRICE_TABLE_SIZE) {
            result = total + distPrices[lenState][dist];
        } else {
            int slot = getPosSlot(dist);
            result = total + (posSlotPrices[lenState][slot] + alignPrices[dist & 0xF]);
        }
        return result;
    }

    /**
     * getMatches
     */
    public Matches getMatches() {
        // The match finder moves on one byte, so one more byte is counted as read ahead.
        readAhead++;
        return inWindow.getMatches();
    }

    /**
     * getNormalMatchPrice
     *
     * @param price        price
     * @param stateMachine stateMachine
     */
    public int getNormalMatchPrice(int price, StateMachine stateMachine) {
        return price + RangeCoder.getPrice(isRep[stateMachine.get()], 0);
    }

    /**
     * getShortRepPrice
     *
     * @param price        price
     * @param stateMachine stateMachine
     * @param posState     posState
     */
    public int getShortRepPrice(int price, StateMachine stateMachine, int posState) {
        // isRepG0 = 0 with isRep0Long = 0 is the short-rep path in encodeRep.
        return price + RangeCoder.getPrice(isRepG0[stateMachine.get()], 0)
            + RangeCoder.getPrice(isRep0Long[stateMachine.get()][posState], 0);
    }

    public int getNowPos() {
        return nowPos;
    }

    /**
     * Returns the length of the next symbol; encodeOneMatch reads nextMatchLen right after this
     * call.
     */
    public abstract int readMatchLength();

    /**
     * Codes and prices literal bytes, with one LenBitCoder per context from lc and lp.
     */
    public class LenPriceCoder extends LiteralDecoder {
        public final LenBitCoder[] lenCoders;

        public LenPriceCoder(int posStateMask, int pos) {
            super(posStateMask, pos);
            lenCoders = new LenBitCoder[1 << (posStateMask + pos)];
            for (int i = 0; i < lenCoders.length; ++i) {
                lenCoders[i] = new LenBitCoder();
            }
        }

        public void encode() throws IOException {
            // The context comes from the byte at readAhead + 1 and the position readPos -
            // readAhead.
            int index = getSubcoderIndex(inWindow.getByte(readAhead + 1),
                inWindow.getReadPos() - readAhead);
            lenCoders[index].encodeTree();
        }

        public void encodeInit() throws IOException {
            lenCoders[0].encodeTree();
        }

        public int getPrice(int matches, int posState,
            int pos, int state, StateMachine stateMachine) {
            // Prices the isMatch 0 bit plus the byte. A literal state uses the plain tree; any
            // other state uses the matched walk, with posState as the match byte.
            int price = RangeCoder.getPrice(
                LzmaDecoder2.this.isMatch[stateMachine.get()][LzmaDecoder2.this.dictMask & state], 0);
            int index = getSubcoderIndex(pos, state);
            return price + (stateMachine.isLiteral()
                ? lenCoders[index].getPriceNoMatch(matches)
                : lenCoders[index].getPrice(matches, posState));
        }

        public void resetCoders() {
            for (int coder = 0; coder < lenCoders.length; ++coder) {
                lenCoders[coder].reset();
            }
        }

        public class LenBitCoder extends LiteralSubcoder {
            public LenBitCoder() {
                super();
            }

            public void encodeTree() throws IOException {
                // The leading 1 at bit 8 marks how many bits are coded. In each round the top data
                // bit goes out with context symbol >>> 8 (1 followed by the bits so far), and
                // after eight rounds symbol reaches 1 << 16.
                int symbol = (1 << 8)
                    | inWindow.getByte(readAhead);
                if (rangeDecoder.isLiteral()) {
                    do {
                        int subCoderIndex = symbol >>> 8;
                        int bit = (symbol >>> 7) & 1;
                        getRangeCoder(LzmaDecoder2.this).encodeBit(probs, subCoderIndex, bit);
                        symbol <<= 1;
                    } while (symbol < 1 << 16);
                } else {
                    // Matched mode: the byte one past reps[0] before the current one steers the
                    // contexts. offset stays 0x100 while coded bits equal that byte's bits and
                    // drops to 0 at the first difference, so later bits fall back to the plain
                    // context.
                    int matchByte = inWindow.getByte(reps[0] + 1 + readAhead);
                    int offset = 1 << 8;
                    do {
                        matchByte <<= 1;

                        int matchBit = matchByte & offset;
                        int subCoderIndex = offset + matchBit + (symbol >>> 8);
                        int bit = (symbol >>> 7) & 1;
                        getRangeCoder(LzmaDecoder2.this).encodeBit(probs, subCoderIndex, bit);
                        symbol <<= 1;
                        offset &= ~(matchByte ^ symbol);
                    } while (symbol < 1 << 16);
                }
                // The literal is fully written, so the coder state moves on past it.
                rangeDecoder.updateLiteral();
            }

            /**
             * The same matched walk as encodeTree, only summing prices instead of writing bits,
             * with posState playing the match byte.
             */
            public int getPrice(int matches, int posState) {
                int offset = 1 << 8;
                int symbol = matches | offset;
                int price = 0;
                do {
                    posState <<= 1;
                    int matchBit = posState & offset;
                    int subCoderIndex = offset + matchBit + (symbol >>> 8);
                    int bit = (symbol >>> 7) & 1;
                    price += RangeCoder.getPrice(probs[subCoderIndex], bit);
                    symbol <<= 1;
                    offset &= ~(posState ^ symbol);
                } while (symbol < 1 << 16);

                return price;
            }

            public int getPriceNoMatch(int matches) {
                int symbol = matches | 1 << 8;
                int price = 0;
                do {
                    int subCoderIndex = symbol >>> 8;
                    int bit = (symbol >>> 7) & 1;
                    price += RangeCoder.getPrice(probs[subCoderIndex], bit);
                    symbol <<= 1;
                } while (symbol < 1 << 16);
                return price;
            }
        }
    }

    /**
     * Codes lengths as length minus 2: values 0 to 7 use lowCoders for the position state, 8 to 15
     * use posDistCoders, and 16 or more use the shared alignCoders. The tree is chosen by choice
     * bits 0 and 1.
     */
    public class DistPriceCoder extends LenDecoder {
        /**
         * Number of coded lengths a position state gets before updateTable refills its price row.
         */
        public static final int kMatchMinLen = 32;

        public final int[] posSlotCounts;
        public final int[][] posSlotTables;

        public DistPriceCoder(int len, int dictSize) {
            int posStates = 1 << len;
            posSlotCounts = new int[posStates];
            posSlotTables = new int[posStates][Math.max(dictSize - 1, 16)];
        }

        @Override
        public void reset() {
            super.reset();
            for (int i = 0; i < posSlotCounts.length; ++i) {
                posSlotCounts[i] = 0;
            }
        }

        public void encodeDistSlot(int curPos, int curByte) throws IOException {
            // For length 20, dist is 18, which is neither below 8 nor below 16, so alignCoders
            // codes 20 - 18 = 2.
            int dist = curPos - 2;
            if (dist < 8) {
                getRangeCoder(LzmaDecoder2.this).encodeBit(choice, 0, 0);
                getRangeCoder(LzmaDecoder2.this).encodeBitTree(lowCoders[curByte], dist);
            } else {
                getRangeCoder(LzmaDecoder2.this).encodeBit(choice, 0, 1);
                int num = dist - 8;
                if (num < 8) {
                    getRangeCoder(LzmaDecoder2.this).encodeBit(choice, 1, 0);
                    getRangeCoder(LzmaDecoder2.this).encodeBitTree(posDistCoders[curByte],
                        num);
                } else {
                    getRangeCoder(LzmaDecoder2.this).encodeBit(choice, 1, 1);
                    getRangeCoder(LzmaDecoder2.this).encodeBitTree(alignCoders,
                        curPos - 18);
                }
            }
            // Counts down this position state's row; once it reaches zero or below, updateTable
            // rebuilds the row.
            --posSlotCounts[curByte];
        }

        public int getPrice(int matches, int posState) {
            // Indexed by length minus 2, so the smallest length priced is 2.
            return posSlotTables[posState][matches - 2];
        }

        public void updateTable() {
            for (int num = 0; num < posSlotCounts.length; num++) {
                if (posSlotCounts[num] <= 0) {
                    posSlotCounts[num] = kMatchMinLen;
                    fillPosSlots(num);
                }
            }
        }

        /**
         * Fills the row in the same three bands as encodeDistSlot: the first 8 entries add choice
         * 0, the next 8 add choice 1 then mid 0, and all the rest add choice 1 then mid 1.
         */
        public final void fillPosSlots(int num) {
            int encode = RangeCoder.getPrice(choice[0], 0);
            int index = 0;
            for (; index < 8; ++index) {
                posSlotTables[num][index] = RangeCoder.getBitTreePrice(lowCoders[num], index) + encode;
            }

            int choiceHighPrice = RangeCoder.getPrice(choice[0], 1);
            int midPrice = RangeCoder.getPrice(choice[1], 0);
            for (; index < 16; ++index) {
                posSlotTables[num][index] = choiceHighPrice + midPrice + RangeCoder.getBitTreePrice(
                    posDistCoders[num], index - 8);
            }

            int highPrice = RangeCoder.getPrice(choice[1], 1);
            for (; index < posSlotTables[num].length; ++index) {
                posSlotTables[num][index] = choiceHighPrice + highPrice + RangeCoder.getBitTreePrice(
                    alignCoders, index - 16);
            }
        }
    }
}
