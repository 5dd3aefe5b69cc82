// Stand-in for Baidu's web engine (outside code): a request the engine asks the app to answer.
package com.baidu.webkit.sdk;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
