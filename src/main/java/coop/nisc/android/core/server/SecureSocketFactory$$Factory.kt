/*
 * Lets Toothpick build a new SecureSocketFactory on each call; it needs nothing from the scope and
 * binds to none.
 */
package coop.nisc.android.core.server

import toothpick.Factory
import toothpick.Scope

class `SecureSocketFactory$$Factory` : Factory<SecureSocketFactory> {

    override fun createInstance(scope: Scope): SecureSocketFactory {
        return SecureSocketFactory()
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
