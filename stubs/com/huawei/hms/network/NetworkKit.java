// Stand-in for the network kit's entry point: there is no native network stack to start, so init reports success.
package com.huawei.hms.network;

import android.content.Context;

public abstract class NetworkKit {
    public interface Callback {
        void onResult(boolean result);
    }

    public static void init(Context context, Callback callback, String options) {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
