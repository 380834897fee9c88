/*
 * Builds AddOldCredentialsAccountsModel for Toothpick from the scope it is asked in. The
 * RestClient comes from the binding named after the Secured annotation class, which is how the
 * @Secured qualifier on the constructor parameter is resolved. Parser, Gson and AccountRepository
 * come from their unnamed bindings. No scope annotation is declared, so each call creates a new
 * model.
 */
package coop.nisc.android.core.model

import com.google.gson.Gson

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.database.repository.AccountRepository

import toothpick.Factory
import toothpick.Scope

class `AddOldCredentialsAccountsModel$$Factory` : Factory<AddOldCredentialsAccountsModel> {
    override fun createInstance(scope: Scope): AddOldCredentialsAccountsModel = getTargetScope(scope).run {
        AddOldCredentialsAccountsModel(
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
