package coop.nisc.android.core.smarthubwifi.server

import toothpick.Factory
import toothpick.Scope

/**
 * Toothpick factory for WIFIRebootManager. The app's module binds it as a singleton
 * (singletonInScope), so every user shares one.
 */
class `WIFIRebootManager$$Factory` : Factory<WIFIRebootManager> {

    override fun createInstance(scope: Scope): WIFIRebootManager {
        return WIFIRebootManager()
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
