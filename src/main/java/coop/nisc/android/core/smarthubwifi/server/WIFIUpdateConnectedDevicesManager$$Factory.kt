package coop.nisc.android.core.smarthubwifi.server

import toothpick.Factory
import toothpick.Scope

/**
 * Toothpick factory for WIFIUpdateConnectedDevicesManager. The app's module binds it as a singleton
 * (singletonInScope), so every user shares one.
 */
class `WIFIUpdateConnectedDevicesManager$$Factory` : Factory<WIFIUpdateConnectedDevicesManager> {

    override fun createInstance(scope: Scope): WIFIUpdateConnectedDevicesManager {
        return WIFIUpdateConnectedDevicesManager()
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
