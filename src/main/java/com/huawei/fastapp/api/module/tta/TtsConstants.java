/*
 * Numeric error codes sent in JS failure results, default pitch and rate values, the state names
 * sent in onttsstatechange events, and the two language codes that TextToAudioModule maps to fixed
 * locales.
 */
package com.huawei.fastapp.api.module.tta;

/**
 * TTS 相关常量定义
 */
public class TtsConstants {

    /**
     * 错误码
     */
    public interface ErrorCode {
        int ERROR_SYNTHESIS_FAILED = 1000;
        int ERROR_RESERVED_1001 = 1001;
        int ERROR_INIT_FAILED = 1002;
        int ERROR_TEXT_TOO_LONG = 1003;
        int ERROR_LANGUAGE_UNSUPPORTED = 1004;
        int ERROR_IO = 1005;
    }

    /**
     * 语速和音调默认值
     */
    public interface SpeechDefaults {
        float DEFAULT_PITCH = 1.0f;
        float DEFAULT_RATE = 1.0f;
    }

    /**
     * 语音状态常量
     */
    public interface UtteranceState {
        String ON_START = "onStart";
        String ON_DONE = "onDone";
        String ON_ERROR = "onError";
        String ON_STOP = "onStop";
    }

    /**
     * 语言代码常量
     */
    public interface LanguageCode {
        String LANG_EN_US = "en_US";
        String LANG_ZH_CN = "zh_CN";
    }
}
