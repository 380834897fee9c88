/*
 * Builds a new WeatherConsumer for Toothpick with the scope's Gson; the given scope is used as it
 * is, and no scope or singleton annotation applies.
 */
package coop.nisc.android.core.server.consumer

import com.google.gson.Gson
import toothpick.Factory
import toothpick.Scope

class `WeatherConsumer$$Factory` : Factory<WeatherConsumer> {

    override fun createInstance(scope: Scope): WeatherConsumer {
        with(getTargetScope(scope)) {
            return WeatherConsumer(
                getInstance(Gson::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
