// Stand-in for ML Kit's text-to-speech warning (HMS ML SDK); the caller only passes it on.
package com.huawei.hms.mlsdk.tts;

public class MLTtsWarn {
}
