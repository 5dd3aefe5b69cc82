/*
 * Holder pairing a charset with a block size and an on/off switch; all three fields are final, set
 * once in the constructor, and neither value is checked.
 */
package com.huawei.fastapp;

import java.nio.charset.Charset;

public class EncodingConfig {
    public final int blockSize;
    public final boolean enabled;
    public final Charset charset;

    public int getBlockSize() {
        return blockSize;
    }

    public Charset getCharset() {
        return charset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EncodingConfig(Charset charset, int blockSize, boolean enabled) {
        this.charset = charset;
        this.blockSize = blockSize;
        this.enabled = enabled;
    }
}
