/*
 * Installs a package archive after the rest of the download chain has produced it. The request is
 * passed on first, and only a result code of 0 leads to unzipping the temporary file into a
 * directory chosen by resolveInstallDir. Requests with no install path, no package name and
 * neither install-to flag are completed by renameToPackage, which reads the package name from the
 * unzipped manifest.json, checks the certificate against the installed record and moves the tree
 * into that package's resource directory. The outcome is reported through the response's result
 * code and install path, and the temporary archive is deleted unless isKeepFile() is set.
 */
package com.huawei.fastapp

import android.content.Context
import android.text.TextUtils
import com.huawei.fastapp.app.databasemanager.FastAppDBManager
import com.huawei.fastapp.distribute.tasks.processor.RequestChain
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.utils.QAFileUtils
import java.io.File

class InstallInterceptor : Interceptor3 {
    override fun intercept(chain: Interceptor3.Chain): DownloadResponse {
        // Later interceptors do the download first, and any nonzero code they return is passed
        // back untouched.
        val response: DownloadResponse = chain.proceed(chain.request())

        if (response.getResultCode() != 0) {
            return response
        }

        val req = chain.request()
        DistributeProfileRecord.instance.onInstallStart(req)
        val tmpFile = response.getFile()
        val destDir = resolveInstallDir(chain.request())

        if (TextUtils.isEmpty(destDir)) {
            FastLogUtils.iF(TAG, "Failed to obtain the installation directory.")
            response.setResultCode(2)
            return response
        }

        // The third argument is an empty string; a null result sets result code 2.
        val packageFile = UnzipUtils.unzip(tmpFile, destDir, "")
        if (packageFile == null) {
            FastLogUtils.iF(TAG, "Failed to unzip the package.")
            response.setResultCode(2)
            return response
        }

        // requests without a target path or package name are placed by the package name of their manifest
        if (renameToPackage(req, packageFile, response, tmpFile)) {
            // renameToPackage has already set the code and install path and cleaned up. Returning
            // here stops the ending below from replacing its install path with destDir.
            return response
        }

        DistributeProfileRecord.instance.onInstallEnd(req)
        if (!response.isKeepFile()) {
            UnzipUtils.deleteRecursively(tmpFile)
        }

        // This is the success path for requests that named a target, with destDir as the install
        // path.
        response.setResultCode(0)
        response.setInstallPath(destDir)
        return response
    }

    /**
     * Resolves the directory the downloaded package is installed into.
     *
     * @param chainReq RequestChain
     * @return package dir path
     */
    private fun resolveInstallDir(chainReq: RequestChain): String? {
        // Precedence: an explicit install path, then the temp directory when there is no package
        // name, then the package-path flag, then the package-dir flag, and finally the resource
        // directory.
        if (!chainReq.getInstallPath().isNullOrEmpty()) {
            return chainReq.getInstallPath()
        }

        if (chainReq.getPackageName() == null) {
            // No-source requests end up here, so they unzip into the temp path before
            // renameToPackage moves them.
            return DownloadUtils.getTempPath(chainReq.getContext())
        }
        val context = chainReq.getContext()
        val packagePath = chainReq.getPackageName()
        if (chainReq.isInstallToPackagePath()) {
            return DownloadUtils.getPackagePath(context, packagePath)
        }
        if (chainReq.isInstallToPackageDir()) {
            return DownloadUtils.getPackageDirPath(context, packagePath)
        }

        val resDir = FastappDirUtils.getResourceDir(context, packagePath, false)
        // The existing resource directory is reused without clearing when there is no sign info,
        // when keep-resource is set, or when the subpackage is neither null nor "base". For
        // example, subpackage "pay" keeps the old files.
        val sign = chainReq.getSignInfo() ?: return resDir.canonicalPath
        if (sign.isKeepResource()) return resDir.canonicalPath
        if (chainReq.getSubpackageName() != null && chainReq.getSubpackageName() != "base") {
            return resDir.canonicalPath
        }

        // Old resources are backed up and then deleted, so the unzip starts from an empty
        // directory. packagePath cannot be null here because a null name returned earlier.
        if (resDir.exists()) {
            PackageBackupManager.backupSource(context, packagePath!!)
            UnzipUtils.deleteRecursively(resDir)
        }

        return resDir.canonicalPath
    }

    /**
     * Returns null when there is no directory, no manifest or an invalid package name. Otherwise
     * it returns the name with the moved path, and the path is null if the move failed.
     */
    private fun parseManifest(context: Context, appPathFile: File?): Pair<String, String?>? {
        if (appPathFile == null) {
            return null
        }
        val manifestFile = File(appPathFile.canonicalPath + File.separator + "manifest.json")
        if (!manifestFile.exists()) {
            return null
        }

        val packageName = AppConfigParser.parsePackageName(context, QAFileUtils.loadFileOrAsset(manifestFile.canonicalPath, context))

        if (packageName == null || packageName.isEmpty() || !RpkUtils.isValidPackageName(packageName)) {
            FastLogUtils.eF(TAG, "cannot get packageName from manifest for format error.")
            return null
        }

        return Pair(packageName, moveToPackagePath(context, packageName, appPathFile))
    }

    private fun readPackageName(context: Context, appPathFile: File): String? {
        val manifestFile = File(appPathFile.canonicalPath + File.separator + "manifest.json")
        if (!manifestFile.exists()) {
            return null
        }
        return AppConfigParser.parsePackageName(context, QAFileUtils.loadFileOrAsset(manifestFile.canonicalPath, context))
    }

    /**
     * Any existing resource directory for the package is deleted before the rename, even if the
     * rename then fails.
     */
    private fun moveToPackagePath(context: Context, packageName: String, appPathFile: File?): String? {
        val destFile = FastappDirUtils.getResourceDir(context, packageName, false)
        if (destFile.exists()) {
            UnzipUtils.deleteRecursively(destFile)
        }

        if (appPathFile?.renameTo(destFile) == true) {
            return FileUtils2.getCanonicalPathOrNull(destFile)
        }

        return null
    }

    /**
     * All four conditions must hold; a request with only a package name is not no-source.
     */
    private fun isNoSource(chainReq: RequestChain): Boolean {
        return (!chainReq.isInstallToPackageDir() && !chainReq.isInstallToPackagePath()
                && (chainReq.getInstallPath().isNullOrEmpty()) && (chainReq.getPackageName().isNullOrEmpty()))
    }

    @Suppress("ReturnCount")
    private fun checkCertificate(context: Context, packageName: String?, certificate: String?, isCheck: Boolean = true): Boolean {
        if (packageName.isNullOrEmpty()) return true
        if (!isCheck) return true

        // for empty local pkg info, means no app installed with same package name, return true
        val pkgInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName) ?: return true

        // no certificate hash recorded for the installed package, accept
        if (pkgInfo.getCertificateHash().isNullOrEmpty()) {
            return true
        }

        return pkgInfo.getCertificateHash() == certificate
    }

    /**
     * Moves the unzipped package to the path of the package name read from its manifest.
     * @return true if the request has no target path or package name and was handled here, else false.
     */
    private fun renameToPackage(
            chainReq: RequestChain,
            unzippedFile: File,
            response: DownloadResponse,
            tmpFile: File
    ): Boolean {
        if (!isNoSource(chainReq)) {
            return false
        }

        // This check runs before anything is moved, so a mismatch (code 8) deletes only the
        // unzipped tree and leaves the installed directory intact.
        val manifestPkg = readPackageName(chainReq.getContext(), unzippedFile)
        if (!checkCertificate(chainReq.getContext(), manifestPkg, response.getCertificate(), chainReq.isCheck())) {
            response.setPackageName(manifestPkg)
            response.setResultCode(8)
            UnzipUtils.deleteRecursively(unzippedFile)
            if (!response.isKeepFile()) {
                UnzipUtils.deleteRecursively(tmpFile)
            }
            DistributeProfileRecord.instance.onInstallEnd(chainReq)
            return true
        }

        // parseManifest reads and validates the manifest again and also moves the tree.
        val pkgInfo = parseManifest(chainReq.getContext(), unzippedFile) ?: kotlin.run {
            response.setResultCode(12)
            MaintainDataReporter.getInstance().reportCustomEvent(chainReq.getContext(), "rename null", "")
            UnzipUtils.deleteRecursively(unzippedFile)
            if (!response.isKeepFile()) {
                UnzipUtils.deleteRecursively(tmpFile)
            }
            DistributeProfileRecord.instance.onInstallEnd(chainReq)
            return true
        }

        // The move failed; unlike the branch above, the unzipped tree is not deleted here.
        val destPath = pkgInfo.second ?: kotlin.run {
            response.setResultCode(12)
            if (!response.isKeepFile()) {
                UnzipUtils.deleteRecursively(tmpFile)
            }
            DistributeProfileRecord.instance.onInstallEnd(chainReq)
            return true
        }

        if (pkgInfo.first != null) {
            response.setPackageName(pkgInfo.first)
            // The request is updated as well as the response, with the name read from the
            // manifest.
            chainReq.setPackageName(pkgInfo.first)
            response.setInstallPath(destPath)

            // check certificate
            if (!checkCertificate(chainReq.getContext(), response.getPackageName(), response.getCertificate(), chainReq.isCheck())) {
                response.setResultCode(8)
                if (!response.isKeepFile()) {
                    UnzipUtils.deleteRecursively(tmpFile)
                }
                DistributeProfileRecord.instance.onInstallEnd(chainReq)
                return true
            }
        }

        // No result code is set here, so the response keeps the 0 that intercept checked.
        DistributeProfileRecord.instance.onInstallEnd(chainReq)
        if (!response.isKeepFile()) {
            UnzipUtils.deleteRecursively(tmpFile)
        }
        return true
    }

    companion object {
        @JvmField
        val TAG: String = "InstallInterceptor"
    }
}
