package com.huawei.hmf.dynamicmodule.manager.impl;

/**
 * One version of a dynamic module as the update service describes it (clientModuleInfo): where to download it,
 * its size, and its SHA-256 (URL-safe Base64 of the digest) with the certificate and signature over that digest.
 */
public class ModuleInfo {
    @JsonField("moduleId")
    public String moduleId = "";

    @JsonField("modulePkg")
    public String modulePkg = "";

    @JsonField("versionName")
    public String versionName = "";

    @JsonField("versionCode")
    public int versionCode;

    @JsonField("downUrl")
    public String downUrl = "";

    @JsonField("fileSize")
    public long fileSize;

    @JsonField("sha256")
    public String sha256 = "";

    @JsonField("cert")
    public String cert = "";

    @JsonField("signature")
    public String signature = "";

    /**
     * The same name for every attempt at one version, so a broken download resumes from its temp file.
     */
    public String tempFileName() {
        return modulePkg + "_" + versionCode;
    }
}
