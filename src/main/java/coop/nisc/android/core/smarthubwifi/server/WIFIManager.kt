package coop.nisc.android.core.smarthubwifi.server

/**
 * Base of the Wi-Fi managers: each keeps what it fetched for the signed-in subscriber until
 * clear() (sign-out or a new sign-in).
 */
abstract class WIFIManager {
    protected val cache = HashMap<String, Any>()

    fun clear() {
        synchronized(cache) { cache.clear() }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : Any> cached(key: String, forceRefresh: Boolean, fetch: () -> T): T {
        synchronized(cache) {
            if (!forceRefresh) {
                cache[key]?.let { return it as T }
            }
        }
        val value = fetch()
        synchronized(cache) { cache[key] = value }
        return value
    }
}
