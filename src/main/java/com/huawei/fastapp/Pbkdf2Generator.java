/*
 * Derives key bytes from a password in the PBKDF2 form. generateKey turns the password characters
 * into bytes and keys the MAC with them, creating an HMAC over the params' digest when no MAC was
 * supplied. It then calls deriveKey with the params' salt and iteration count. deriveKey splits
 * the output into MAC-sized blocks, fills each one through computeBlock, and trims the last
 * partial block. The MAC is kept in a field and rekeyed on every generateKey call.
 */
package com.huawei.fastapp;

public class Pbkdf2Generator
{
    public KeyMaterial params;
    public MacEngine mac;

    public Pbkdf2Generator(KeyMaterial params)
    {
        this(params, null);
    }

    public Pbkdf2Generator(KeyMaterial params, MacEngine mac)
    {
        this.params = params;
        this.mac = mac;
    }

    public void writeInt(byte[] output, int offset, int value)
    {
        // Writes value big-endian, e.g. 1 becomes 00 00 00 01; computeBlock appends it after the
        // salt as the block index.
        output[offset] = (byte)(value / 16777216);
        output[offset + 1] = (byte)(value / 65536);
        output[offset + 2] = (byte)(value / 256);
        output[offset + 3] = (byte)value;
    }

    public final byte[] deriveKey(MacEngine prf, byte[] salt, int iterationCount, int dkLen)
    {
        byte[] S;
        byte[] dk;

        if (null == salt)
        {
            // A null salt is treated as empty, so only the 4-byte block index goes into the first
            // MAC round.
            S = new byte[0];
        }
        else
        {
            S = salt;
        }

        int hLen = prf.getMacSize();
        // Example: dkLen 40 with a 32-byte MAC gives l = 2 and rLen = 8, so 64 bytes are computed
        // and the first 40 are returned.
        int l = blockCount(dkLen, hLen);
        int rLen = dkLen - (l - 1) * hLen;

        dk = new byte[l * hLen];

        int offSet = 0;
        for (int i = 1; i <= l; i++)
        {
            computeBlock(dk, offSet, prf, S, iterationCount, i);

            offSet += hLen;
        }

        if (rLen < hLen)
        {
            byte[] tmp = new byte[dkLen];

            System.arraycopy(dk, 0, tmp, 0, dkLen);

            return tmp;
        }

        return dk;
    }

    public final void computeBlock(byte[] output, int outputOffset, MacEngine prf, byte[] S, int c, int blockIndex)
    {
        int hLen = prf.getMacSize();
        byte[] U = new byte[hLen];
        byte[] iBuf = new byte[(S.length + 4)];

        System.arraycopy(S, 0, iBuf, 0, S.length);
        writeInt(iBuf, S.length, blockIndex);

        for (int i = 0; i < c; i++)
        {
            // Each round feeds the previous MAC output back in and XORs it into U, so U ends as
            // the XOR of all c outputs.
            iBuf = prf.compute(iBuf);
            xor(U, iBuf);
        }

        System.arraycopy(U, 0, output, outputOffset, hLen);
    }

    public final void xor(byte[] dst, byte[] src)
    {
        for (int i = 0; i < dst.length; i++)
        {
            dst[i] ^= src[i];
        }
    }

    public final void updateMac(byte[] data)
    {
        if (null == this.mac)
        {
            this.mac = new HmacCalculator(this.params.getDigest());
        }

        this.mac.setKey(data);
    }

    public final int blockCount(int dkLen, int hLen)
    {
        int n = dkLen / hLen;

        if (dkLen % hLen > 0)
        {
            n++;
        }

        return n;
    }

    public byte[] generateKey(char[] password, int bitLength, boolean isV1)
    {
        if (null == password)
        {
            throw new NullPointerException();
        }

        // Keys the MAC with the password bytes; the isV1 flag is passed on to ByteEncoding.toBytes
        // unchanged.
        updateMac(ByteEncoding.toBytes(password, isV1));

        if (0 == bitLength)
        {
            // A requested length of 0 falls back to the MAC's output size.
            bitLength = mac.getMacSize();
        }

        return deriveKey(mac, params.getSalt(), params.getIterationCount(), bitLength);
    }

    public KeyMaterial getParams() {
        return params;
    }

    public void setParams(KeyMaterial params) {
        this.params = params;
    }

    public void setMac(MacEngine mac) {
        this.mac = mac;
    }
}
