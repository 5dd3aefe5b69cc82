/*
 * Operations a web chrome client offers for in-page video. They cover the full-screen container
 * and video view, orientation, playback and loading by URL, and entering or leaving full screen
 * with a FullscreenCallback. They also cover checking whether a URL should play and file chooser
 * handling matching WebChromeClient.
 */
package com.huawei.fastapp.webapp.component.webview.callback;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public interface VideoChromeClient {
    FrameLayout getVideoFullView();

    void setRequestedOrientation(int requestedOrientation);

    void addVideoView(View view);

    void removeVideoView();

    void pauseVideo();

    void playVideo(String url);

    void loadVideo(String url);

    void setFullscreenCallback(FullscreenCallback fullscreenCallback);

    boolean shouldPlayUrl(String url);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void enterFullscreen();

    void exitFullscreen();
}
