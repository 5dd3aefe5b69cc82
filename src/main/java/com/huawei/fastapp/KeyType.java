package com.huawei.fastapp;

/**
 * Type of a key: of a KeyData key pair (UNKNOWN until set), and of a suffix list entry that KeyPathParser
 * reads, told by the character that ends the entry (':' or ',' private, '!' or '?' registry).
 */
public enum KeyType {
    UNKNOWN(' ', ' '),
    PRIVATE(':', ','),
    REGISTRY('!', '?');

    private final char innerNodeCode;

    private final char leafNodeCode;

    KeyType(char innerNodeCode, char leafNodeCode) {
        this.innerNodeCode = innerNodeCode;
        this.leafNodeCode = leafNodeCode;
    }

    public static KeyType fromChar(char code) {
        for (KeyType value : values()) {
            if (value != UNKNOWN && (value.innerNodeCode == code || value.leafNodeCode == code)) {
                return value;
            }
        }
        throw new IllegalArgumentException("No enum corresponding to given code: " + code);
    }
}
