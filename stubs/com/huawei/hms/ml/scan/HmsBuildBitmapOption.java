// Stand-in for the scan kit's code-image options: QR error correction and a logo drawn in the middle.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

public class HmsBuildBitmapOption {
    public enum ErrorCorrectionLevel {
        L, M, Q, H
    }

    public final ErrorCorrectionLevel errorCorrectionLevel;

    public final Bitmap logoBitmap;

    private HmsBuildBitmapOption(ErrorCorrectionLevel level, Bitmap logo) {
        this.errorCorrectionLevel = level;
        this.logoBitmap = logo;
    }

    /**
     * Only error correction and logo here; the scan kit's creator also sets margin and colors.
     */
    public static class Creator {
        private ErrorCorrectionLevel level = ErrorCorrectionLevel.L;

        private Bitmap logo;

        public Creator setQRErrorCorrection(ErrorCorrectionLevel level) {
            this.level = level;
            return this;
        }

        public Creator setQRLogoBitmap(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(level, logo);
        }
    }
}
