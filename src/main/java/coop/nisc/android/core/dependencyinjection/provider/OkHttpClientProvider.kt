package coop.nisc.android.core.dependencyinjection.provider

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/**
 * Holds the interceptors shared by the app's HTTP clients.
 */
class OkHttpClientProvider {

    /**
     * Gzips each request body and marks it with "Content-Encoding: gzip". Requests without a body,
     * or already encoded, go out unchanged.
     */
    class GzipRequestInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            val body = request.body()
            if (body == null || request.header("Content-Encoding") != null) {
                return chain.proceed(request)
            }
            val gzipped = object : RequestBody() {
                override fun contentType(): MediaType? = body.contentType()

                override fun contentLength(): Long = -1

                override fun writeTo(sink: BufferedSink) {
                    Okio.buffer(GzipSink(sink)).use { body.writeTo(it) }
                }
            }
            return chain.proceed(
                request.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(request.method(), gzipped)
                    .build()
            )
        }
    }
}
