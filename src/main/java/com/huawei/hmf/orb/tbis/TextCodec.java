package com.huawei.hmf.orb.tbis;

/**
 * Turns call values into text and back.
 */
public interface TextCodec {
    <T> T toObject(String text, Class<T> type);

    String toText(Object value);
}
