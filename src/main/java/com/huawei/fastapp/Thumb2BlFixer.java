/*
 * Rewrites the offsets of Thumb-2 BL instruction pairs in a byte buffer. When forward is set it
 * turns relative offsets into absolute ones, and otherwise it turns them back. The pc field tracks
 * the stream position across successive calls.
 */
package com.huawei.fastapp;

/**
 *处理 Thumb2 bl 指令的跳转偏移。
 */
public final class Thumb2BlFixer implements ByteTransform {

    public final boolean forward;
    public int pc;

    public Thumb2BlFixer(boolean forward, int base) {
        this.forward = forward;
        // The +4 matches Thumb's PC reading as the instruction address plus 4.
        this.pc = base + 4;
    }

    @Override
    public int transform(byte[] elf, int offset, int length) {
        int i = offset;
        for (int end = offset + length - 4; i <= end; i += 2) {
            if ((elf[i + 1] & 0xf8) == 0xf0 && (elf[i + 3] & 0xf8) == 0xf8) {
                int w = (((elf[i] & 0xff) << 11) | ((elf[i + 1] & 7) << 19)
                        | ((elf[i + 2] & 0xff) << 0) | ((elf[i + 3] & 7) << 8)) << 1;
                if (forward) {
                    w = w + (this.pc + i - offset);
                } else {
                    w = w - (this.pc + i - offset);
                }
                int s = w >>> 1;
                elf[i + 1] = (byte) (0xf0 | (w >>> 20) & 7);
                elf[i] = (byte) (w >>> 12);
                elf[i + 3] = (byte) (0xf8 | (w >>> 9) & 7);
                elf[i + 2] = (byte) (s >>> 0);
                i += 2;
            }
        }
        int readed = i - offset;
        pc += readed;
        // Returns the count of bytes consumed, which can stop up to three short of length; bytes
        // past that count were not checked as the start of a pair.
        return readed;
    }

}
