package coop.nisc.android.core

import android.content.SharedPreferences
import android.os.Looper
import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.provider.LoginProvider
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * Base of the tests that run the app against the in-process stand-in server: a fresh server over data.json for
 * each test, with the app's server address setting pointed at it.
 */
abstract class StandInTest {

    lateinit var server: StandInServer

    @Before
    fun startStandIn() {
        server = StandInServer.startForTests()
        inject<SharedPreferences>().edit().putString(UrlProvider.KEY_SERVER_URL, server.url()).commit()
    }

    @After
    fun stopStandIn() {
        server.stop()
    }

    inline fun <reified T> inject(): T = SmartHubToothpick.getInjector().getInstance(T::class.java)

    /** Stores the stand-in's provider as the chosen one, as the provider search does. */
    fun chooseProvider(domain: String = "prairie"): CoopDetail {
        val json = server.table("providers").map { it.asJsonObject }.first { it.get("domain").asString == domain }
        val coopDetail = Gson().fromJson(json, CoopDetail::class.java)
        inject<PreferenceManager>().providerPreferences.edit().putString("coopDetail", Gson().toJson(coopDetail)).commit()
        return coopDetail
    }

    /** Signs in through the app's own provider and records the member as LoginActivity does. */
    fun signIn(email: String = "pat@example.com", password: String = "Sunflower#1") {
        chooseProvider()
        inject<LoginProvider>().login(email, password)
        inject<SharedPreferences>().edit().putString("email", email).commit()
        inject<PreferenceManager>().providerPreferences.edit().putString("email", email).commit()
    }

    /** Runs the main looper until the condition holds (background work and its posts), at most 10 seconds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
        }
    }
}
