package coop.nisc.android.core.server

import javax.inject.Inject
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

/**
 * The platform's default TLS socket factory for the HTTP client.
 */
class SecureSocketFactory @Inject constructor() {
    val socketFactory: SSLSocketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory
}
