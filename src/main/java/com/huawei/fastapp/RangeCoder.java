/*
 * An adaptive binary range encoder with 11-bit probabilities (0 to 2048), plus static helpers that
 * estimate the cost of coding bits from a precomputed table. encodeBit narrows range and adapts
 * one probability. The tree encoders choose probability slots by walking a binary tree over a
 * value's bits, and the price helpers walk the same slots. shiftLow sends output bytes through the
 * subclass's writeByte, holding back a cached byte and any run of 0xFF bytes until a carry out of
 * low is settled. resetState sets the starting state, and flush pushes out the bytes that are
 * still held.
 */
package com.huawei.fastapp;

import java.io.IOException;

/**
 * 区间编码器的基类，包含比特代价表和共用的编码方法。
 */
public abstract class RangeCoder extends ArrayConstants
{
  public static final int POS_BITS  = 4;
  public static final int ALIGN_BITS = 4;

  /**
   * Holds 128 entries, one for each bucket of 16 probability values. A higher probability gets a
   * smaller value.
   */
  public static final int[] RECIP_TABLE = new int[2048 >> 4];


  static {
    // 为每个概率区间预先计算编码一个比特的代价
    for (int prob = 8; prob < 2048; prob += 16) {
      int weight = prob;
      int cost = 0;

      for (int round = 0; round < 4; ++round) {
        // Squaring four times raises the probability to the 16th power. After each squaring,
        // weight is shifted back below 2^16 and every shift is counted in cost, so cost grows with
        // the probability.
        weight *= weight;
        cost <<= 1;

        while ((weight & 0xFFFF0000) != 0) {
          weight >>>= 1;
          ++cost;
        }
      }

      RangeCoder.RECIP_TABLE[prob >> 4] = 161 - cost;
    }
  }

  /**
   * 查找以给定概率编码一个比特的代价。
   *
   * @param prob 概率值
   * @param positiveBit 要编码的比特
   * @return 编码该比特的代价
   */
  public static int lookupReciprocal(int prob, int positiveBit) {
    // When positiveBit is 0, the probability is used as it is. When it is 1, XOR with 0x7FF gives
    // 2047 minus prob, the chance of a one. For example, prob 1024 with bit 1 gives 1023, which
    // shifted right by 4 selects bucket 63.
    return RangeCoder.RECIP_TABLE[(prob ^ ((-positiveBit) & 0x7FF)) >>> POS_BITS];
  }

  /**
   * 计算用比特树编码给定值的代价，从最低位开始沿父节点向上累加。
   */
  public static int reverseBitTreePrice(short[] probs, int node) {
    int price = 0;
    // OR-ing in the table size adds a leading marker bit above the value. The loop stops when only
    // that marker is left, after as many steps as the tree has levels.
    node |= probs.length;
    do {
      int positiveBit = node & 1;
      node >>>= 1;
      // With 8 slots and value 5 (which becomes 13), this prices bit 1 at probs[6], bit 0 at
      // probs[3] and bit 1 at probs[1]. These are the same slots encodeBitTree uses for 5.
      price += lookupReciprocal(probs[node], positiveBit);
    } while (node != 1);

    return price;
  }

  public static int toSlotIndex(int pos) {
    // Example: slot 3 gives 48.
    return (pos << POS_BITS);
  }

  /**
   * 计算用比特树编码给定值的代价，从根节点开始累加。
   */
  public static int getBitTreePrice(short[] probs, int value) {
    int price = 0;
    value |= probs.length;
    int index = 1;
    do {
      // Reads the value from its lowest bit. With 8 slots and value 6 (which becomes 14), this
      // prices bit 0 at probs[1], bit 1 at probs[2] and bit 1 at probs[5], the same slots
      // encodeReverseBitTree uses.
      int positiveBit = value & 1;
      value >>>= 1;
      price += lookupReciprocal(probs[index], positiveBit);
      index = (index << 1) | positiveBit;
    } while (value != 1);

    return price;
  }

  public long low;
  public byte cache;
  public long cacheSize;
  public int range;

  public void encodeBit(short[] probs, int bitCount, int bit) throws IOException {
    int prob = probs[bitCount];
    // The bound can exceed Integer.MAX_VALUE, because 0x1FFFFF times 2047 wraps around. The
    // unsigned mask on the next branch recovers the true value.
    int totalPrice = (range >>> 11) * prob;

    if (bit == 0) {
      // A zero keeps the lower part of the range. Its probability moves toward 2048 by 1/32 of the
      // gap; for example, 1024 becomes 1056.
      range = totalPrice;
      probs[bitCount] = (short)(prob + ((2048 - prob) >>> 5));
    } else {
      low += totalPrice & 0xFFFFFFFFL;
      range -= totalPrice;
      // A one takes the upper part of the range, and its probability drops by 1/32; for example,
      // 1024 becomes 992.
      probs[bitCount] = (short)(prob - (prob >>> 5));
    }

    // Once the top byte of range is zero, range is widened by 8 bits and one byte of low is sent
    // to shiftLow. This keeps range above 2^24.
    if ((range & ~0xFFFFFF) == 0) {
      range <<= Byte.SIZE;
      shiftLow();
    }
  }

  /**
   * Encodes a specified bit of the value.
   *
   * @param probs 概率数组
   * @param value 待编码的值
   * @throws IOException
   */
  public void encodeBitTree(short[] probs, int value) throws IOException {
    int currProb = probs.length;
    int index = 1;
    do {
      currProb >>>= 1;
      // bit is the masked value, such as 4, rather than 0 or 1. encodeBit only checks it against
      // zero, so this works.
      int bit = value & currProb;
      encodeBit(probs, index, bit);
      index <<= 1;
      if (bit != 0) {
        index |= 1;
      }
    } while (currProb != 1);
  }

  /**
   * Encodes the specified value in direct bits with a fixed probability of 0.5.
   *
   * @param value   the value
   * @param numBits the number of significant bits
   */
  public void encodeDirectBits(int value, int numBits) throws IOException {
    do {
      final int rangeBitBlock = range >>> 1;
      range = rangeBitBlock;

      --numBits;
      // The number of bits must be at least 1. Each bit is coded most significant first: (0 - bit)
      // is an all-ones mask for a one, which adds the upper half of range.
      low += (0 - ((value >>> numBits) & 1)) & rangeBitBlock;

      if ((rangeBitBlock & ~0xFFFFFF) == 0) {
        range = rangeBitBlock << Byte.SIZE;
        shiftLow();
      }
    } while (numBits != 0);
  }

  public void encodeReverseBitTree(short[] probs, int value) throws IOException {
    value |= probs.length;
    int node = 1;

    do {
      int block = value & 1;
      value >>>= 1;

      encodeBit(probs, node, block);
      node = (node << 1) | block;
    } while (value != 1);
  }

  public int flush() throws IOException {
    for (int group = 0; group < 5; ++group) {
      // Five shifts push out the cached byte and all four bytes of low.
      shiftLow();
    }
    return -1;
  }

  public int getEncodedSize() {
    throw new Error();
  }

  public void resetState() {
    this.low = 0;
    // -1 is 0xFFFFFFFF, which is the full range. cacheSize 1 makes the first output byte the
    // initial cache value of 0.
    this.range = -1;
    this.cache = 0;
    this.cacheSize = 1;
  }

  public abstract void writeByte(int b) throws IOException;

  public final void shiftLow() throws IOException {
    int lowHi = (int) (low >>> 32);
    // lowHi is the carry out of bit 32. A carry, or a top byte below 0xFF, settles the pending
    // bytes: the cached byte plus the carry, then each held 0xFF plus the carry.
    if (lowHi != 0 || low < 0xFF000000L) {
      int temp = cache;
      do {
        writeByte(temp + lowHi);
        temp = 0xFF;
      } while (--cacheSize != 0);

      // The new top byte of low becomes the cache. If the top byte was 0xFF with no carry, it is
      // not written yet; cacheSize counts it as pending instead.
      cache = (byte) (low >>> 24);
    }

    ++cacheSize;
    // Keeps the low 24 bits and shifts them up one byte, which clears the byte just moved into the
    // cache and any carry.
    low = (low & 0xFFFFFFL) << 8;
  }
}
