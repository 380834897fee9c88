/*
 * Builds a new RestClient for Toothpick from the scope's BasicOkHttpClientProvider, UrlProvider
 * and Gson, in constructor order. getTargetScope hands back the scope it was given, and both
 * annotation checks answer false, so this factory binds the client to no scope and keeps no
 * singleton.
 */
package coop.nisc.android.core.server

import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.provider.BasicOkHttpClientProvider
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import toothpick.Factory
import toothpick.Scope

class `RestClient$$Factory` : Factory<RestClient> {

    override fun createInstance(scope: Scope): RestClient {
        with(getTargetScope(scope)) {
            return RestClient(
                getInstance(BasicOkHttpClientProvider::class.java),
                getInstance(UrlProvider::class.java),
                getInstance(Gson::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
