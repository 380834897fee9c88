/*
 * Fills AccountRecoveryFragment's injected fields from a Toothpick scope, first running
 * BaseFragment's injector so inherited fields are set, then taking the image provider and shared
 * preferences from the same scope.
 */
package coop.nisc.android.core.ui.fragment

import android.content.SharedPreferences
import coop.nisc.android.core.server.provider.DefaultImageProvider
import toothpick.MemberInjector
import toothpick.Scope

class `AccountRecoveryFragment$$MemberInjector` : MemberInjector<AccountRecoveryFragment> {

    private val superMemberInjector: MemberInjector<BaseFragment> = `BaseFragment$$MemberInjector`()

    override fun inject(fragment: AccountRecoveryFragment, scope: Scope) {
        superMemberInjector.inject(fragment, scope)

        fragment.imageProvider = scope.getInstance(DefaultImageProvider::class.java)
        fragment.prefs = scope.getInstance(SharedPreferences::class.java)
    }

}
