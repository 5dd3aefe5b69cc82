/*
 * Mutable holder for a platform version's numeric code and display name, with plain getters and
 * setters.
 */
package com.huawei.fastapp;

public class PlatformVersion {
    /**
     * Defaults are 0 and null until set.
     */
    public int platformVersionCode;
    public String platformVersionName;

    public int getPlatformVersionCode(){return platformVersionCode;}
    public String getPlatformVersionName(){
        return platformVersionName;
    }
    public void setPlatformVersionCode(int platformVersionCode){
        this.platformVersionCode = platformVersionCode;
    }
    public void setPlatformVersionName(String platformVersionName){
        this.platformVersionName = platformVersionName;
    }
}
