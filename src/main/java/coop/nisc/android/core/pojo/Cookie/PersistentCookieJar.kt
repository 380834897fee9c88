package coop.nisc.android.core.pojo.Cookie

import coop.nisc.android.core.preference.PreferenceManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps cookies (the sign-in session among them) in the provider preferences, so every client
 * built by BasicOkHttpClientProvider shares them. Each entry is "domain<TAB>Set-Cookie text";
 * expired ones are dropped.
 */
class PersistentCookieJar(private val preferenceManager: PreferenceManager) : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val kept = load().filterNot { old ->
            cookies.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() }
        }
        val now = System.currentTimeMillis()
        val entries = (kept + cookies).filter { it.expiresAt() > now }.map { "${it.domain()}\t$it" }.toSet()
        preferenceManager.providerPreferences.edit().putStringSet(KEY_COOKIES, entries).apply()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = load().filter { it.matches(url) }

    private fun load(): List<Cookie> {
        val now = System.currentTimeMillis()
        return preferenceManager.providerPreferences.getStringSet(KEY_COOKIES, emptySet())!!.mapNotNull { entry ->
            val parts = entry.split('\t', limit = 2)
            HttpUrl.parse("http://${parts[0]}/")?.let { Cookie.parse(it, parts[1]) }
        }.filter { it.expiresAt() > now }
    }

    companion object {
        const val KEY_COOKIES = "cookies"
    }
}
