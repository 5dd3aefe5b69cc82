package com.huawei.fastapp.distribute.tasks.processor;

import android.content.Context;

import com.huawei.fastapp.AppInfo5;
import com.huawei.fastapp.distribute.bean.RemoteDistributeProfile;

/**
 * The request that one download task hands along its interceptors (RealDownloadTask builds it from the
 * RpkDownloadRequest and the subpackage; the install and download interceptors read it): what to fetch (url, hash,
 * size), which package and subpackage it is, where to install it, the certificate checks and the timing profile.
 */
public class RequestChain {
    private final Context context;

    private String requestId;

    private String packageName;

    private String subpackageName;

    private String appPackageName;

    private String url;

    private String hash;

    private long blockSize;

    private boolean needUpdate;

    private boolean packageNeedUpdate;

    private AppInfo5 flag;

    private boolean check;

    private boolean background;

    private boolean ipDirect;

    private boolean retryable;

    private boolean reportProgress = true;

    private String certificate;

    private String dbCertificate;

    private String callerProcess;

    private String installPath;

    private boolean installToPackagePath;

    private boolean installToPackageDir;

    private SignInfo signInfo;

    private RemoteDistributeProfile profile;

    public RequestChain(Context context) {
        this.context = context;
        this.appPackageName = context == null ? null : context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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

    /**
     * The package name of the host app that downloads (a development host gets no size limit).
     */
    public String getAppPackageName() {
        return appPackageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(long blockSize) {
        this.blockSize = blockSize;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPackageNeedUpdate(boolean packageNeedUpdate) {
        this.packageNeedUpdate = packageNeedUpdate;
    }

    public AppInfo5 getFlag() {
        return flag;
    }

    public void setFlag(AppInfo5 flag) {
        this.flag = flag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The download step's name for {@link #isCheck()}: whether the package's certificate is checked.
     */
    public boolean isCertificateCheck() {
        return check;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isIpDirect() {
        return ipDirect;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isReportProgress() {
        return reportProgress;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getDbCertificate() {
        return dbCertificate;
    }

    public void setDbCertificate(String dbCertificate) {
        this.dbCertificate = dbCertificate;
    }

    public String getCallerProcess() {
        return callerProcess;
    }

    public void setCallerProcess(String callerProcess) {
        this.callerProcess = callerProcess;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public boolean isInstallToPackagePath() {
        return installToPackagePath;
    }

    public boolean isInstallToPackageDir() {
        return installToPackageDir;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public RemoteDistributeProfile getProfile() {
        return profile;
    }

    public void setProfile(RemoteDistributeProfile profile) {
        this.profile = profile;
    }

    /**
     * The profile record's name for {@link #getProfile()}: the timings of this download.
     */
    public RemoteDistributeProfile getDistributeProfile() {
        return profile;
    }

    /**
     * How an update is signed: a package that keeps its resources is installed over the old ones without backup.
     */
    public static class SignInfo {
        private final boolean keepResource;

        public SignInfo(boolean keepResource) {
            this.keepResource = keepResource;
        }

        public boolean isKeepResource() {
            return keepResource;
        }
    }
}
