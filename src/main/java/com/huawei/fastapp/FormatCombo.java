/*
 * Holds a capture format and an analysis format as a SizeSpecs.SizeSpec. The analysis format is
 * exposed as the width and the capture format as the height, so the pair can be compared with
 * other size specs.
 */
package com.huawei.fastapp;

public final class FormatCombo extends SizeSpecs.SizeSpec {
    public final int captureFormat;
    public final int analysisFormat;

    public FormatCombo(
            int captureFormat, int analysisFormat) {
        this.captureFormat = captureFormat;
        this.analysisFormat = analysisFormat;
    }

    @Override
    public int getWidth() {
        return analysisFormat;
    }

    @Override
    public int getHeight() {
        return captureFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SizeSpecs.SizeSpec) {
            SizeSpecs.SizeSpec that = (SizeSpecs.SizeSpec) o;
            // Equality goes through getHeight and getWidth, so any SizeSpec whose height equals
            // captureFormat and whose width equals analysisFormat is equal to this one.
            return (this.captureFormat == that.getHeight()) &&
                    this.analysisFormat == that.getWidth();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiply-and-xor hashing over captureFormat and then analysisFormat, using the same two
        // fields as equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= captureFormat;
        h$ *= 1000003;
        h$ ^= analysisFormat;
        return h$;
    }

    @Override
    public String toString() {
        return "FormatCombo{"
                + "imageCaptureFormat=" + captureFormat + ", "
                + "imageAnalysisFormat=" + analysisFormat
                + "}";
    }
}
