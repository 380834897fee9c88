/*
 * Builds a WebServicePaymentExtensionProvider for Toothpick from the caller's scope with five
 * dependencies. They are a Provider of the Secured RestClient, and the UrlProvider, Parser,
 * ConfigurationManager and CoopConfiguration instances. It reports neither a scope nor a singleton
 * annotation.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import toothpick.Factory
import toothpick.Scope

class `WebServicePaymentExtensionProvider$$Factory` : Factory<WebServicePaymentExtensionProvider> {

    override fun createInstance(scope: Scope): WebServicePaymentExtensionProvider {
        with(getTargetScope(scope)) {
            // Argument order must match the constructor's parameter order. Only the RestClient is
            // wrapped in a Provider, so the other four are resolved right away when this factory
            // runs.
            return WebServicePaymentExtensionProvider(
                getProvider(RestClient::class.java, Secured::class.java.name),
                getInstance(UrlProvider::class.java),
                getInstance(Parser::class.java),
                getInstance(ConfigurationManager::class.java),
                getInstance(CoopConfiguration::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
