/*
 * Builds AccountRepository for Toothpick with its no-argument constructor. The factory keeps no
 * instance, so each createInstance call returns a new repository.
 */
package coop.nisc.android.core.database.repository

import toothpick.Factory
import toothpick.Scope

class `AccountRepository$$Factory` : Factory<AccountRepository> {
    override fun createInstance(scope: Scope): AccountRepository = AccountRepository()

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
