/*
 * Builds a WebServiceWeatherProvider for Toothpick from the caller's scope. It passes a Provider
 * of the Secured RestClient, the WeatherConsumer instance and the UrlProvider instance. Unlike the
 * other providers, it is given no Parser.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.WeatherConsumer
import toothpick.Factory
import toothpick.Scope

class `WebServiceWeatherProvider$$Factory` : Factory<WebServiceWeatherProvider> {

    override fun createInstance(scope: Scope): WebServiceWeatherProvider {
        with(getTargetScope(scope)) {
            // Only the RestClient is deferred through a Provider; the WeatherConsumer and
            // UrlProvider are resolved when this factory runs.
            return WebServiceWeatherProvider(
                getProvider(RestClient::class.java, Secured::class.java.name),
                getInstance(WeatherConsumer::class.java),
                getInstance(UrlProvider::class.java)
            )
        }
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
