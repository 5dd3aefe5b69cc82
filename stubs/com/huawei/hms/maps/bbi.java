// Stand-in for the map renderer's (obfuscated) fade interval of a layer frame.
package com.huawei.hms.maps;

public class bbi {
    public final int fadeIn;
    public final int fadeOut;

    public bbi(int fadeIn, int fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }
}
