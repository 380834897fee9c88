/*
 * Creates a UtilAccount2 by resolving its AccountRepository from the scope passed in, reporting
 * neither a scope nor a singleton annotation.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.database.repository.AccountRepository

import toothpick.Factory
import toothpick.Scope

/**
 * Toothpick factory that builds a UtilAccount2 from the bindings of the requesting scope.
 */
class `UtilAccount2$$Factory` :
    Factory<UtilAccount2> {

    override fun createInstance(scope: Scope): UtilAccount2 {
        with(getTargetScope(scope)) {
            // The repository is resolved in the scope that getTargetScope returns, which is the
            // requesting scope itself.
            return UtilAccount2(getInstance(AccountRepository::class.java))
        }
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
