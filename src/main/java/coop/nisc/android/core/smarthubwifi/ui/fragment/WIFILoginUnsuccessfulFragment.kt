/*
 * Runs a non-member Wi-Fi sign-in as an OpenID Connect authorization-code flow with AppAuth. It
 * trades the returned code through WIFISetupViewModel for tokens, stores them, then loads
 * subscribers and hands them to the host activity. startLogin saves the CoopDetail to preferences,
 * gets a service configuration and opens the browser request, then finishes the activity. The
 * redirect relaunches WIFILoginUnsuccessfulActivity with INTENT_ACTION and no CoopDetail extra, so
 * onCreate restores the saved copy and onResume passes the response on. The observers set up in
 * onCreate carry the result through token storage to the listener.
 */
package coop.nisc.android.core.smarthubwifi.ui.fragment

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson

import coop.nisc.android.core.R
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.smarthubwifi.pojo.NonMemberLoginPayload
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber
import coop.nisc.android.core.smarthubwifi.ui.activity.WIFILoginUnsuccessfulActivity
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFISetupViewModel
import coop.nisc.android.core.ui.dialog.BaseDialogFragment
import coop.nisc.android.core.ui.widget.CustomButton
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

import javax.inject.Inject

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

/**
 * The host activity must implement NonMemberLoginListener, or onCreate throws.
 */
class WIFILoginUnsuccessfulFragment : BaseDialogFragment() {

    @Inject
    lateinit var preferenceManager: PreferenceManager

    @Inject
    lateinit var gson: Gson

    /**
     * Set in setupObservers, which onCreate calls before any login step, so the response handler
     * in onResume can use it.
     */
    private lateinit var wifiSetupViewModel: WIFISetupViewModel

    private var nonMemberLoginListener: NonMemberLoginListener? = null

    private lateinit var tryAgainButton: CustomButton

    /**
     * Taken in onCreate from the intent extra or, failing that, from preferences; startLogin and
     * the response handler both read its ispOptions.
     */
    lateinit var coopDetail: CoopDetail

    /**
     * Marks the intent that the authorization redirect relaunches; onResume acts only on intents
     * carrying it.
     */
    val INTENT_ACTION = "coop.nisc.android.smarthub.HANDLE_AUTHORIZATION_RESPONSE"
    val OPENID_SCOPE = "openid"

    /**
     * Called only with a non-empty subscriber list, after the token exchange and the subscriber
     * load both succeed.
     */
    interface NonMemberLoginListener {
        fun loginSuccessful(subscribers: List<Subscriber>)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.wifi_login_unsuccessful, container, false)
        tryAgainButton = view.findViewById(R.id.try_again)
        setupListeners()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // A failed cast is rethrown with a message that names the activity.
            nonMemberLoginListener = activity as NonMemberLoginListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement NonMemberLoginListener")
        }

        setupObservers()

        val intent = activity?.intent
        val receivedCoopDetail = intent?.getParcelableExtra<CoopDetail>("coop.nisc.android.core.CoopDetail")

        // startLogin writes this entry before the activity finishes, so it is the only CoopDetail
        // available after the redirect relaunch.
        val preferenceCoopDetail = gson.fromJson<CoopDetail>(
            preferenceManager.getProviderPreferences().getString("coopDetail", ""),
            CoopDetail::class.java
        )

        // A fresh extra starts the login at once. A restored copy only supplies state for handling
        // the response, and with neither the error view is shown.
        if (receivedCoopDetail != null) {
            coopDetail = receivedCoopDetail
            startLogin()
        } else if (preferenceCoopDetail != null)
            coopDetail = preferenceCoopDetail
        else {
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.wifi_generic_error),
                true
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // The activity is relaunched with this action once the authorization redirect comes back
        val intent = activity?.intent
        if(intent != null && intent.action == INTENT_ACTION)
            receivedAuthorizationResponse(intent)
        // The authorization code is single-use, so a later resume must not send it again.
        activity?.intent?.action = null
    }

    private fun setupListeners() {
        // Try again repeats the whole flow, including saving the CoopDetail and fetching the
        // configuration.
        tryAgainButton.setOnClickListener {
            startLogin()
        }
    }

    private fun startLogin() {
        // The loading view stays up until an observer or an error path removes it.
        showDialogLoadingView()
        preferenceManager.getProviderPreferences().edit()
            .putString("coopDetail", gson.toJson(coopDetail)).apply()

        // Without a discovery document the configured endpoints are used directly
        if(coopDetail.ispOptions.discoveryDocumentURL.isNullOrBlank()){
            openIdConnectLogin()
        }
        else {
            // The discovery fetch is asynchronous; the request is built only in its callback.
            AuthorizationServiceConfiguration.fetchFromUrl(
                Uri.parse(coopDetail.ispOptions.discoveryDocumentURL),
                object : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
                    override fun onFetchConfigurationCompleted(
                        authorizationServiceConfig: AuthorizationServiceConfiguration?,
                        ex: AuthorizationException?
                    ) {
                        // A failed fetch gives a null configuration: no request is made and,
                        // while the screen is attached, the error is shown.
                        if (authorizationServiceConfig != null)
                            executeAuthorizationRequest(authorizationServiceConfig)
                        else if (context != null)
                            showLoginError()
                    }
                })
        }
    }

    private fun openIdConnectLogin() {
        // The endpoints come as strings from ispOptions and are used without a discovery step.
        val authorizationEndpoint: Uri = Uri.parse(coopDetail.ispOptions.authorizationEndpoint)
        val tokenEndpoint: Uri = Uri.parse(coopDetail.ispOptions.tokenEndpoint)

        executeAuthorizationRequest(
            AuthorizationServiceConfiguration(
                authorizationEndpoint,
                tokenEndpoint
            )
        )
    }

    private fun executeAuthorizationRequest(serviceConfig: AuthorizationServiceConfiguration){
        // Nothing happens if the fragment has no context.
        context?.let { ctx ->
            val authorizationService = AuthorizationService(ctx)
            // A missing client id is sent as an empty string.
            val clientId = coopDetail.ispOptions.clientId ?: ""
            // For a package named a.b the redirect URI is a.b:/oauth2callback.
            val redirectUri = Uri.parse(ctx.packageName + ":/oauth2callback")

            val builder: AuthorizationRequest.Builder =
                AuthorizationRequest.Builder(
                    serviceConfig, clientId, ResponseTypeValues.CODE, redirectUri
                ).setScope(OPENID_SCOPE)

            // receivedAuthorizationResponse later reads the code verifier and redirect URI back
            // from this request, taking them from the response.
            val authorizationRequest = builder.build()
            val intent = Intent(ctx, WIFILoginUnsuccessfulActivity::class.java)
            intent.action = INTENT_ACTION
            // The same intent is used for completion and cancellation. Both relaunch with
            // INTENT_ACTION, and the response or exception extras tell them apart.
            val responsePendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0)
            authorizationService.performAuthorizationRequest(
                authorizationRequest,
                responsePendingIntent,
                responsePendingIntent
            )
            // The activity is finished before the browser returns, and the result arrives in a new
            // WIFILoginUnsuccessfulActivity, so this fragment instance does not see it.
            activity?.finish()
            authorizationService.dispose()
        }
    }

    private fun receivedAuthorizationResponse(intent: Intent) {

        // Both values are read from the extras that AppAuth put on the relaunch intent.
        val authorizationResponse: AuthorizationResponse? = AuthorizationResponse.fromIntent(intent)
        val authorizationException = AuthorizationException.fromIntent(intent)

        // Success needs a response and no exception. Otherwise the failure is only logged, and the
        // loading view is not changed here.
        if (authorizationResponse != null && authorizationException == null) {
            val ispOptions = coopDetail.ispOptions
            // The verifier and redirect URI used in the request are copied into ispOptions so the
            // payload carries them for the code exchange. An absent verifier becomes an empty
            // string.
            ispOptions.codeVerifier =
                authorizationResponse.request.codeVerifier ?: ""
            ispOptions.redirectUri = authorizationResponse.request.redirectUri.toString()
            // An absent authorization code is sent as an empty string.
            val nonMemberLoginPayload = NonMemberLoginPayload(authorizationResponse.request.clientId, authorizationResponse.authorizationCode ?: "", ispOptions)

            wifiSetupViewModel.nonMemberLogin(nonMemberLoginPayload)
        } else {
            Logger.e(
                WIFILoginUnsuccessfulFragment::class.java,
                "Non-member authorization failed: " + authorizationException?.errorDescription
            )
        }
    }

    private fun setupObservers() {
        // The view model is scoped to this fragment.
        wifiSetupViewModel =
            ViewModelProvider(this).get(WIFISetupViewModel::class.java)

        // On a non-null token it stores the access token, the refresh token and the current time,
        // then forces a subscriber reload. The other two lambdas show the login error or the
        // loading view.
        wifiSetupViewModel.getNonMemberLoginData().observe(
            this,
            LoadableResourceObserver(
                { accessToken ->
                    if (accessToken != null) {
                        preferenceManager.getProviderPreferences().edit()
                            .putString("wifiToken", accessToken.accessToken).apply()
                        preferenceManager.getProviderPreferences().edit()
                            .putString("wifiRefreshToken", accessToken.refreshToken).apply()
                        preferenceManager.getProviderPreferences().edit()
                            .putLong("wifiTokenLatestRefreshTime", System.currentTimeMillis())
                            .apply()
                        wifiSetupViewModel.getSubscribers(true)
                    }
                },
                {
                    showLoginError()
                },
                {
                    showDialogLoadingView()
                })
        )

        // A null list does nothing and leaves the loading view up. An empty list shows the
        // configuration error, and a non-empty one goes to the host. The loading view is removed
        // in both of the last two cases.
        wifiSetupViewModel.getLiveSubscribers().observe(
            this,
            LoadableResourceObserver(
                { subscribers ->
                    subscribers?.let {
                        if (it.isEmpty()) {
                            showConfigurationError()
                        } else {
                            nonMemberLoginListener?.loginSuccessful(it)
                        }
                        removeDialogLoadingView()
                    }
                },
                {
                    // The loading view is removed before the error is shown, so only the message
                    // stays visible.
                    removeDialogLoadingView()
                    showConfigurationError()
                },
                {

                })
        )
    }

    /** Replaces the loading view with the generic Wi-Fi error; try again stays. */
    private fun showLoginError() {
        removeDialogLoadingView()
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.wifi_generic_error),
            false
        )
    }

    /**
     * Unlike showLoginError, it leaves the loading view alone; both callers remove that view
     * themselves.
     */
    private fun showConfigurationError() {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.cpe_error_message),
            false
        )
    }
}
