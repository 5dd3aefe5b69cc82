/*
 * Writes a download into the file passed to the superclass, on behalf of a VideoCoverController.
 * Progress and success do nothing, and start and retry defer to the superclass. On failure the
 * message is cut down to "404" for that status, or to the disk-full phrase when the error text
 * contains it.
 */
package org.cocos2dx.lib;

import android.text.TextUtils;

import com.cocos.loopj.android.http.aj;
import com.cocos.loopj.android.http.o;

import java.io.File;

final class FileResponseHandler extends aj {

    FileResponseHandler(VideoCoverController vc, File file) {
        super(file);
        owner = vc;
    }

    @Override
    public final void onProgress(int current, int total) {
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onRetry(int retryNo) {
        super.onRetry(retryNo);
    }

    @Override
    public final void onSuccess(int statusCode, o[] headers, File file) {
    }

    @Override
    public final void onFailure(int statusCode, o[] headers, Throwable error, File file) {
        String msg = (error != null ? error.getMessage() : "");
        if (statusCode == 404) msg = "404";
        else if (msg != null && msg.contains("No space left on device"))
            msg = "No space left on device";

        TextUtils.isEmpty(msg);
    }

    final VideoCoverController owner;
}
