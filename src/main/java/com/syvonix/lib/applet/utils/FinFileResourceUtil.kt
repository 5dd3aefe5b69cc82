package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.crypto.CyptoUtils
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.AppletStringUtils
import com.syvonix.lib.applet.modules.ext.DimensionUtils2
import com.syvonix.lib.applet.modules.log.FLog
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.lang.reflect.Constructor
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

object FinFileResourceUtil {

    private const val TAG = "FinFileResourceUtil"
    const val SCHEME = "finfile://"
    const val FAKE_SCHEME = "https://"
    const val KEY_IDENTIFY_TYPE = "_type"
    const val VALUE_IDENTIFY_TYPE = "finfile"
    const val KEY_EVENT = "event"
    const val TEMP_FILE_CAMERA_FIX = "cameraframe.tmp"
    const val TEMP_FILE_AUDIO_FIX = "audioframe.tmp"

    /**
     * Looked up by reflection once, on first use; it is null when the decoder class is absent, and
     * then a warning is logged and readCompressedFile is never called.
     */
    private val brotliInputStreamConstructor by lazy {
        try {
            Class.forName("com.syvonix.mop.plugins.externallibs.brotli.dec.BrotliInputStream")
                .getDeclaredConstructor(InputStream::class.java)
        } catch (e: ClassNotFoundException) {
            FLog.w(TAG, "读取br文件需要集成扩展SDK")
            null
        }
    }

    /**
     * Replaces any existing headers so that a page from any origin may read the body, for example
     * through fetch or XMLHttpRequest.
     */
    private fun addOriginAccess(response: WebResourceResponse) {
        response.responseHeaders = mutableMapOf<String, String>().apply {
            put("Access-Control-Allow-Origin", "*")
            put("Access-Control-Allow-Headers", "Content-Type")
        }
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until the buffer is full or
     * the stream ends; a 10-byte buffer over a 7-byte remainder returns 7, and an empty buffer
     * returns 0.
     */
    private fun readAtMost(input: InputStream, buffer: ByteArray): Int {
        var total = 0
        while (total < buffer.size) {
            val n = input.read(buffer, total, buffer.size - total)
            if (n < 0) break
            total += n
        }
        return total
    }

    /**
     * Returns length bytes of the temp file named by the URI host, starting skip bytes in, or
     * fewer if the file ends first. A missing file, or a skip or length that is absent or not a
     * number, yields null.
     */
    private fun cameraFrameListenerStart(h: Host, uri: Uri): WebResourceResponse? {
        val tempFileUrl = SCHEME + "temp/" + uri.host
        val path = h.appConfig.getLocalFileAbsolutePath(h.activity, tempFileUrl)
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        val skip = uri.getQueryParameter("skip")?.toLongOrNull() ?: return null
        val length = uri.getQueryParameter("length")?.toIntOrNull() ?: return null

        val fileInputStream = FileInputStream(file)
        val atom = ByteArray(length)
        fileInputStream.skip(skip)
        val count = readAtMost(fileInputStream, atom)

        fileInputStream.close()

        val stream = ByteArrayInputStream(atom, 0, count)
        val response =
            WebResourceResponse("application/octet-stream", "binary", stream)
        addOriginAccess(response)
        return response
    }

    @JvmStatic
    fun createTempUrl(localFile: File, vararg otherParams: Pair<String, String>): String {
        return StringBuilder()
            .append(FAKE_SCHEME)
            .append(localFile.name)
            .append("?").append(KEY_IDENTIFY_TYPE).append("=").append(VALUE_IDENTIFY_TYPE)
            .apply {
                otherParams.forEach {
                    append("&")
                    append(it.first)
                    append("=")
                    append(it.second)
                }
            }
            .toString()
    }

    /**
     * Returns null for an empty URL, an opaque URI such as mailto:x, a missing or different _type
     * value, or an unknown event; an Exception from any reader is printed and also becomes null.
     */
    @JvmStatic
    fun getFinFileResource(h: Host, url: String?): WebResourceResponse? {
        try {
            if (url.isNullOrEmpty()) {
                return null
            }
            val uri = Uri.parse(url)
            if (uri.isOpaque) {
                return null
            }

            if (uri.getQueryParameter(KEY_IDENTIFY_TYPE) != VALUE_IDENTIFY_TYPE) {
                return null
            }

            return when (uri.getQueryParameter(KEY_EVENT)) {
                "readZipEntry" -> readZipEntry(h, url)
                "readFile" -> readFile(h, uri)
                "readCompressedFile" -> {
                    val compressionAlgorithm = uri.getQueryParameter("compressionAlgorithm")
                    // Only Brotli is handled, and only when its decoder class was found.
                    if (compressionAlgorithm == "br" && brotliInputStreamConstructor != null) {
                        return readCompressedFile(h, uri)
                    } else {
                        null
                    }
                }
                "onFrameRecorded" -> onFrameRecorded(h, uri)
                "cameraFrameListenerStart" -> cameraFrameListenerStart(h, uri)
                else -> null
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * Only builds a File for fileNameFix inside the directory the temp provider gives for writing;
     * the constructor does not create the file.
     */
    @JvmStatic
    fun getTempFinFile(context: Context, appConfig: AppConfig, fileNameFix: String): File {
        val tempDirProvider = AppletTempDirProvider.createByAppConfig(context, appConfig)
        return File(tempDirProvider.getDirForWrite(), fileNameFix)
    }

    /**
     * Works like cameraFrameListenerStart but reads offset and frameSize, so
     * offset=4096&frameSize=1024 returns bytes 4096 to 5119 of the temp file.
     */
    private fun onFrameRecorded(h: Host, uri: Uri): WebResourceResponse? {
        val tempFileUrl = SCHEME + "temp/" + uri.host
        val path = h.appConfig.getLocalFileAbsolutePath(h.activity, tempFileUrl)
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        val offset = uri.getQueryParameter("offset")?.toLongOrNull() ?: return null
        val frameSize = uri.getQueryParameter("frameSize")?.toIntOrNull() ?: return null

        val fileInputStream = FileInputStream(file)
        val atom = ByteArray(frameSize)
        fileInputStream.skip(offset)
        val count = readAtMost(fileInputStream, atom)

        fileInputStream.close()

        val stream = ByteArrayInputStream(atom, 0, count)
        val response =
            WebResourceResponse("application/octet-stream", "binary", stream)
        addOriginAccess(response)
        return response
    }

    private fun readCompressedFile(
        h: Host,
        uri: Uri
    ): WebResourceResponse? {
        var path = uri.host + uri.path
        if (path.startsWith("finfile//")) {
            path = path.replaceFirst("finfile//", "finfile://")
        }
        val filePath = h.appConfig.getLocalFileAbsolutePath(h.activity, path)
        val file = File(filePath)
        if (!file.exists()) {
            FLog.e(TAG, "readCompressedFile file not exists! path:$path")
            return null
        }
        val inStream: InputStream? = brotliInputStreamConstructor?.newInstance(file.inputStream()) as InputStream?
        val response = WebResourceResponse("application/octet-stream", "binary", inStream)
        addOriginAccess(response)
        return response
    }

    /**
     * Reads length bytes from position in an absolute path given in the query. Decimal values are
     * truncated, so length=3.9 reads 3 bytes. A failure yields a response with no body rather than
     * null, and the finally block closes the stream on every path.
     */
    private fun readFile(
        h: Host,
        uri: Uri
    ): WebResourceResponse {
        var fis: FileInputStream? = null
        try {
            val path = AppletStringUtils.nullToEmpty(uri.getQueryParameter("path"))
            val position = DimensionUtils2.nullToZero(
                uri.getQueryParameter("position")
                    ?.toDoubleOrNull()?.toInt()
            )
            val length = DimensionUtils2.nullToZero(
                uri.getQueryParameter("length")?.toDoubleOrNull()
                    ?.toInt()
            )
            var data: ByteArray? = null
            val file = File(path)
            // only a file in the applet's own folder (its usr, tmp, store and source files)
            val appletDir = StorageUtil.getOrCreateAppSubDir(
                h.activity, h.appConfig.storeName, h.appConfig.frameworkVersion, h.appConfig.appId
            ).canonicalPath + File.separator
            // Canonical paths resolve .. segments and symlinks. The trailing separator stops a
            // sibling folder whose name only starts with the appId from matching. A file outside
            // the folder, or a missing file, gets a response with no body.
            if (file.canonicalPath.startsWith(appletDir) && file.exists()) {
                fis = FileInputStream(file)
                data = ByteArray(length)

                if (position > 0) {
                    fis.skip(position.toLong())
                }

                // Trims the array to the bytes actually read, so a short file adds no trailing
                // zeros to the body.
                data = data.copyOf(readAtMost(fis, data))
            }
            val stream = data?.let {
                ByteArrayInputStream(it)
            }
            val response =
                WebResourceResponse("application/octet-stream", "binary", stream)

            addOriginAccess(response)

            return response
        } catch (t: Throwable) {
            t.printStackTrace()
            FLog.w(TAG, "readFile error: ${t.message}")
            val response =
                WebResourceResponse("application/octet-stream", "binary", null)
            addOriginAccess(response)
            return response
        } finally {
            fis?.close()
        }
    }

    /**
     * Returns a slice of one zip entry, as raw bytes or as text in base64, hex or a named charset;
     * length defaults to the full entry size and position to 0.
     */
    private fun readZipEntry(
        h: Host,
        url: String
    ): WebResourceResponse? {
        val uri = Uri.parse(url)
        val path = h.appConfig.getLocalFileAbsolutePath(h.activity,
            SCHEME + url.substring(
                FAKE_SCHEME.length,
                url.indexOf("?")
            ))

        var file = File(path)
        val zipFile = ZipFile(file)
        try {
        val entryPath = uri.getQueryParameter("path")
        val encoding = uri.getQueryParameter("encoding") ?: "binary"
        val position = uri.getQueryParameter("position")?.toIntOrNull() ?: 0
        var length = uri.getQueryParameter("length")?.toIntOrNull() ?: -1

        val ze: ZipEntry = zipFile.getEntry(entryPath)

        length = if (length == -1) ze.size.toInt() else length
        val inputStream = zipFile.getInputStream(ze)
        length = if (length == -1) ze.size.toInt() else length
        val buffer = ByteArray(length)
        inputStream.skip(position.toLong())

        val BUFFER_SIZE = 1024
        val temp = ByteArray(BUFFER_SIZE)
        var bytes = 0
        var offset = 0

        // reads until length bytes are in buffer or the entry ends
        while (bytes != -1 && offset < length) {
            // Reads at most 1024 bytes per call and never past length; a length of 2500 takes
            // reads of 1024, 1024 and 452.
            bytes = if (length - offset > BUFFER_SIZE) {
                inputStream.read(temp, 0, BUFFER_SIZE)
            } else {
                inputStream.read(temp, 0, length - offset)
            }
            if (bytes != -1) {
                System.arraycopy(temp, 0, buffer, offset, bytes)
                offset += bytes
            }
        }

        inputStream.close()
        zipFile.close()

        var stream: ByteArrayInputStream? = null
        val response =
            if (encoding == "binary") {
                stream = ByteArrayInputStream(buffer)
                WebResourceResponse("application/octet-stream", "binary", stream)
            } else {
                // Text encodings are turned into a string and re-encoded as UTF-8 for a text/plain
                // response; an encoding that getCharset does not know makes the whole method
                // return null.
                val data = when (encoding) {
                    "base64" -> Base64.encodeToString(buffer, Base64.NO_WRAP)
                    "hex" -> CyptoUtils.bytes2Hex(buffer)
                    else -> {
                        val charset = getCharset(encoding) ?: return null
                        String(buffer, charset)
                    }
                }
                stream = ByteArrayInputStream(data.toByteArray(Charsets.UTF_8))
                WebResourceResponse("text/plain", "UTF-8", stream)
            }

        addOriginAccess(response)

        return response
        } finally {
            zipFile.close()
        }
    }

    /**
     * latin1, ascii, utf8 and utf-8 are looked up by name, the four UTF-16 little-endian spellings
     * map to UTF_16LE, and anything else, upper case included, gives null.
     */
    fun getCharset(encoding: String): Charset? = when (encoding) {
        "latin1" -> Charset.forName(encoding)
        "ascii" -> Charset.forName(encoding)
        "utf8" -> Charset.forName(encoding)
        "utf-8" -> Charset.forName(encoding)
        "ucs2", "ucs-2", "utf16le", "utf-16le" -> Charsets.UTF_16LE
        else -> null
    }

}
