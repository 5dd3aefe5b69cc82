/*
 * Holds the adaptive probability tables and saved distances of a range-decoder model, along with
 * nested groups for lengths and literals. reset returns the top-level tables to ArrayConstants'
 * default and clears the four saved distances, so it must run before a new stream is decoded. The
 * nested groups each have their own reset. Subclasses supply the decoding itself; this class only
 * sizes the tables and computes indexes into them.
 */
package com.huawei.fastapp;

public abstract class LzmaDecoder {

    public static final int NUM_POS_STATES_MAX = 1 << 4;

    public static final int MATCH_MIN_LEN = 2;

    public static final int MATCH_MAX_LEN = 273;

    public static final int NUM_LEN_TO_POS_STATES = 4;

    public static final int NUM_POS_SLOTS = 64;

    public static final int START_POS_MODEL_INDEX = 4;

    public static final int END_POS_MODEL_INDEX = 14;

    /**
     * 14 >> 1 is 7, so this equals 1 << 7, which is 128.
     */
    public static final int NUM_FULL_DISTANCES = 1 << (END_POS_MODEL_INDEX >> 1);

    public static final int NUM_ALIGN_BITS = 4;

    public static final int ALIGN_TABLE_SIZE = 16;

    /**
     * Equals ALIGN_TABLE_SIZE - 1 and keeps the low NUM_ALIGN_BITS bits of a value.
     */
    public static final int ALIGN_MASK = 15;

    public static final int NUM_REPS = 4;

    public final StateMachine rangeDecoder = new StateMachine();

    public final short[][] isMatch = new short[12][NUM_POS_STATES_MAX];

    public final short[] isRep = new short[12];

    public final short[] isRepG0 = new short[12];

    public final short[] isRepG1 = new short[12];

    public final short[] isRepG2 = new short[12];

    public final short[][] isRep0Long = new short[12][NUM_POS_STATES_MAX];

    public final short[][] posSlot = new short[NUM_LEN_TO_POS_STATES][NUM_POS_SLOTS];

    /**
     * Ten tables in pairs of doubling size, from 2 up to 32 entries.
     */
    public final short[][] posDecoders = new short[][]{new short[2], new short[2], new short[4], new short[4],
            new short[8], new short[8], new short[16], new short[16], new short[32], new short[32],};

    public final short[] alignDecoder = new short[1 << NUM_ALIGN_BITS];

    public final int[] reps = new int[NUM_REPS];

    /**
     * All ones in the low dictBits bits; for example, dictBits 16 gives 65535, so ANDing a
     * position with it wraps it into a range of 65536.
     */
    public final int dictMask;

    public abstract class LenDecoder {

        public static final int LOW_SYMBOLS = 8;

        public static final int MID_SYMBOLS = 8;

        public static final int HIGH_SYMBOLS = 256;

        /**
         * Two choice entries, sized by MATCH_MIN_LEN, whose value is also 2.
         */
        public final short[] choice = new short[MATCH_MIN_LEN];

        public final short[][] lowCoder = new short[NUM_POS_STATES_MAX][LOW_SYMBOLS];

        public final short[][] midCoder = new short[NUM_POS_STATES_MAX][MID_SYMBOLS];

        public final short[] highCoder = new short[HIGH_SYMBOLS];

        public void reset() {
            ArrayConstants.fillDefault(choice);
            // Both loops run over lowCoder.length; midCoder has the same row count, so every one
            // of its rows is reset too.
            for (int i = 0; i < lowCoder.length; i++) {
                ArrayConstants.fillDefault(lowCoder[i]);
            }

            for (int i = 0; i < lowCoder.length; i++) {
                ArrayConstants.fillDefault(midCoder[i]);
            }

            ArrayConstants.fillDefault(highCoder);
        }
    }

    public void reset() {
        // Clears the saved distances as well as the probability tables; the LenDecoder and
        // LiteralSubcoder tables are reset separately.
        reps[0] = 0;
        reps[1] = 0;
        reps[2] = 0;
        reps[3] = 0;
        rangeDecoder.reset();
        for (int i = 0; i < isMatch.length; i++) {
            ArrayConstants.fillDefault(isMatch[i]);
        }
        ArrayConstants.fillDefault(isRep);
        ArrayConstants.fillDefault(isRepG0);
        ArrayConstants.fillDefault(isRepG1);
        ArrayConstants.fillDefault(isRepG2);
        for (int i = 0; i < isRep0Long.length; i++) {
            ArrayConstants.fillDefault(isRep0Long[i]);
        }
        for (int i = 0; i < posSlot.length; i++) {
            ArrayConstants.fillDefault(posSlot[i]);
        }
        for (int i = 0; i < posDecoders.length; i++) {
            ArrayConstants.fillDefault(posDecoders[i]);
        }
        ArrayConstants.fillDefault(alignDecoder);
    }

    public abstract class LiteralDecoder {

        public final int lc;

        public final int lpMask;

        public abstract class LiteralSubcoder {

            public final short[] probs = new short[0x300];

            public void reset() {
                ArrayConstants.fillDefault(probs);
            }
        }

        // high bits of the previous byte combined with the low bits of the position
        public final int getSubcoderIndex(int prevByte, int pos) {
            // Example: lc 3, lp 2, prevByte 229, pos 10 gives 229 >> 5 = 7 and 10 & 3 = 2; then 2
            // << 3 = 16, so the index is 23.
            int result = pos & lpMask;
            return (prevByte >> (8 - lc)) + (result << lc);
        }

        public LiteralDecoder(int lc, int lp) {
            this.lc = lc;
            // lp bits become a mask; lp 0 gives mask 0, so the position never affects the subcoder
            // index.
            lpMask = (1 << lp) - 1;
        }
    }

    public static final int getLenToPosState(int len) {
        // Lengths 2 to 5 map to 0 to 3, and every length of 6 or more shares 3.
        return (len < 6) ? len - MATCH_MIN_LEN : 3;
    }

    public LzmaDecoder(int dictBits) {
        dictMask = (1 << dictBits) - 1;
    }
}
