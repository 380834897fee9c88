package coop.nisc.android.core.smarthubwifi.server

import toothpick.Factory
import toothpick.Scope

/**
 * Toothpick factory for WIFISpeedTestManager. The app's module binds it as a singleton
 * (singletonInScope), so every user shares one.
 */
class `WIFISpeedTestManager$$Factory` : Factory<WIFISpeedTestManager> {

    override fun createInstance(scope: Scope): WIFISpeedTestManager {
        return WIFISpeedTestManager()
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
