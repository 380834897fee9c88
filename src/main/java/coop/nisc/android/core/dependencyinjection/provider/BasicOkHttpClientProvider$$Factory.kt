/*
 * Toothpick factory that builds a BasicOkHttpClientProvider from the Application,
 * SecureSocketFactory and PreferenceManager instances found in the scope it is given.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.app.Application

import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.SecureSocketFactory

import toothpick.Factory
import toothpick.Scope

class `BasicOkHttpClientProvider$$Factory` : Factory<BasicOkHttpClientProvider> {
    override fun createInstance(scope: Scope): BasicOkHttpClientProvider {
        return getTargetScope(scope).run {
            BasicOkHttpClientProvider(
                getInstance(Application::class.java),
                getInstance(SecureSocketFactory::class.java),
                getInstance(PreferenceManager::class.java)
            )
        }
    }

    /**
     * With neither a scope nor a singleton annotation reported, every createInstance call builds a
     * fresh provider.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    /**
     * The scope passed in is used as is, so dependencies resolve from the caller's scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope
}
