// Stand-in for ML Kit's synthesized audio fragment (HMS ML SDK); the caller ignores it.
package com.huawei.hms.mlsdk.tts;

public class MLTtsAudioFragment {
}
