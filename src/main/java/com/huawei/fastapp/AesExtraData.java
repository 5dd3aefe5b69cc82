/*
 * Holds the settings of the AES extra-data record for an encrypted zip entry. The constructor tags
 * the record with the AES header id and fills every field with a default. The getters and setters
 * then read or replace those fields one at a time, with no checks and no link between the fields.
 */
package com.huawei.fastapp;

/**
 * This class is used to specify the properties of a file, compressed by AES method.
 */
public class AesExtraData extends BaseModel {
    public int version;
    public String vendorId;
    public AesKeyStrength keyStrength;
    public AesVersion encryptionMode;
    public CompressionMethod2 compressionMethod;

    /**
     * Callers that only need the defaults can use the new object as is and override single fields
     * through the setters afterwards.
     */
    public AesExtraData() {
        // Giving default values here.
        setHeaderId(ZipHeaderId.AES_EXTRA_DATA_RECORD);
        version = 0x0007;
        encryptionMode = AesVersion.TWO;
        vendorId = "AE";
        keyStrength = AesKeyStrength.KEY_STRENGTH_256;
        compressionMethod = CompressionMethod2.DEFLATE;
    }

    public AesKeyStrength getKeyStrength() {
        return keyStrength;
    }

    public AesVersion getEncryptionMode() {
        return encryptionMode;
    }

    public CompressionMethod2 getCompressionMethod() {
        return compressionMethod;
    }

    public int getVersion() {
        return version;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setKeyStrength(AesKeyStrength keyStrength) {
        this.keyStrength = keyStrength;
    }

    public void setEncryptionMode(AesVersion encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public void setCompressionMethod(CompressionMethod2 compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
}
