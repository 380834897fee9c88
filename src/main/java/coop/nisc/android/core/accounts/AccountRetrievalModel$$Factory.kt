/*
 * Builds an AccountRetrievalModel for Toothpick by pulling its three dependencies from the scope
 * passed in. The RestClient is looked up under the Secured qualifier's name, which matches the
 * named binding in NiscMobileModule.
 */
package coop.nisc.android.core.accounts

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

class `AccountRetrievalModel$$Factory` : Factory<AccountRetrievalModel> {
    override fun createInstance(scope: Scope): AccountRetrievalModel = getTargetScope(scope).run {
        AccountRetrievalModel(
            getInstance(RestClient::class.java, Secured::class.java.name),
            getInstance(Parser::class.java),
            getInstance(AccountRepository::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    /**
     * Both flags are false, so nothing marks the model as scoped or as a singleton.
     */
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
