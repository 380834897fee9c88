package coop.nisc.android.core.dependencyinjection

import coop.nisc.android.core.dependencyinjection.provider.Injector

import toothpick.Scope
import toothpick.Toothpick

/**
 * Holds the application's Toothpick scope, opened by NiscMobileApplication.onCreate.
 */
object SmartHubToothpick {

    private lateinit var scope: Scope

    /**
     * Opens a scope named after the given application, so each application instance (Robolectric
     * makes one per test) starts from fresh bindings and singletons.
     */
    fun openScope(application: Any): Scope {
        scope = Toothpick.openScope(application)
        return scope
    }

    @JvmStatic
    fun getScope(): Scope = scope

    @JvmStatic
    fun getInjector(): Injector = Injector(scope)
}
