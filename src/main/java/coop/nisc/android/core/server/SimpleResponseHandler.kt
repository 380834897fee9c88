package coop.nisc.android.core.server

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.server.consumer.Parser
import java.io.InputStream

/**
 * Parses the body as JSON of typeToken's type; an empty body gives emptyValue.
 */
class SimpleResponseHandler<T>(
    private val typeToken: TypeToken<T>,
    private val parser: Parser,
    private val emptyValue: T?
) : ResponseHandler<T> {

    override fun onEmptyResponse(): T? = emptyValue

    override fun onSuccess(content: InputStream): T? = parser.parse<T>(content, typeToken.type) ?: emptyValue
}
