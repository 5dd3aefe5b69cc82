/*
 * Derives a key from a password in the PBKDF2 style. deriveKey turns the chars into bytes and keys
 * the PRF, creating an HMAC from the cipher parameters' algorithm if none is set. processBlocks
 * then computes ceil(dkLen/hLen) blocks through processBlock, joins them and truncates the result
 * to dkLen. Salt and iteration count come from cipherParams, and the prf field is shared state
 * that is rekeyed on every derivation.
 */
package com.huawei.fastapp;

public class ModeOfOperation {
    public BlockCipher cipherParams;
    public MacEngine prf;

    public ModeOfOperation(BlockCipher cipherParams) {
        this(cipherParams,null);
    }

    public ModeOfOperation(BlockCipher cipherParams,MacEngine prf) {
        this.cipherParams = cipherParams;
        this.prf = prf;
    }

    /**
     * write int data
     * @param dest target
     * @param offset offset of obj buffer
     * @param v input value
     */
    public void writeInt(byte[] dest, int offset, int v) {
        // Writes v as 4 big-endian bytes. For example, v=258 gives 0, 0, 1, 2.
        dest[offset] = (byte) (v / (1 << 24));
        dest[offset + 1] = (byte) (v / (1 << 16));
        dest[offset + 2] = (byte) (v / (1 << 8));
        dest[offset + 3] = (byte) v;
    }

    public final int blockCount(int dkLen, int hLen) {
        // Ceiling division. For example, dkLen 40 with hLen 32 gives 1 + 1 = 2 blocks.
        int r = dkLen % hLen > 0 ? 1 : 0;
        return dkLen / hLen + r;
    }

    public final byte[] processBlocks(MacEngine prf, byte[] salt, int v, int dkLen){
        byte[] saltYes;
        // A null salt is treated as an empty salt.
        if(salt == null){
            saltYes = new byte[0];
        }else{
            saltYes = salt;
        }
        int hLen = prf.getMacLength();
        int n = blockCount(dkLen,hLen);
        // Bytes needed from the final block. For example, 40 - 32*1 = 8.
        int last = dkLen - hLen * (n - 1);

        byte[] ret = new byte[n * hLen];
        int pos = 0;
        for(int row = 1;row <= n;row++){
            processBlock(ret,pos,prf,saltYes,v,row);
            pos += hLen;
        }

        // Truncates only when the last block is partial; for example, 64 bytes become 40. When
        // dkLen is an exact multiple of hLen, the full buffer is returned.
        if(last < hLen){
            byte[] res2 = new byte[dkLen];
            System.arraycopy(ret,0,res2,0,dkLen);
            return res2;
        }
        return ret;
    }

    public final void processBlock(byte[] ret, int pos, MacEngine prf, byte[] saltYes, int icnt, int row) {
        int hLen = prf.getMacLength();
        byte[] T = new byte[hLen];

        byte[] ui;
        // The first PRF input is the salt followed by the 4-byte block index, which starts at 1.
        ui = new byte[saltYes.length + 4];
        System.arraycopy(saltYes,0,ui,0,saltYes.length);
        writeInt(ui,saltYes.length,row);

        // Each PRF output feeds the next round and is XORed into T. An iteration count of 0 leaves
        // the block all zeros.
        for(int i = 0;i < icnt;i++){
            ui = prf.compute(ui);
            xorInto(T,ui);
        }
        System.arraycopy(T,0,ret,pos,hLen);
    }

    /**
     * XOR src value into obj.
     *
     * @param obj target
     * @param src src data
     */
    public final void xorInto(byte[] obj, byte[] src) {
        // Loops over obj's length, so src must be at least that long.
        for(int i = 0;i < obj.length;i++){
            obj[i] ^= src[i];
        }
    }

    /**
     * Creates the PRF only when none has been set, but rekeys it with the password on every call.
     */
    public final void initPrf(byte[] password) {
        if (prf == null) {
            prf = new HmacCalculator(cipherParams.getAlgorithm());
        }
        prf.initKey(password);
    }

    public byte[] deriveKey(char[] password,int dklen,boolean passwordInAscII) {
        // A null password throws before the PRF is touched.
        if (password == null) {
            throw new NullPointerException();
        }
        byte[] passwordBytes = PasswordChars.toBytes(password,passwordInAscII);
        initPrf(passwordBytes);

        // A dklen of 0 means one MAC length of output.
        return processBlocks(prf,cipherParams.getSalt(),cipherParams.getIterationCount(),dklen == 0 ? prf.getMacLength():dklen);
    }

    public BlockCipher getCipherParams() {
        return cipherParams;
    }

    public void setCipherParams(BlockCipher cipherParams) {
        this.cipherParams = cipherParams;
    }

    public void setPrf(MacEngine prf) {
        this.prf = prf;
    }

}
