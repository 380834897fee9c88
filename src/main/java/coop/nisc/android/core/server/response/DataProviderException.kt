package coop.nisc.android.core.server.response

/**
 * A failed data call. resultCode is 400 when the server cannot be reached, 403 when there is no
 * session, and otherwise the code the server answered with.
 */
class DataProviderException(message: String?, val resultCode: Int) : Exception(message)
