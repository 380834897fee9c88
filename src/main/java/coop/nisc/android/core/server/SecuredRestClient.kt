package coop.nisc.android.core.server

import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.provider.BasicOkHttpClientProvider
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.response.DataProviderException
import javax.inject.Inject
import okhttp3.Request

/**
 * The @Secured RestClient: calls carry the session cookie kept by the client's cookie jar, and
 * without a session no request is sent (403).
 */
class SecuredRestClient @Inject constructor(
    clientProvider: BasicOkHttpClientProvider,
    urlProvider: UrlProvider,
    gson: Gson
) : RestClient(clientProvider, urlProvider, gson) {

    @Throws(DataProviderException::class)
    override fun <T> execute(request: Request, handler: ResponseHandler<T>): T {
        if (client.cookieJar().loadForRequest(request.url()).isEmpty()) {
            throw DataProviderException("You are not signed in.", 403)
        }
        return super.execute(request, handler)
    }
}
