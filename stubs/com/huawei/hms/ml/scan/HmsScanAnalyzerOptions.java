// Stand-in for the scan kit's decode options: which code types to look for, and photo mode.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int mode;

    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScanBase.ALL_SCAN_TYPE;

        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int all = type;
            if (moreTypes != null) {
                for (int more : moreTypes) {
                    all |= more;
                }
            }
            mode = all == 0 ? HmsScanBase.ALL_SCAN_TYPE : all;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode, photoMode);
        }
    }
}
