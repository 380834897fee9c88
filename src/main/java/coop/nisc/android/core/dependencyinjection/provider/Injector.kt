package coop.nisc.android.core.dependencyinjection.provider

import toothpick.Scope

/**
 * Hands out instances bound in (or built by a factory for) the given scope.
 */
class Injector(private val scope: Scope) {

    fun <T> getInstance(clazz: Class<T>): T = scope.getInstance(clazz)
}
