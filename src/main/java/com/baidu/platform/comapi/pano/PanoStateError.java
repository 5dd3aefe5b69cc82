package com.baidu.platform.comapi.pano;

/**
 * Why a panorama request failed (the reasons that PanoInfo carries; no code names one yet).
 */
public enum PanoStateError {
}
