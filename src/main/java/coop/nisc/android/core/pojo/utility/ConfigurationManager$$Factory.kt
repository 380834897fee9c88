/*
 * Builds a ConfigurationManager for Toothpick by taking each constructor argument from the given
 * scope, in the constructor's order. Both RestClient arguments share a type, so the fourth is
 * looked up by the Secured annotation class name, matching its @Secured parameter.
 */
package coop.nisc.android.core.pojo.utility

import com.google.gson.Gson

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

class `ConfigurationManager$$Factory` : Factory<ConfigurationManager> {
    override fun createInstance(scope: Scope): ConfigurationManager = getTargetScope(scope).run {
        ConfigurationManager(
            getInstance(PreferenceManager::class.java),
            getInstance(Gson::class.java),
            getInstance(RestClient::class.java),
            getInstance(RestClient::class.java, Secured::class.java.name),
            getInstance(Parser::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
