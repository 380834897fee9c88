/*
 * Starts the application. At creation it records whether the build is debuggable and opens the
 * app-wide Toothpick scope with NiscMobileModule installed. The module binds platform objects, the
 * secured RestClient, one implementation per data provider interface, a per-injection
 * CoopConfiguration lookup, and the managers that must be shared. The companion holds process-wide
 * flags that screens read and set, such as shouldLogout, which ActivityHelper writes on login and
 * logout.
 */
package coop.nisc.android.core.application

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo

import com.google.gson.Gson
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SecuredRestClient
import coop.nisc.android.core.server.provider.BillingProvider
import coop.nisc.android.core.server.provider.CacheWeatherProvider
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.DefaultCacheWeatherProvider
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import coop.nisc.android.core.server.provider.DefaultDatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.DocumentProvider
import coop.nisc.android.core.server.provider.LoginProvider
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.server.provider.PaymentExtensionProvider
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider
import coop.nisc.android.core.server.provider.ServerTouReadingProvider
import coop.nisc.android.core.server.provider.TwoFactorProvider
import coop.nisc.android.core.server.provider.WeatherProvider
import coop.nisc.android.core.server.provider.WebServiceBillingProvider
import coop.nisc.android.core.server.provider.WebServiceCoopDetailProvider
import coop.nisc.android.core.server.provider.WebServiceDocumentProvider
import coop.nisc.android.core.server.provider.WebServiceIntervalReadingProvider
import coop.nisc.android.core.server.provider.WebServiceLoginProvider
import coop.nisc.android.core.server.provider.WebServiceNotificationProvider
import coop.nisc.android.core.server.provider.WebServicePaymentExtensionProvider
import coop.nisc.android.core.server.provider.WebServiceTouReadingProvider
import coop.nisc.android.core.server.provider.WebServiceTwoFactorProvider
import coop.nisc.android.core.server.provider.WebServiceWeatherProvider
import coop.nisc.android.core.smarthubwifi.server.WIFIAlertManager
import coop.nisc.android.core.smarthubwifi.server.WIFIOperationManager
import coop.nisc.android.core.smarthubwifi.server.WIFIPollManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRebootManager
import coop.nisc.android.core.smarthubwifi.server.WIFISettingsManager
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.smarthubwifi.server.WIFIUpdateConnectedDevicesManager

import javax.inject.Provider

import toothpick.config.Module

/**
 * Opens the app's Toothpick scope with the bindings every screen and service is injected from.
 */
class NiscMobileApplication : Application() {

    enum class Mode { DEV, PROD }

    override fun onCreate() {
        super.onCreate()
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute, so a debug build runs as
        // DEV and a release build as PROD. Until this line runs, currentMode keeps its PROD
        // default.
        currentMode = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) Mode.DEV else Mode.PROD
        // Application.onCreate runs before any activity, service or receiver is created, so these
        // bindings are in place before those components are injected.
        SmartHubToothpick.openScope(this).installModules(NiscMobileModule(this))
    }

    companion object {
        /**
         * Private, so only onCreate writes it. It is plain static state and starts again at PROD
         * whenever the process restarts.
         */
        private var currentMode = Mode.PROD

        /** Set when the coop configuration must be loaded from the server again. */
        @JvmField
        var shouldRefreshConfig = false

        /** Set when the next logged-in screen to start must log the user out. */
        @JvmStatic
        var shouldLogout = false

        /** DEV for a debuggable build, otherwise PROD. */
        @JvmStatic
        fun getMode(): Mode = currentMode

        /**
         * True for any non-debuggable build; it is the same test as getMode() == PROD.
         */
        @JvmStatic
        fun isWifiProdApp(): Boolean = currentMode == Mode.PROD
    }
}

/**
 * Every binding here lands in the scope opened in onCreate. Interfaces bound with to() get the
 * named implementation built by Toothpick. toInstance bindings hand out the same object every
 * time.
 */
private class NiscMobileModule(application: Application) : Module() {
    init {
        bind(Application::class.java).toInstance(application)
        bind(Context::class.java).toInstance(application)
        // The default SharedPreferences file. ActivityHelper.clearCache removes the "email" key
        // from it.
        bind(SharedPreferences::class.java).toInstance(android.preference.PreferenceManager.getDefaultSharedPreferences(application))
        bind(Gson::class.java).toInstance(Gson())
        // Services post from worker threads.
        bind(Bus::class.java).toInstance(Bus(ThreadEnforcer.ANY))
        // Only a name-qualified binding is declared, so a RestClient must be requested with the
        // Secured name, as AccountRetrievalModel$$Factory does.
        bind(RestClient::class.java).withName(Secured::class.java).to(SecuredRestClient::class.java)

        // Each provider interface resolves to exactly one implementation, so changing a line here
        // changes it for every injection point.
        bind(BillingProvider::class.java).to(WebServiceBillingProvider::class.java)
        bind(CacheWeatherProvider::class.java).to(DefaultCacheWeatherProvider::class.java)
        bind(CoopDetailProvider::class.java).to(WebServiceCoopDetailProvider::class.java)
        bind(DatabaseIntervalReadingProvider::class.java).to(DefaultDatabaseIntervalReadingProvider::class.java)
        bind(DatabaseTouReadingProvider::class.java).to(DefaultDatabaseTouReadingProvider::class.java)
        bind(DocumentProvider::class.java).to(WebServiceDocumentProvider::class.java)
        bind(LoginProvider::class.java).to(WebServiceLoginProvider::class.java)
        bind(NotificationProvider::class.java).to(WebServiceNotificationProvider::class.java)
        bind(PaymentExtensionProvider::class.java).to(WebServicePaymentExtensionProvider::class.java)
        bind(ServerIntervalReadingProvider::class.java).to(WebServiceIntervalReadingProvider::class.java)
        bind(ServerTouReadingProvider::class.java).to(WebServiceTouReadingProvider::class.java)
        bind(TwoFactorProvider::class.java).to(WebServiceTwoFactorProvider::class.java)
        bind(WeatherProvider::class.java).to(WebServiceWeatherProvider::class.java)
        // The chosen provider's configuration at injection time, null when it cannot be loaded.
        bind(CoopConfiguration::class.java).toProviderInstance(Provider<CoopConfiguration?> {
            try {
                // Goes through the global injector, reaching the ConfigurationManager singleton
                // bound below.
                SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java).coopConfiguration
            } catch (e: Exception) {
                // Any exception while loading yields null, so injection points must accept a null
                // CoopConfiguration.
                null
            }
        })

        // State shared across the app.
        bind(UsageFetchManager::class.java).singletonInScope()
        bind(ConfigurationManager::class.java).singletonInScope()
        // A single AccountRepository means the result cached by AccountRetrievalModel is seen by
        // every caller. One clear() in ActivityHelper.clearCache wipes it for all of them.
        bind(AccountRepository::class.java).singletonInScope()
        bind(NiscMobileRoomDatabaseProvider::class.java).singletonInScope()
        // The Wi-Fi managers are singletons too, so any state one screen leaves in them is seen by
        // the others.
        bind(WIFIOperationManager::class.java).singletonInScope()
        bind(WIFISpeedTestManager::class.java).singletonInScope()
        bind(WIFIPollManager::class.java).singletonInScope()
        bind(WIFISettingsManager::class.java).singletonInScope()
        bind(WIFIAlertManager::class.java).singletonInScope()
        bind(WIFIRebootManager::class.java).singletonInScope()
        bind(WIFIUpdateConnectedDevicesManager::class.java).singletonInScope()
    }
}
