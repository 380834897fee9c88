/*
 * Decodes a UTF-8 JSON stream into any reflected Type with the injected Gson.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import javax.inject.Inject

/**
 * Reads JSON response bodies with Gson.
 */
class Parser @Inject constructor(private val gson: Gson) {
    /**
     * The reader, and with it the stream, is closed after reading, and Gson returns null for an
     * empty stream.
     */
    fun <T> parse(content: InputStream, type: Type): T =
        InputStreamReader(content, Charsets.UTF_8).use { gson.fromJson(it, type) }
}
