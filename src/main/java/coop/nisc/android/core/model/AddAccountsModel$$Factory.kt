/*
 * Builds AddAccountsModel for Toothpick, resolving each of its four dependencies from the calling
 * scope. The RestClient is looked up under the Secured annotation's class name. That name matches
 * the constructor's @Secured parameter, so the model gets the secured client rather than an
 * unnamed one.
 */
package coop.nisc.android.core.model

import com.google.gson.Gson

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.database.repository.AccountRepository

import toothpick.Factory
import toothpick.Scope

class `AddAccountsModel$$Factory` : Factory<AddAccountsModel> {
    override fun createInstance(scope: Scope): AddAccountsModel = getTargetScope(scope).run {
        AddAccountsModel(
            getInstance(RestClient::class.java, Secured::class.java.name),
            getInstance(Parser::class.java),
            getInstance(Gson::class.java),
            getInstance(AccountRepository::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
