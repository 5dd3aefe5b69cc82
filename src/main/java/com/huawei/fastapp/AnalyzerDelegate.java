/*
 * Wraps another CameraX analyzer for use with ImageAnalysis. Transform, resolution and
 * coordinate-system queries get the interface defaults and are not forwarded, so any overrides of
 * those in the wrapped analyzer are never consulted.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * Only analyze uses the wrapped analyzer, handing it the image; the other three methods are the
 * Analyzer interface's defaults.
 */
public final class AnalyzerDelegate implements ImageAnalysis.Analyzer {
    /**
     * Set once in the constructor; if it is null, the first frame makes analyze throw
     * NullPointerException.
     */
    public final ImageAnalysis.Analyzer analyzer;

    public AnalyzerDelegate(ImageAnalysis.Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void updateTransform(Matrix matrix) {
        ImageAnalysis.Analyzer.super.updateTransform(matrix);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public int getTargetCoordinateSystem() {
        return ImageAnalysis.Analyzer.super.getTargetCoordinateSystem();
    }

    @Override
    public final void analyze(ImageProxy image) {
        // The ImageProxy is not closed here, so the wrapped analyzer must close it before CameraX
        // delivers later frames.
        analyzer.analyze(image);
    }
}
