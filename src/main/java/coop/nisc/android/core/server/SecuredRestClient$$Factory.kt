/*
 * Builds a new SecuredRestClient from the scope's client provider, UrlProvider and Gson, which go
 * unchanged into RestClient's constructor. The scope passed in is the one used, and the factory
 * reports neither a scope nor a singleton annotation.
 */
package coop.nisc.android.core.server

import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.provider.BasicOkHttpClientProvider
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import toothpick.Factory
import toothpick.Scope

class `SecuredRestClient$$Factory` : Factory<SecuredRestClient> {

    override fun createInstance(scope: Scope): SecuredRestClient {
        with(getTargetScope(scope)) {
            return SecuredRestClient(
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
