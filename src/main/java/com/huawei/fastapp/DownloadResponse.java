package com.huawei.fastapp;

import java.io.File;
import java.util.List;

import kotlin.Pair;
import okhttp3.Response;

/**
 * What one download task's interceptors hand back (InstallInterceptor, DownloadInterceptor and the fetch step fill
 * it; RealDownloadTask turns it into RpkShareData): the result code (0 success), the downloaded file and where it
 * was installed, the package's name, version, signature, hash and certificate, and for a new-type subpackage its
 * certificate pair.
 */
public class DownloadResponse {
    private int resultCode;

    private String packageName;

    private String subpackageName;

    private String versionName;

    private long versionCode;

    private String signature;

    private String hash;

    private String certificate;

    private int certificateStatus = -1;

    private boolean certificateUpdated;

    private List<Pair<Integer, String>> subCerts;

    private RpkType rpkType = RpkType.RPK_TYPE_UNKNOWN;

    private File file;

    private long fileSize;

    private long certificateTTL = -1L;

    private String installPath;

    private boolean keepFile;

    private boolean local;

    private PreRead preRead;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSubpackageName() {
        return subpackageName;
    }

    public void setSubpackageName(String subpackageName) {
        this.subpackageName = subpackageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The package's signing certificate (its SHA-256 hex), which the certificate checks read as the certificate.
     */
    public void setSignature(String signature) {
        this.signature = signature;
        this.certificate = signature;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /**
     * 1: the stored certificate is to be replaced by the new one; 0: a certificate conflict; -1: not checked.
     */
    public int getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(int certificateStatus) {
        this.certificateStatus = certificateStatus;
        this.certificateUpdated = certificateStatus == 1;
    }

    public boolean isCertificateUpdated() {
        return certificateUpdated;
    }

    public List<Pair<Integer, String>> getSubCerts() {
        return subCerts;
    }

    public void setSubCerts(List<Pair<Integer, String>> subCerts) {
        this.subCerts = subCerts;
    }

    public RpkType getRpkType() {
        return rpkType;
    }

    public void setRpkType(RpkType rpkType) {
        this.rpkType = rpkType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * When the package's signing certificate expires (ms since the epoch), -1 when unknown; the download task hands it
     * on as the share data's certificateTTL (the first commit's call read it as downloadTime).
     */
    public long getCertificateTTL() {
        return certificateTTL;
    }

    public void setCertificateTTL(long certificateTTL) {
        this.certificateTTL = certificateTTL;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    /**
     * A local file (a file: url) is kept after install; a downloaded temporary file is deleted.
     */
    public boolean isKeepFile() {
        return keepFile || local;
    }

    public void setKeepFile(boolean keepFile) {
        this.keepFile = keepFile;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public PreRead getPreRead() {
        return preRead;
    }

    public void setPreRead(PreRead preRead) {
        this.preRead = preRead;
    }

    /**
     * The first bytes of a download read ahead to tell the package type, with the response they came from.
     */
    public static class PreRead {
        private byte[] buffer;

        private int readLength;

        private Response response;

        public byte[] getBuffer() {
            return buffer;
        }

        public void setBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        public int getReadLength() {
            return readLength;
        }

        public void setReadLength(int readLength) {
            this.readLength = readLength;
        }

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }
}
