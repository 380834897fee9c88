/*
 * Sends blocking HTTP requests through OkHttp and hands each successful body to a ResponseHandler.
 * get, post and put each build a Request whose address comes from toHttpUrl, then pass it to
 * execute, which subclasses may override to check a request before it is sent. execute reads the
 * whole body into memory and closes the response before the handler runs, so handlers read a
 * ByteArrayInputStream. Responses whose status is not a success go through serverError, which
 * prefers the JSON message and resultCode fields.
 */
package coop.nisc.android.core.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import coop.nisc.android.core.dependencyinjection.provider.BasicOkHttpClientProvider
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.response.DataProviderException
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.inject.Inject
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Blocking JSON calls to the web service. A url starting with "/" is taken relative to
 * UrlProvider's base. Failures become DataProviderException: 400 when the server cannot be
 * reached, the server's resultCode (or HTTP code) and message when it refuses, 403 for an
 * unreadable answer.
 */
open class RestClient @Inject constructor(
    clientProvider: BasicOkHttpClientProvider,
    private val urlProvider: UrlProvider,
    private val gson: Gson
) {
    /**
     * Taken once at construction; SecuredRestClient reads this client's cookie jar.
     */
    protected val client: OkHttpClient = clientProvider.get()

    @Throws(DataProviderException::class)
    fun <T> get(url: String, parameters: QueryParameters, handler: ResponseHandler<T>): T =
        execute(Request.Builder().url(parameters.appendTo(toHttpUrl(url))).get().build(), handler)

    @Throws(DataProviderException::class)
    fun <T> post(url: String, body: String, handler: ResponseHandler<T>): T =
        execute(Request.Builder().url(toHttpUrl(url)).post(RequestBody.create(JSON, body)).build(), handler)

    /**
     * The body object is serialized with the injected Gson, while post sends its string unchanged.
     */
    @Throws(DataProviderException::class)
    fun <T> put(url: String, body: Any, handler: ResponseHandler<T>): T =
        execute(Request.Builder().url(toHttpUrl(url)).put(RequestBody.create(JSON, gson.toJson(body))).build(), handler)

    private fun toHttpUrl(url: String): HttpUrl {
        // Plain concatenation: a base ending in "/" joined with "/x" gives "//x", and a url
        // without a leading slash is used as given.
        val fullUrl = if (url.startsWith("/")) urlProvider.get() + url else url
        // HttpUrl.parse returns null for text that is not an http or https URL, so a bad address
        // fails with 400 before any request is sent.
        return HttpUrl.parse(fullUrl) ?: throw DataProviderException("Invalid address: $fullUrl", 400)
    }

    @Throws(DataProviderException::class)
    protected open fun <T> execute(request: Request, handler: ResponseHandler<T>): T {
        val bytes = try {
            client.newCall(request).execute().use { response ->
                val body = response.body()?.bytes() ?: ByteArray(0)
                if (!response.isSuccessful) {
                    // Thrown inside use, so the response is still closed.
                    throw serverError(response.code(), String(body, Charsets.UTF_8), response.message())
                }
                body
            }
        } catch (e: IOException) {
            // Connection and read failures become code 400, with a default text when the exception
            // carries no message.
            throw DataProviderException(e.message ?: "Unable to reach the server.", 400)
        }
        try {
            // Any empty body, including a 204, goes to onEmptyResponse, and the handler never sees
            // a zero-length stream.
            return if (bytes.isEmpty()) handler.onEmptyResponse() else handler.onSuccess(ByteArrayInputStream(bytes))
        } catch (e: DataProviderException) {
            // A handler's own DataProviderException keeps its code and message instead of being
            // rewrapped as 403.
            throw e
        } catch (e: Exception) {
            // Any other handler failure, such as Gson rejecting the JSON, becomes code 403.
            throw DataProviderException("Unreadable server response: ${e.message}", 403)
        }
    }

    private fun serverError(httpCode: Int, body: String, httpMessage: String): DataProviderException {
        val json = try {
            // A body that is not a JSON object, such as an HTML error page, ends up as null here.
            gson.fromJson(body, JsonObject::class.java)
        } catch (e: Exception) {
            null
        }
        // Example: a 500 with body {"message":"Down"} gives "Down". An empty body falls back to
        // the HTTP reason phrase, and a body that is not JSON becomes the message itself.
        val message = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: body.ifEmpty { httpMessage }
        // Example: {"resultCode":17} gives code 17 whatever the HTTP status; without that field,
        // the HTTP status is used.
        val resultCode = json?.get("resultCode")?.takeIf { it.isJsonPrimitive }?.asInt ?: httpCode
        return DataProviderException(message, resultCode)
    }

    companion object {
        private val JSON = MediaType.parse("application/json; charset=utf-8")
    }
}
