package coop.nisc.android.core.server

import okhttp3.HttpUrl

/**
 * Query string parameters, added to a request URL in the order they were given.
 */
class QueryParameters private constructor(private val parameters: List<Pair<String, String>>) {

    fun appendTo(url: HttpUrl): HttpUrl =
        url.newBuilder().apply { parameters.forEach { addQueryParameter(it.first, it.second) } }.build()

    class Builder {
        private val parameters = ArrayList<Pair<String, String>>()

        fun add(name: String, value: String): Builder = apply { parameters.add(name to value) }

        fun build(): QueryParameters = QueryParameters(parameters.toList())
    }
}
