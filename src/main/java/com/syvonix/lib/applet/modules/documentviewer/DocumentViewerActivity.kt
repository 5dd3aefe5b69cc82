/*
 * Shows a local document inside an embedded TBS reader view, or hands it to another app through an
 * ACTION_VIEW intent. onCreate starts plugin initialization, and only when the X5 core reports
 * ready is the reader view attached and the intent's "filePath" and "fileExt" extras opened. If
 * installation fails, initialization is retried until three attempts have been made. If the reader
 * cannot take the extension, or later reports an error through its callback, the file goes to a
 * system app instead. Both paths copy the file into cacheDir first.
 */
package com.syvonix.lib.applet.modules.documentviewer

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.file.FileMimeUtils
import com.syvonix.lib.applet.internal.plugin.EmbeddedPluginInitializer
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.base.BaseSwipeBackActivity
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.provider.FinAppletFileProvider
import com.syvonix.lib.applet.utils.FileCopier
import com.syvonix.lib.applet.utils.FileDownloader
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

@Deprecated("")
class DocumentViewerActivity : BaseSwipeBackActivity(), TbsReaderView.ReaderCallback {

    companion object {
        private val fileDownloader by lazy { FileDownloader() }
    }

    /**
     * Counts initTbs calls. onInstallFinish retries only while this is below 3, so there are at
     * most three attempts before the failure tip is shown.
     */
    private var retryCount = 0
    /**
     * Ensures the reader view is added to the frame only once, even if openFromIntent runs again.
     */
    private var hasOpened = false

    private val tbsInitializer by lazy {
        EmbeddedPluginInitializer(this)
    }

    private val tbsReaderView by lazy {
        TbsReaderView(this, this)
    }

    /**
     * Action code 19 with a positive Int payload, or any Bundle carrying "errcode", sends the file
     * to an outside app through openFileIfAvailable.
     */
    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {
        FLog.d("", "openDocument , onCallBackAction p0:$p0,p1:$p1,p2:,$p2")
        if (19 == p0 && p1 is Int && p1 > 0) {
            openFileIfAvailable()
        } else if (p2 is Bundle && p2.containsKey("errcode")) {
            openFileIfAvailable()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_viewer)
        initTbs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates the reader view if it was never used.
        tbsReaderView.onStop()
    }

    /**
     * Builds the cache file name so that its extension matches ext. For example, a path ending in
     * "report" with ext "pdf" gives "report.pdf". A differing extension is stripped from the path
     * and replaced with ext, and a null name becomes "".
     */
    private fun resolveFileName(path: String, ext: String): String {
        val fileExt = AppletStringUtils.getFileExtension(path)
        return when {
            fileExt.isEmpty() && ext.isNotEmpty() -> {
                "${AppletStringUtils.getFileName(path)}.${ext}"
            }
            fileExt.isNotEmpty() && ext.isEmpty() -> {
                AppletStringUtils.getFileName(path)
            }
            fileExt.isNotEmpty() && ext.isNotEmpty() -> {
                if (fileExt == ext) {
                    AppletStringUtils.getFileName(path)
                } else {
                    AppletStringUtils.getFileName(path.removeSuffix(fileExt) + ext)
                }
            }
            else -> {
                AppletStringUtils.getFileName(path)
            }
        } ?: ""
    }

    private fun openFromIntent() {
        if (!hasOpened) {
            hasOpened = true
            findViewById<FrameLayout>(R.id.fl_doc).addView(
                tbsReaderView,
                FrameLayout.LayoutParams(-1, -1)
            )
        }
        // Both extras are force-unwrapped, so a missing extra throws NullPointerException.
        val path = intent.getStringExtra("filePath")
        val ext = intent.getStringExtra("fileExt")
        openDocument(path!!, ext!!)
    }

    private fun initTbs() {
        // The count is incremented before each attempt, so the first call already counts as one.
        retryCount++
        tbsInitializer.initialize(FinAppEnv.finAppConfig, object : EmbeddedPluginInitializer.TbsInitCallback {
            override fun onDownloadStart() {
                runOnUiThread {
                    findViewById<TextView>(R.id.tvDownloadingTbs).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDownloadingTbs).text = getString(R.string.document_preinit)
                }
            }

            override fun onViewInitFinished(isX5Core: Boolean) {
                runOnUiThread {
                    if (isX5Core) {
                        findViewById<TextView>(R.id.tvDownloadingTbs).visibility = View.GONE
                        openFromIntent()
                    } else {
                        findViewById<TextView>(R.id.tvDownloadingTbs).text = getString(R.string.document_initfailed)
                    }
                }
            }

            override fun onDownloadProgress(progress: Int) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tvDownloadingTbs).text =
                        getString(R.string.document_init_progress, minOf(progress, 100))
                }
            }

            override fun onDownloadFinish() {
            }

            override fun onInstallFinish(installed: Boolean) {
                runOnUiThread {
                    if (!installed) {
                        // Schedules another initTbs call on the status view after 2000 ms.
                        if (retryCount < 3) {
                            findViewById<TextView>(R.id.tvDownloadingTbs).text = getString(R.string.document_init_retry, 2)
                            findViewById<TextView>(R.id.tvDownloadingTbs).postDelayed({
                                initTbs()
                            }, 2000)
                        } else {
                            findViewById<TextView>(R.id.tvDownloadingTbs).text = getString(R.string.document_init_failtips)
                        }
                    }
                }
            }
        })
    }

    private fun openWithSystemApp(filePath: String, fileExt: String?, extAnyType: Boolean = true) {
        val file = File(filePath)
        val intent = Intent(Intent.ACTION_VIEW)
        val ext = FileMimeUtils.guessExtension(filePath)
        val fileNameP = if (!file.name.endsWith(".bin") && AppletStringUtils.getFileExtension(filePath).isNotBlank()) {
            file.name
        } else if (ext.isNullOrBlank()) {
            file.name
        } else {
            "${file.name}.${ext}"
        }
        val cacheFile =
            File("${cacheDir}/download/public", fileNameP)
        file.copyTo(cacheFile, true)
        val mimeType =
            if (extAnyType) null else MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt)
        val newMimeType = mimeType ?: ""
        val mType = newMimeType.ifEmpty {
            "*/*"
        }
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(FinAppletFileProvider.getUriForFile(this, cacheFile), mType)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        } else {
            intent.setDataAndType(Uri.fromFile(cacheFile), mType)
        }
        try {
            startActivity(intent)
            // The activity finishes only if the launch succeeds. On failure it stays open and the
            // exception is only printed.
            finish()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun openDocument(path: String, ext: String?) {
        if (path.isBlank()) {
            return
        }

        // A blank ext falls back to the path's own extension, and with no extension at all nothing
        // is opened.
        val fileExt = if (ext.isNullOrBlank()) {
            AppletStringUtils.getFileExtension(path)
        } else {
            ext
        }
        if (fileExt.isBlank()) {
            return
        }

        // A false result means the reader cannot handle this extension. In that case the original
        // ext, which may be null, goes to the system-app path.
        if (!tbsReaderView.preOpen(fileExt, false)) {
            openWithSystemApp(path, ext)
            return
        }

        val fileName = resolveFileName(path, fileExt)
        val cacheDirPath = this.cacheDir.absolutePath
        val cacheFilePath = cacheDirPath + File.separator + fileName
        // Copies into the cache root under the resolved name, so the reader receives a file whose
        // extension matches fileExt. "tempPath" is set to the same cache directory.
        FileCopier.copyFile(path, cacheFilePath)
        FLog.d(
            "",
            "openDocument cacheDirPath:$cacheDirPath,cacheFilePath:$cacheFilePath,fileName:$fileName,filePath:$path,fileExt:$fileExt"
        )
        val bundle = Bundle()
        bundle.putString("filePath", cacheFilePath)
        bundle.putString("tempPath", cacheDirPath)
        tbsReaderView.openFile(bundle)
    }

    private fun openFileIfAvailable() {
        // The callback can arrive after the activity is closing, and in that case nothing is
        // launched.
        if (isFinishing || isDestroyed) return
        val path = intent.getStringExtra("filePath")!!
        val ext = intent.getStringExtra("fileExt")!!
        if (path.isBlank()) {
            return
        }

        val fileExt = if (ext.isNullOrBlank()) {
            AppletStringUtils.getFileExtension(path)
        } else {
            ext
        }
        if (fileExt.isBlank()) {
            return
        }
        // Extension resolution matches openDocument, but the resolved fileExt is passed on rather
        // than the raw extra.
        openWithSystemApp(path, fileExt)
    }
}
