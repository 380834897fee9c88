/*
 * Toothpick factory that builds an AccountRetrievalModelController with its no-argument
 * constructor in the scope passed in; no scope or singleton flag is set.
 */
package coop.nisc.android.core.accounts

import toothpick.Factory
import toothpick.Scope

class `AccountRetrievalModelController$$Factory` : Factory<AccountRetrievalModelController> {
    override fun createInstance(scope: Scope): AccountRetrievalModelController = AccountRetrievalModelController()

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
