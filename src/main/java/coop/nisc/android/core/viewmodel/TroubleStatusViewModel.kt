/*
 * Loads trouble tickets for a list of accounts off the main thread and reports progress through
 * one LiveData. fetchTmsTickets starts an IO coroutine bound to the ViewModel's scope, posts
 * loading, then success with the tickets or error with the exception. Every LiveData write
 * switches to the main dispatcher.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.ConvergedContactUsModel
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.trouble.TmsPendingAndPastTroubleTickets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the pending and past trouble tickets reported for the member's accounts.
 */
class TroubleStatusViewModel : ViewModel() {
    /**
     * Resolved from the app-wide Toothpick injector when the ViewModel is built.
     */
    private val convergedContactUsModel = SmartHubToothpick.getInjector().getInstance(ConvergedContactUsModel::class.java)

    val liveTmsTickets = MutableLiveData<LoadableResource<TmsPendingAndPastTroubleTickets>>()

    fun fetchTmsTickets(accounts: ArrayList<Account>) {
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { liveTmsTickets.value = LoadableResource.loading() }
            try {
                val tickets = convergedContactUsModel.getTroubleTickets(accounts)
                withContext(Dispatchers.Main) { liveTmsTickets.value = LoadableResource.success(tickets) }
            } catch (e: Exception) {
                // Any Exception from the fetch becomes an error state instead of escaping the
                // coroutine.
                withContext(Dispatchers.Main) { liveTmsTickets.value = LoadableResource.error(e) }
            }
        }
    }
}
