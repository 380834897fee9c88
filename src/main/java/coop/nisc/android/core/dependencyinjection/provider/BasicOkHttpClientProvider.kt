/*
 * Supplies an OkHttpClient that keeps cookies through a PersistentCookieJar backed by
 * PreferenceManager, adds the gzip request interceptor at network level and uses the injected
 * secure socket factory.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.app.Application

import coop.nisc.android.core.pojo.Cookie.PersistentCookieJar
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.SecureSocketFactory

import javax.inject.Inject
import javax.inject.Provider

import okhttp3.OkHttpClient

class BasicOkHttpClientProvider @Inject constructor(
    val app: Application,
    val socketFactory: SecureSocketFactory,
    val preferenceManager: PreferenceManager
) : Provider<OkHttpClient> {

    /**
     * Each call builds a new client with its own cookie jar instance; nothing is cached, so
     * callers that want sharing must hold the client themselves.
     */
    override fun get(): OkHttpClient {
        return OkHttpClient.Builder()
            .cookieJar(PersistentCookieJar(preferenceManager))
            .addNetworkInterceptor(OkHttpClientProvider.GzipRequestInterceptor())
            .sslSocketFactory(socketFactory.socketFactory)
            .build()
    }
}
