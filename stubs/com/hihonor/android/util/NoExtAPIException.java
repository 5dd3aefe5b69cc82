// Stand-in for the ROM's exception thrown when an extension API is absent (a device API).
package com.hihonor.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
