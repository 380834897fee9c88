/*
 * Builds CustomerRetrievalModelController for Toothpick. It takes from the calling scope the
 * RestClient registered under the Secured annotation's class name, as the constructor's @Secured
 * parameter requires, and the unnamed Parser.
 */
package coop.nisc.android.core.model.modelcontroller

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

class `CustomerRetrievalModelController$$Factory` : Factory<CustomerRetrievalModelController> {
    override fun createInstance(scope: Scope): CustomerRetrievalModelController = getTargetScope(scope).run {
        CustomerRetrievalModelController(
            getInstance(RestClient::class.java, Secured::class.java.name),
            getInstance(Parser::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
