package com.huawei.fastapp;

import com.google.gson.Gson;

import java.util.List;

/**
 * Body of the agreement server's version query (ASGetVersionRequest): the agreements asked about and the version.
 * The rest client posts a body as its toString(), so that is the JSON form.
 */
public class VersionRequestBody {
    private List<AgreementInfo> agrInfo;

    private String version;

    public List<AgreementInfo> getAgrInfo() {
        return agrInfo;
    }

    public void setAgrInfo(List<AgreementInfo> agrInfo) {
        this.agrInfo = agrInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
