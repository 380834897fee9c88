/*
 * Loads outage and service-request data for a list of accounts and publishes each result to
 * observers as a loading, success or error state. Each public fetch launches a coroutine in
 * viewModelScope on the IO dispatcher. It switches to Main to post loading, calls the injected
 * model off the main thread, then switches back to Main to post either the result or the caught
 * exception. The three LiveData streams are independent: each fetch writes only its own stream, so
 * fetches of different kinds can run at once.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.ConvergedContactUsModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.trouble.TmsPendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConvergedContactUsViewModel : ViewModel() {
    /**
     * Resolved from the Toothpick injector when the ViewModel is constructed, so the injector must
     * already be set up by then.
     */
    private val convergedContactUsModel = SmartHubToothpick.getInjector().getInstance(ConvergedContactUsModel::class.java)
    val liveAllOutageData = MutableLiveData<LoadableResource<TmsPendingAndPastTroubleTickets>>()
    val liveCurrentOutageData = MutableLiveData<LoadableResource<List<TmsTroubleTicket>>>()
    val liveServiceRequestData = MutableLiveData<LoadableResource<List<ServiceRequest>>>()

    /**
     * These helpers assign value directly, which LiveData allows only on the main thread, so every
     * caller reaches them through withContext(Dispatchers.Main).
     */
    private fun showAllOutagesLoading() { liveAllOutageData.value = LoadableResource.loading() }
    private fun showAllOutagesError(e: Exception) { liveAllOutageData.value = LoadableResource.error(e) }
    private fun showCurrentOutagesLoading() { liveCurrentOutageData.value = LoadableResource.loading() }
    private fun showCurrentOutagesError(e: Exception) { liveCurrentOutageData.value = LoadableResource.error(e) }
    private fun showServiceRequestsLoading() { liveServiceRequestData.value = LoadableResource.loading() }
    private fun showServiceRequestsError(e: Exception) { liveServiceRequestData.value = LoadableResource.error(e) }

    fun getAllOutages(accounts: ArrayList<Account>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Awaited before the fetch starts, so observers always see loading before the success
            // or error for the same call.
            withContext(Dispatchers.Main) { showAllOutagesLoading() }

            try {
                // Runs on the IO dispatcher, so a blocking model call does not stall the UI.
                val accountOutages = convergedContactUsModel.getAllOutages(accounts)
                withContext(Dispatchers.Main) {
                    liveAllOutageData.value = LoadableResource.success(accountOutages)
                }
            } catch (e: Exception) {
                // Any Exception from the model becomes an error state rather than escaping the
                // coroutine.
                withContext(Dispatchers.Main) { showAllOutagesError(e) }
            }
        }
    }

    fun getCurrentOutages(accounts: ArrayList<Account>) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { showCurrentOutagesLoading() }

            try {
                val accountOutages = convergedContactUsModel.getCurrentOutages(accounts)
                withContext(Dispatchers.Main) {
                    liveCurrentOutageData.value = LoadableResource.success(accountOutages)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showCurrentOutagesError(e) }
            }
        }
    }

    fun getServiceRequests(
        userName: String,
        accounts: ArrayList<Account>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { showServiceRequestsLoading() }

            try {
                // The user name is passed through unchanged.
                val accountSRs = convergedContactUsModel.getServiceRequests(userName, accounts)

                withContext(Dispatchers.Main) {
                    liveServiceRequestData.value = LoadableResource.success(accountSRs)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { showServiceRequestsError(e) }
            }
        }
    }

}
