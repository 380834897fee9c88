/*
 * Builds TouReadingRetrievalModel for Toothpick around the DatabaseTouReadingProvider resolved
 * from the calling scope. The factory declares no scope, so each call gives a new model.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider

import toothpick.Factory
import toothpick.Scope

class `TouReadingRetrievalModel$$Factory` : Factory<TouReadingRetrievalModel> {
    override fun createInstance(scope: Scope): TouReadingRetrievalModel = getTargetScope(scope).run {
        TouReadingRetrievalModel(getInstance(DatabaseTouReadingProvider::class.java))
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
