// Stand-in for the maker's skin SDK error: thrown when the skinner is used before it is set up.
package com.huawei.skinner.util;

public class SkinnerException extends RuntimeException {
    public SkinnerException(String message) {
        super(message);
    }
}
