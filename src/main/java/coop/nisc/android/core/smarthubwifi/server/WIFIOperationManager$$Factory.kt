/*
 * Builds WIFIOperationManager for Toothpick from the caller's scope. It passes a Provider of the
 * RestClient together with the Parser, Gson and PreferenceManager instances, which are resolved as
 * soon as this factory runs.
 */
package coop.nisc.android.core.smarthubwifi.server

import com.google.gson.Gson

import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

/**
 * Toothpick factory for WIFIOperationManager. The app's module binds it as a singleton
 * (singletonInScope), so every user shares one.
 */
class `WIFIOperationManager$$Factory` : Factory<WIFIOperationManager> {

    override fun createInstance(scope: Scope): WIFIOperationManager {
        with(getTargetScope(scope)) {
            // Unlike the secured providers, the RestClient Provider is requested without the
            // Secured name, so it resolves the unnamed RestClient binding. The argument order must
            // match the constructor's parameter order.
            return WIFIOperationManager(
                getProvider(RestClient::class.java),
                getInstance(Parser::class.java),
                getInstance(Gson::class.java),
                getInstance(PreferenceManager::class.java),
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
