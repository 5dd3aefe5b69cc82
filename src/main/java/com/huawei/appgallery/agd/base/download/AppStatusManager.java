package com.huawei.appgallery.agd.base.download;

import com.huawei.appgallery.agd.base.api.DownloadStatus;
import com.huawei.appgallery.agd.base.api.IAppStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners that follow the download and install status of the apps the ads offer, and
 * answers the status of one package. The store's download service that would report the changes is
 * not part of this app, so a package's status stays the initial one (status 0, progress 0).
 */
public final class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private final List<IAppStatusListener> listeners = new CopyOnWriteArrayList<>();

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void addListener(IAppStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IAppStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Never null: the status of the package, initial while no download of it is known.
     */
    public DownloadStatus getDownloadStatus(String packageName) {
        DownloadStatus status = new DownloadStatus();
        status.packageName = packageName;
        return status;
    }
}
