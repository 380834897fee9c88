/*
 * A Toothpick factory that builds RegistrationProvider from the RestClient, Parser and Gson bound
 * in the given scope. It takes the unqualified RestClient, not a Secured one, and declares no
 * scope or singleton annotation.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.Gson
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import toothpick.Factory
import toothpick.Scope

class `RegistrationProvider$$Factory` : Factory<RegistrationProvider> {

    override fun createInstance(scope: Scope): RegistrationProvider {
        with(getTargetScope(scope)) {
            // The arguments are resolved in constructor order: client, parser, then Gson.
            return RegistrationProvider(
                getInstance(RestClient::class.java),
                getInstance(Parser::class.java),
                getInstance(Gson::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
