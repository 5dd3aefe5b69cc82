// Stand-in for the HMS WLAC SDK's description of the calling app: key attestation, certificate chain
// and source IP.
package com.huawei.hms.framework.wlac.wrap;

public class AppInfo {
    private String keyAtestation;

    private String deviceCertificate;

    private String sourceIp;

    public void setKeyAtestation(String keyAtestation) {
        this.keyAtestation = keyAtestation;
    }

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }
}
