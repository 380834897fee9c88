package coop.nisc.android.core.application

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences

import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.Cookie.PersistentCookieJar
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.response.LoginResponse
import coop.nisc.android.core.server.response.LoginResponseStatuses
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.ui.activity.NonMemberSettingsActivity
import coop.nisc.android.core.smarthubwifi.util.UtilWifi
import coop.nisc.android.core.ui.activity.ChangePasswordWhileLoggedInActivity
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.LoginActivity

/**
 * Moves the given activity between the signed-out and signed-in parts of the app.
 */
class ActivityHelper(private val activity: Activity) {

    /**
     * A response asking for a new password opens the password change screen (which comes back here
     * with a SUCCESS response); any other response opens the home screen in a new task.
     */
    fun login(loginResponse: LoginResponse) {
        if (LoginResponseStatuses.CHANGE_PASSWORD_RESPONSES.contains(loginResponse.status)) {
            activity.startActivity(
                Intent(activity, ChangePasswordWhileLoggedInActivity::class.java)
                    .putExtra("coop.nisc.android.core.loginResponse", loginResponse)
            )
        } else {
            NiscMobileApplication.shouldLogout = false
            startNewTask(activity, Intent(activity, HomeActivity::class.java))
        }
    }

    /**
     * Signs the user out and opens the login screen. With logoutOtherScreens, the next logged-in
     * screen to start also logs out.
     */
    fun logout(activity: Activity, logoutOtherScreens: Boolean) {
        clearCache(activity)
        NiscMobileApplication.shouldLogout = logoutOtherScreens
        startNewTask(activity, Intent(activity, LoginActivity::class.java))
    }

    /**
     * The password was changed from a signed-in screen: the flow is done.
     */
    fun changePW() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * Forgets the signed-in user (the "email" preferences and the session cookie) and everything loaded for them.
     */
    fun clearCache(activity: Activity) {
        val injector = SmartHubToothpick.getInjector()
        injector.getInstance(SharedPreferences::class.java).edit().remove("email").apply()
        injector.getInstance(PreferenceManager::class.java).providerPreferences.edit().remove("email").remove(PersistentCookieJar.KEY_COOKIES).apply()
        injector.getInstance(AccountRepository::class.java).clear()
        injector.getInstance(ConfigurationManager::class.java).clear()
        injector.getInstance(UsageFetchManager::class.java).resetUsageFetch(activity)
        UtilWifi.clearWifiManagers()
    }

    /**
     * A Wi-Fi non-member signed in with their provider: opens the non-member screens with the
     * subscriptions they may manage.
     */
    fun wifiNonMemberLogin(subscribers: List<Subscriber>) {
        startNewTask(
            activity,
            Intent(activity, NonMemberSettingsActivity::class.java)
                .putParcelableArrayListExtra("coop.nisc.android.core.Subscribers", ArrayList(subscribers))
        )
    }

    private fun startNewTask(from: Activity, intent: Intent) {
        from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        from.finish()
    }
}
