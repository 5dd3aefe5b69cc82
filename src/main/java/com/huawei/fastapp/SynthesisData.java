package com.huawei.fastapp;

/**
 * What one text-to-audio request asks for: the language, the text, and the pitch and rate of the voice.
 */
public class SynthesisData {
    private final String lang;

    private final String content;

    private final float pitch;

    private final float rate;

    public SynthesisData(String lang, String content, float pitch, float rate) {
        this.lang = lang;
        this.content = content;
        this.pitch = pitch;
        this.rate = rate;
    }

    public String getLang() {
        return lang;
    }

    public String getContent() {
        return content;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRate() {
        return rate;
    }
}
