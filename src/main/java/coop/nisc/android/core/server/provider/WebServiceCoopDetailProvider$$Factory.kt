/*
 * Builds a WebServiceCoopDetailProvider for Toothpick from the scope it is asked in. It passes the
 * unqualified RestClient instance and the Parser instance. It reports neither a scope nor a
 * singleton annotation, so any sharing comes from how a module binds it.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import toothpick.Factory
import toothpick.Scope

class `WebServiceCoopDetailProvider$$Factory` : Factory<WebServiceCoopDetailProvider> {

    override fun createInstance(scope: Scope): WebServiceCoopDetailProvider {
        with(getTargetScope(scope)) {
            // Unlike the secured providers, this one takes the RestClient itself rather than a
            // Provider of the Secured client.
            return WebServiceCoopDetailProvider(
                getInstance(RestClient::class.java),
                getInstance(Parser::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
