/*
 * Builds a WebServiceTwoFactorProvider for Toothpick from the caller's scope. It passes a Provider
 * of the Secured RestClient, the Parser instance and the Gson instance. It reports neither a scope
 * nor a singleton annotation.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.Gson
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import toothpick.Factory
import toothpick.Scope

class `WebServiceTwoFactorProvider$$Factory` : Factory<WebServiceTwoFactorProvider> {

    override fun createInstance(scope: Scope): WebServiceTwoFactorProvider {
        with(getTargetScope(scope)) {
            // Gson is needed here because this provider serializes the contact itself, while the
            // Parser reads the answers; argument order follows the constructor.
            return WebServiceTwoFactorProvider(
                getProvider(RestClient::class.java, Secured::class.java.name),
                getInstance(Parser::class.java),
                getInstance(Gson::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
