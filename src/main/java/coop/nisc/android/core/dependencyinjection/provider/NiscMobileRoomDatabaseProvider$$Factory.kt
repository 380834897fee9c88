/*
 * Builds NiscMobileRoomDatabaseProvider for Toothpick, passing it the Context resolved from the
 * scope it is asked in. The factory declares no scope, so each call creates a new provider.
 */
package coop.nisc.android.core.dependencyinjection.provider

import android.content.Context

import toothpick.Factory
import toothpick.Scope

class `NiscMobileRoomDatabaseProvider$$Factory` : Factory<NiscMobileRoomDatabaseProvider> {
    override fun createInstance(scope: Scope): NiscMobileRoomDatabaseProvider =
        NiscMobileRoomDatabaseProvider(getTargetScope(scope).getInstance(Context::class.java))

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
