package coop.nisc.android.core.dependencyinjection.provider

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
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
            // As a network interceptor it runs after the length header is set, so the gzipped
            // body is measured here and its length sent instead.
            val gzipped = Buffer()
            Okio.buffer(GzipSink(gzipped)).use { body.writeTo(it) }
            return chain.proceed(
                request.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .header("Content-Length", gzipped.size().toString())
                    .method(request.method(), RequestBody.create(body.contentType(), gzipped.readByteString()))
                    .build()
            )
        }
    }
}
