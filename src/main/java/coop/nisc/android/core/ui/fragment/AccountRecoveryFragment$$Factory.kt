/*
 * Builds AccountRecoveryFragment instances for Toothpick: it reports no scope annotations, so it
 * uses whatever scope is passed in, and its member injector fills the fragment's injected fields.
 */
package coop.nisc.android.core.ui.fragment

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `AccountRecoveryFragment$$Factory` : Factory<AccountRecoveryFragment> {
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    private val memberInjector : MemberInjector<AccountRecoveryFragment> = `AccountRecoveryFragment$$MemberInjector`()

    override fun createInstance(scope: Scope): AccountRecoveryFragment {
        val targetScope = getTargetScope(scope)
        val fragment = AccountRecoveryFragment()
        // Fields are filled before the fragment is returned, so a caller never receives it with
        // injected fields unset.
        memberInjector.inject(fragment, targetScope)
        return fragment
    }

}
