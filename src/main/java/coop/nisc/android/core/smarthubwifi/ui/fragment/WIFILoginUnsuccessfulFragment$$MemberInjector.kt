/*
 * Fills the injected fields of WIFILoginUnsuccessfulFragment from a Toothpick scope. inject first
 * runs the BaseDialogFragment injector so that inherited fields are set, then looks up
 * PreferenceManager and Gson in the same scope for the fragment's own fields.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import com.google.gson.Gson

import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.dialog.BaseDialogFragment
import coop.nisc.android.core.ui.dialog.`BaseDialogFragment$$MemberInjector`

import toothpick.MemberInjector
import toothpick.Scope

class `WIFILoginUnsuccessfulFragment$$MemberInjector` : MemberInjector<WIFILoginUnsuccessfulFragment> {

    private var superClassMemberInjector: MemberInjector<BaseDialogFragment>

    init {
        superClassMemberInjector = `BaseDialogFragment$$MemberInjector`()
    }

    override fun inject(fragment: WIFILoginUnsuccessfulFragment, scope: Scope) {
        superClassMemberInjector.inject(fragment, scope)

        fragment.preferenceManager = scope.getInstance(PreferenceManager::class.java)
        fragment.gson = scope.getInstance(Gson::class.java)
    }
}
