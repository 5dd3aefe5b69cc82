/*
 * Helpers over c0, x.b and v values: getFileExtension picks a file extension from the MIME type
 * read off a c0, falling back to the name parsed by parseContentDispositionFileName.
 * applyNetWorkConfig adds a configured handler's socket, proxy and host lookup settings to an x.b.
 */
package com.syvonix.lib.applet.utils

import android.webkit.MimeTypeMap
import com.syvonix.lib.applet.api.network.NetWorkConfigHandlerFactory
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.f.c.c0
import com.syvonix.lib.applet.f.c.o
import com.syvonix.lib.applet.f.c.v
import com.syvonix.lib.applet.f.c.x
import com.syvonix.lib.applet.modules.ext.MimeTypeUtil
import com.syvonix.lib.applet.sdk.api.NetWorkAPI
import java.net.InetAddress

internal fun c0.parseContentDispositionFileName(): String? {
    val contentDisposition = this.a("Content-Disposition")
    val tokens = contentDisposition?.split(";")?.map { it.trim() }
    // Matches filename* too; the result is null without the header or without such a token.
    val token = tokens?.firstOrNull { it.startsWith("filename") }
        ?: return null
    val strArray = token.split("=")
    return if (strArray.size > 1) {
        // Keeps the text after the last '=', minus one enclosing quote, so filename="a.pdf" gives
        // a.pdf.
        strArray.last().removePrefix("\"").removeSuffix("\"").removePrefix("'").removeSuffix("'")
    } else {
        null
    }
}

internal fun c0.getFileExtension(): String {
    val mimeType = this.a()?.e()
        ?.toString()
        ?.substringBefore(";") ?: ""
    val typeMap = MimeTypeMap.getSingleton()
    var extension = typeMap.getExtensionFromMimeType(mimeType)

    if (extension.isNullOrEmpty() || extension == "bin") {
        extension = MimeTypeUtil.getExtension(mimeType)
    }

    if (extension == "bin") {
        extension = null
    }

    // bin was rejected above so the Content-Disposition name can supply one, e.g. data.csv gives
    // .csv; with nothing found the result is .bin, and every result is dot-prefixed.
    if (extension.isNullOrEmpty()) {
        extension = this.parseContentDispositionFileName()?.substringAfterLast(".", "")
    }

    if (extension.isNullOrEmpty()) {
        extension = "bin"
    }

    if (extension.isNotEmpty()) {
        extension = ".$extension"
    }

    return extension
}

internal fun x.b.applyNetWorkConfig(
    finAppConfig: FinAppConfig,
    api: NetWorkAPI
): x.b {
    // The builder is left unchanged unless a handler exists and delegates this api; a null socket
    // factory or proxy is skipped.
    NetWorkConfigHandlerFactory.getHandler(finAppConfig.netWorkConfigHandlerClass)?.run {
        if (isAPIDelegated(api)) {
            socketFactory?.let { this@applyNetWorkConfig.a(it) }

            proxySelector?.let { this@applyNetWorkConfig.a(it) }

            this@applyNetWorkConfig.a(object : o {
                override fun a(hostname: String): List<InetAddress> {
                    val inetAddress = getInetAddressFromDNS(hostname)
                    return if (inetAddress.isNullOrEmpty()) {
                        // Null or empty lookups fall back to o.a.a for the same hostname.
                        o.a.a(hostname)
                    } else {
                        inetAddress
                    }
                }
            })

        }
    }
    return this
}

internal fun v?.isEventStream(): Boolean {
    return this?.c() == "text" && this?.b() == "event-stream"
}
