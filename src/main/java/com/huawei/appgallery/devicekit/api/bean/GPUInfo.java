package com.huawei.appgallery.devicekit.api.bean;

/**
 * The GL renderer, vendor and version of the device's GPU and its DCCO version, as read from GL and kept in
 * the device kit's preferences.
 */
public class GPUInfo {

    private String glRenderer;

    private String glVendor;

    private String glVersion;

    private String gpuDccoVersion;

    /** True when the DCCO version of the system differs from the stored one. */
    private boolean dccoVersionChanged;

    public String getGlRenderer() {
        return glRenderer;
    }

    public void setGlRenderer(String glRenderer) {
        this.glRenderer = glRenderer;
    }

    public String getGlVendor() {
        return glVendor;
    }

    public void setGlVendor(String glVendor) {
        this.glVendor = glVendor;
    }

    public String getGlVersion() {
        return glVersion;
    }

    public void setGlVersion(String glVersion) {
        this.glVersion = glVersion;
    }

    public String getGpuDccoVersion() {
        return gpuDccoVersion;
    }

    public void setGpuDccoVersion(String gpuDccoVersion) {
        this.gpuDccoVersion = gpuDccoVersion;
    }

    public boolean isDccoVersionChanged() {
        return dccoVersionChanged;
    }

    public void setDccoVersionChanged(boolean dccoVersionChanged) {
        this.dccoVersionChanged = dccoVersionChanged;
    }
}
