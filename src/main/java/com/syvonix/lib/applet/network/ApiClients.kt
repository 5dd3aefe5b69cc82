package com.syvonix.lib.applet.network

import com.syvonix.lib.applet.modules.common.gSon
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The REST clients of the applet server. The server is not part of this program: its address is
 * the setting [API_SERVER] (a system property), which points at this machine unless it is set;
 * [ALT_API_SERVER] names a second one for the alternative client and falls back to the first.
 */
object ApiClients {

    const val API_SERVER = "finclip.api.server"
    const val ALT_API_SERVER = "finclip.api.server.alt"
    private const val THIS_MACHINE = "http://localhost/"

    private val clients = HashMap<String, Retrofit>()

    private fun serverOf(setting: String?): String {
        val server = setting?.takeIf { it.isNotBlank() } ?: THIS_MACHINE
        return if (server.endsWith("/")) server else "$server/"
    }

    private fun clientFor(server: String): Retrofit = synchronized(clients) {
        clients.getOrPut(server) {
            Retrofit.Builder()
                .baseUrl(server)
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gSon))
                .build()
        }
    }

    fun getClient(): Retrofit = clientFor(serverOf(System.getProperty(API_SERVER)))

    fun getAltClient(): Retrofit =
        clientFor(serverOf(System.getProperty(ALT_API_SERVER) ?: System.getProperty(API_SERVER)))
}
