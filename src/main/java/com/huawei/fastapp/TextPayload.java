package com.huawei.fastapp;

/**
 * 提供payload文本
 *
 */
public final class TextPayload implements ContainerAtomNode {
    /** 值 */
    public final String value;

    /**
     * 生成文本payload
     *
     * @param value 值
     */
    public TextPayload(String value) {
        this.value = value;
    }

    /**
     * 读取剩余数据形成文本
     *
     * @param data 字节
     * @return 文本payload
     */
    public static TextPayload readFrom(ByteArrayReader data) {
        // Takes every remaining byte as the text, so the reader is left empty.
        return new TextPayload(data.readString(data.bytesLeft()));
    }

    @Override
    public int getType() {
        return 1852994675;
    }
}
