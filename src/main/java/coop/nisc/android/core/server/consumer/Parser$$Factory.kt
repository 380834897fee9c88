/*
 * Gives Toothpick a new Parser on each createInstance call, built around the Gson that the given
 * scope supplies.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import toothpick.Factory
import toothpick.Scope

class `Parser$$Factory` : Factory<Parser> {

    override fun createInstance(scope: Scope): Parser {
        with(getTargetScope(scope)) {
            return Parser(
                getInstance(Gson::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
