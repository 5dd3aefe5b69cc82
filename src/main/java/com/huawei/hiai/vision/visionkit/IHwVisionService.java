/*
 * Declares the vision engine service's binder calls as the detectors use them. There are engine
 * lifecycle calls keyed by an integer engine type, and detection calls that take a bitmap, a
 * bitmap list, a video path or a parameter bundle and return an AnnotateResult. It extends
 * IInterface but declares no Stub, so HwVisionManager gets it only through queryLocalInterface on
 * the bound binder.
 */
package com.huawei.hiai.vision.visionkit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hiai.vision.visionkit.common.EngineInfo;
import com.huawei.hiai.vision.visionkit.internal.AnnotateResult;
import com.huawei.hiai.vision.visionkit.internal.Feature;

import java.util.List;

/**
 * The vision engine service's binder interface, as the detectors call it (the engine hands it in).
 */
public interface IHwVisionService extends IInterface {
    /**
     * loadEngine, startEngine, stopEngine and getEngineInfo all address an engine by the same int
     * engineType.
     */
    int loadEngine(int engineType) throws RemoteException;

    boolean startEngine(int engineType) throws RemoteException;

    boolean stopEngine(int engineType) throws RemoteException;

    EngineInfo getEngineInfo(int engineType) throws RemoteException;

    AnnotateResult visionDetectImage(Bitmap bitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectImages(List<Bitmap> bitmaps, Feature feature, IVisionCallback callback)
        throws RemoteException;

    AnnotateResult visionMultiDetect(Bitmap bitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectFaces(Bitmap bitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectTexts(Bitmap bitmap, Feature feature, IVisionCallback callback) throws RemoteException;

    AnnotateResult visionDetectVideo(String path, Feature feature, IVisionCallback callback) throws RemoteException;

    /**
     * Stopping video detection takes an array of paths and no callback, and reports only success
     * or failure.
     */
    boolean visionStopDetectVideo(String[] paths, Feature feature) throws RemoteException;

    /**
     * The continue and stop calls for video analysis and parsing take a Bundle of parameters in
     * place of a Feature.
     */
    AnnotateResult visionDetectVideoAnalysisContinue(String path, Bundle param, IVisionCallback callback)
        throws RemoteException;

    AnnotateResult visionDetectVideoAnalysisStop(String path, Bundle param, IVisionCallback callback)
        throws RemoteException;

    AnnotateResult visionDetectVideoParsingContinue(String path, Bundle param, IVisionCallback callback)
        throws RemoteException;

    AnnotateResult visionDetectVideoParsingStop(String path, Bundle param, IVisionCallback callback)
        throws RemoteException;
}
