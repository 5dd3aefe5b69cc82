package com.huawei.fastapp;

/**
 * The host's audio adapter that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setAudioAdapter) outside the APK loader; nothing in this tree asks anything
 * of it beyond the AudioAdapter it is.
 */
public class AudioAdapterImpl extends AudioAdapter {
}
