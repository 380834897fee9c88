/*
 * Creates WIFILoginUnsuccessfulFragment objects through Toothpick. createInstance builds one with
 * the no-argument constructor, then the member injector made once in init fills its injected
 * fields from the scope.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `WIFILoginUnsuccessfulFragment$$Factory` : Factory<WIFILoginUnsuccessfulFragment> {
    private var memberInjector: MemberInjector<WIFILoginUnsuccessfulFragment>

    init {
        memberInjector = `WIFILoginUnsuccessfulFragment$$MemberInjector`()
    }

    override fun createInstance(scope: Scope): WIFILoginUnsuccessfulFragment {
        val targetScope = getTargetScope(scope)
        val wifiLoginUnsuccessfulFragment = WIFILoginUnsuccessfulFragment()
        memberInjector.inject(wifiLoginUnsuccessfulFragment, targetScope)
        return wifiLoginUnsuccessfulFragment
    }

    /**
     * No scope annotation is declared, so injection runs in the caller's scope unchanged.
     */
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
