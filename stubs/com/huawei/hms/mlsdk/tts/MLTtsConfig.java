// Stand-in for ML Kit's text-to-speech settings (HMS ML SDK): speed, volume, language and speaker.
package com.huawei.hms.mlsdk.tts;

public class MLTtsConfig {
    private float speed = 1;

    private float volume = 1;

    private String language;

    private String person;

    public MLTtsConfig setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public MLTtsConfig setVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public MLTtsConfig setLanguage(String language) {
        this.language = language;
        return this;
    }

    public MLTtsConfig setPerson(String person) {
        this.person = person;
        return this;
    }
}
