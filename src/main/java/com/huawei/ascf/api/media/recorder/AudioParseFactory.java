/*
 * Maps a recorder format name to its parameter rules; any name other than wav, mp3 or pcm gets the
 * AAC rules, and a null name throws NullPointerException.
 */
package com.huawei.ascf.api.media.recorder;

abstract class AudioParseFactory {
    public static AudioParamsParse createParser(String formatName) {
        switch (formatName) {
            case "wav":
                return new RecorderAudioParamsParse.WAVAudioParamsParse();
            case "mp3":
                return new RecorderAudioParamsParse.MP3AudioParamsParse();
            case "pcm":
                return new RecorderAudioParamsParse.PCMAudioParamsParse();
            default:
                return new RecorderAudioParamsParse.AACAudioParamsParse();
        }
    }
}
