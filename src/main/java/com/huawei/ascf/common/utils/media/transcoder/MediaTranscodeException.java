/*
 * Exception for transcode failures such as EGL setup errors; it is thrown without a throws clause,
 * so it is unchecked.
 */
package com.huawei.ascf.common.utils.media.transcoder;

import com.huawei.ascf.api.AscfException;

public class MediaTranscodeException extends AscfException {
    public MediaTranscodeException() {
        super();
    }

    public MediaTranscodeException(String msg) {
        super(msg);
    }

    public MediaTranscodeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public MediaTranscodeException(Throwable cause) {
        super(cause);
    }
}
