/*
 * A Toothpick factory that builds DefaultImageProvider with no dependencies, in the scope it is
 * given, declaring no scope or singleton annotation.
 */
package coop.nisc.android.core.server.provider

import toothpick.Factory
import toothpick.Scope

class `DefaultImageProvider$$Factory` : Factory<DefaultImageProvider> {

    override fun createInstance(scope: Scope): DefaultImageProvider {
        return DefaultImageProvider()
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
