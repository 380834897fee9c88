/*
 * Builds AvailableSecurityFieldsRetrievalModel for Toothpick: createInstance takes the target
 * scope, which is the given scope unchanged, and fetches a RestClient and a Parser from it for the
 * constructor.
 */
package coop.nisc.android.core.model.retrievalmodel

import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

class `AvailableSecurityFieldsRetrievalModel$$Factory` : Factory<AvailableSecurityFieldsRetrievalModel> {
    override fun createInstance(scope: Scope): AvailableSecurityFieldsRetrievalModel = getTargetScope(scope).run {
        AvailableSecurityFieldsRetrievalModel(getInstance(RestClient::class.java), getInstance(Parser::class.java))
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    /**
     * Both flags are false, so no scope or singleton annotation is reported for this class.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
