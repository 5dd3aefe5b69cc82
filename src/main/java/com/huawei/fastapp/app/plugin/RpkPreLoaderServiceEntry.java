package com.huawei.fastapp.app.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The pre-loader services RpkPreLoaderServiceEntry0-5: starting one brings up the process of the matching
 * RpkLoaderServiceEntry ahead of use. It serves no binder; each subclass only gives its process a service class.
 */
public class RpkPreLoaderServiceEntry extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
