/*
 * Holds a VideoCoverController so it can be passed as a VideoControlBar.ProgressSeekCallback.
 */
package org.cocos2dx.lib;

public final class DelegateWrapper implements VideoControlBar.ProgressSeekCallback {

    public final VideoCoverController delegate;

    public DelegateWrapper(VideoCoverController delegate){
        this.delegate = delegate;
    }
}
