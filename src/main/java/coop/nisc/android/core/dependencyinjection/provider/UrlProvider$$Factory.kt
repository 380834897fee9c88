/*
 * Builds UrlProvider for Toothpick from the Context and SharedPreferences resolved in the calling
 * scope. getTargetScope returns that same scope and no scope annotation is declared, so each call
 * creates a new provider.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context
import android.content.SharedPreferences

import toothpick.Factory
import toothpick.Scope

class `UrlProvider$$Factory` : Factory<UrlProvider> {
    override fun createInstance(scope: Scope): UrlProvider = getTargetScope(scope).run {
        UrlProvider(getInstance(Context::class.java), getInstance(SharedPreferences::class.java))
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
