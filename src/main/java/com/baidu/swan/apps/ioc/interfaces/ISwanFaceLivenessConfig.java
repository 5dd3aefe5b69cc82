/*
 * One-method host hook that returns a license id string for the face liveness feature.
 */
package com.baidu.swan.apps.ioc.interfaces;

public interface ISwanFaceLivenessConfig {

    /**
     * 获取百度人脸识别的 licenseId
     */
    String getHostFaceLicenseId();

}
