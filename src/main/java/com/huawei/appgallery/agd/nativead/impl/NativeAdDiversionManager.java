/*
 * Process-wide cache of per-slot diversion info from the media-params response. The init task and
 * NativeAdCreator's query callback fill it, and it is read each time a load starts. The singleton
 * is created lazily under a static lock, and the instance methods synchronize on the instance, so
 * a replace and a lookup never interleave.
 */
package com.huawei.appgallery.agd.nativead.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.core.impl.store.mediaparams.MediaParamsResponse;

import java.util.ArrayList;
import java.util.List;

public class NativeAdDiversionManager {
    private static final Object lock = new Object();

    private static NativeAdDiversionManager instance;

    /**
     * Stays false until a non-null list arrives, and until then every lookup returns null.
     */
    private boolean hasDiversionInfos;

    private List<MediaParamsResponse.SlotDiversionInfo> diversionInfos;


    private NativeAdDiversionManager(){
        diversionInfos = new ArrayList<>();
        hasDiversionInfos = false;
    }

    public static NativeAdDiversionManager getInstance() {
        synchronized (lock){
            if (instance == null){
                instance = new NativeAdDiversionManager();
            }

            return instance;
        }

    }

    public synchronized MediaParamsResponse.SlotDiversionInfo getDiversionInfo(@NonNull String slotId){
        if (!hasDiversionInfos){
            return null;
        }

        for (MediaParamsResponse.SlotDiversionInfo diversionInfo: diversionInfos){
            // Linear scan returning the first matching entry, so when two entries share a slot id
            // the earlier one wins.
            if (diversionInfo.getSlotId().equals(slotId)){
                return diversionInfo;
            }
        }

        return null;
    }

    public synchronized void setDiversionInfos(List<MediaParamsResponse.SlotDiversionInfo> diversionInfos){
        // A null list is ignored and leaves the previous entries in place. Otherwise the entries
        // are copied into this manager's own list, replacing the old ones, and an empty list makes
        // every lookup return null.
        if (diversionInfos != null) {
            this.hasDiversionInfos = true;
            this.diversionInfos.clear();
            this.diversionInfos.addAll(diversionInfos);
        }
    }
}
