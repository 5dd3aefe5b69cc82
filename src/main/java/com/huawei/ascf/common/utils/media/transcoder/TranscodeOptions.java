package com.huawei.ascf.common.utils.media.transcoder;

/**
 * The abstract class represent compress options
 */
public interface TranscodeOptions {

}
