/*
 * Builds ConvergedContactUsModel for Toothpick from the calling scope, with the RestClient bound
 * under the Secured annotation's class name and the unnamed Parser. Each call returns a new model.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

class `ConvergedContactUsModel$$Factory` : Factory<ConvergedContactUsModel> {
    override fun createInstance(scope: Scope): ConvergedContactUsModel = getTargetScope(scope).run {
        ConvergedContactUsModel(getInstance(RestClient::class.java, Secured::class.java.name), getInstance(Parser::class.java))
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
