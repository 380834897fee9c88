/*
 * Builds a WebServiceIntervalReadingProvider for Toothpick from the caller's scope. It passes a
 * Provider of the Secured RestClient and the Parser instance.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import toothpick.Factory
import toothpick.Scope

class `WebServiceIntervalReadingProvider$$Factory` : Factory<WebServiceIntervalReadingProvider> {

    override fun createInstance(scope: Scope): WebServiceIntervalReadingProvider {
        with(getTargetScope(scope)) {
            // The secured client goes in as a Provider, so it is resolved on each reading call
            // rather than when this factory runs.
            return WebServiceIntervalReadingProvider(
                getProvider(RestClient::class.java, Secured::class.java.name),
                getInstance(Parser::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
