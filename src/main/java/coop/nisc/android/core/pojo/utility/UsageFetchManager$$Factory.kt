/*
 * Builds a UsageFetchManager for Toothpick by resolving its Context, AccountRetrievalModel,
 * PreferenceManager and Bus from the target scope and passing them to its constructor in that
 * order. The target scope is the scope passed in, so every dependency must be resolvable from it
 * or an ancestor.
 */
package coop.nisc.android.core.pojo.utility

import android.content.Context

import com.squareup.otto.Bus

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.preference.PreferenceManager

import toothpick.Factory
import toothpick.Scope

class `UsageFetchManager$$Factory` :
    Factory<UsageFetchManager> {

    override fun createInstance(scope: Scope): UsageFetchManager {
        with(getTargetScope(scope)) {
            val context: Context = getInstance(Context::class.java)
            val accountRetrievalModel: AccountRetrievalModel =
                getInstance(AccountRetrievalModel::class.java)
            val preferenceManager: PreferenceManager =
                getInstance(PreferenceManager::class.java)
            val bus: Bus = getInstance(Bus::class.java)

            return UsageFetchManager(context, accountRetrievalModel, preferenceManager, bus)
        }
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Both flags report false, so this factory declares neither a scope annotation nor a
     * singleton-in-scope annotation for the class.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
