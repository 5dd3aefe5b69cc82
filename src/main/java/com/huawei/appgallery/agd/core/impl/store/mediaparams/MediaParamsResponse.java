package com.huawei.appgallery.agd.core.impl.store.mediaparams;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's media parameters for the native ads: whether ad apps download automatically, and per
 * ad slot how its requests are diverted (the slot's PPS slot id, whether it goes to PPS only or
 * prefers AppGallery, its ad switch).
 */
public class MediaParamsResponse {
    private int autoDownload;

    private List<SlotDiversionInfo> slotDivInfos = new ArrayList<>();

    public int getAutoDownload() {
        return autoDownload;
    }

    public List<SlotDiversionInfo> getSlotDivInfos() {
        return slotDivInfos;
    }

    /**
     * How the requests of one ad slot are diverted.
     */
    public static class SlotDiversionInfo {
        private String slotId;

        private String ppsSlotId;

        private int adSwitch;

        private boolean onlyPps;

        private boolean prefAG;

        public String getSlotId() {
            return slotId;
        }

        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        public String getPpsSlotId() {
            return ppsSlotId;
        }

        public void setPpsSlotId(String ppsSlotId) {
            this.ppsSlotId = ppsSlotId;
        }

        public void setAdSwitch(int adSwitch) {
            this.adSwitch = adSwitch;
        }

        public boolean isOnlyPps() {
            return onlyPps;
        }

        public void setOnlyPps(boolean onlyPps) {
            this.onlyPps = onlyPps;
        }

        public boolean isPrefAG() {
            return prefAG;
        }
    }
}
