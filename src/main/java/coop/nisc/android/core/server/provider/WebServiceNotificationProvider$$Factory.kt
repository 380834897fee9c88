/*
 * Builds a WebServiceNotificationProvider for Toothpick from the caller's scope. It passes a
 * Provider of the Secured RestClient and the Parser instance.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import toothpick.Factory
import toothpick.Scope

class `WebServiceNotificationProvider$$Factory` : Factory<WebServiceNotificationProvider> {

    override fun createInstance(scope: Scope): WebServiceNotificationProvider {
        with(getTargetScope(scope)) {
            // The Provider defers lookup of the secured client until a notification call runs, and
            // the argument order follows the constructor.
            return WebServiceNotificationProvider(
                getProvider(RestClient::class.java, Secured::class.java.name),
                getInstance(Parser::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
