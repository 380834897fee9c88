package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context
import android.content.SharedPreferences

import coop.nisc.android.core.R

import javax.inject.Inject
import javax.inject.Provider

/**
 * The web service's base URL, without a trailing "/": the "server_url" preference, or the
 * default_server_url string resource when that is not set.
 */
class UrlProvider @Inject constructor(
    private val context: Context,
    private val preferences: SharedPreferences
) : Provider<String> {

    override fun get(): String =
        (preferences.getString(KEY_SERVER_URL, null) ?: context.getString(R.string.default_server_url)).trimEnd('/')

    companion object {
        const val KEY_SERVER_URL = "server_url"
    }
}
