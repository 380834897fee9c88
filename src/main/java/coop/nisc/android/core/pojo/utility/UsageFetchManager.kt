/*
 * Tracks one shared usage prefetch status and starts the background services that do the fetching.
 * startUsageFetch marks the fetch STARTED, then in a GlobalScope coroutine loads accounts and
 * queues UsageFetchService with them and the forceRefresh flag. startTouUsageFetch queues
 * TouUsageFetchService directly with accounts from the caller. setUsageFetchComplete marks
 * COMPLETED and posts PrefetchCompletedEvent on the bus. resetUsageFetch clears the status, the
 * "usageFetchAge" preference and any running service or job, so the next start begins fresh.
 */
package coop.nisc.android.core.pojo.utility

import android.content.Context
import android.content.Intent

import com.squareup.otto.Bus

import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.event.usage.PrefetchCompletedEvent
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.service.TouUsageFetchService
import coop.nisc.android.core.server.service.UsageFetchService


import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UsageFetchManager @Inject constructor(
    private val context: Context,
    private val accountRetrievalModel: AccountRetrievalModel,
    private val preferenceManager: PreferenceManager,
    private val bus: Bus
) {

    /**
     * A null status means never started, reset since or stopped by a failed account retrieval;
     * otherwise the fetch is STARTED or COMPLETED.
     */
    private enum class Status {
        STARTED,
        COMPLETED
    }

    private var status: Status? = null
    /**
     * Only the most recent startUsageFetch coroutine is kept here; resetUsageFetch cancels that
     * one.
     */
    private var usageFetchJob: Job? = null

    fun startUsageFetch(forceRefresh: Boolean) {
        Logger.v(UsageFetchManager::class.java, "UsageFetchService has started.")
        // Set before the coroutine runs, so hasUsageFetchStarted() is true at once, until
        // account retrieval fails.
        status = Status.STARTED

        usageFetchJob = GlobalScope.launch {
            try {
                // Runs inside the launched coroutine, not on the caller's thread, so
                // startUsageFetch returns before accounts are loaded.
                val accounts = accountRetrievalModel.getAccounts(
                    false,
                    false,
                    false,
                    null
                )

                val usageFetchServiceIntent =
                    Intent(context, UsageFetchService::class.java).setAction(
                        "coop.nisc.android.core.intent.action.ACTION_START_USAGE_FETCH"
                    )

                UsageFetchService.enqueueWork(
                    context,
                    usageFetchServiceIntent
                        .putParcelableArrayListExtra(
                            "coop.nisc.android.core.AccountList",
                            ArrayList(accounts.accounts ?: emptyList<Account>())
                        )
                        .putExtra("coop.nisc.android.core.ForceRefresh", forceRefresh)
                )
            } catch (e: Exception) {
                // No service work is queued, so the status is cleared and a later start runs again.
                Logger.e(UsageFetchManager::class.java, "Unable to start the UsageFetchService. Received an error retrieving accounts.", e)
                status = null
            }
        }
    }

    /**
     * Unlike startUsageFetch, nothing here can reset the status on failure; it stays STARTED until
     * reset or completion.
     */
    fun startTouUsageFetch(accounts: List<Account>) {
        Logger.v(UsageFetchManager::class.java, "TouUsageFetchService has started.")
        status = Status.STARTED

        TouUsageFetchService.enqueueWork(
            context,
            Intent(context, TouUsageFetchService::class.java)
                .putParcelableArrayListExtra(
                    "coop.nisc.android.core.AccountList",
                    ArrayList(accounts)
                )
        )
    }

    /**
     * Stops the service through the context given here rather than the injected one.
     */
    fun resetUsageFetch(context: Context) {
        status = null

        preferenceManager
            .providerPreferences
            .edit()
            .remove("usageFetchAge")
            .apply()

        context.stopService(Intent(context, UsageFetchService::class.java))

        // The safe call makes this a no-op when startUsageFetch has never run.
        usageFetchJob?.cancel()

        TouUsageFetchService.cancelJob()
    }

    /**
     * COMPLETED also counts as started, so both this and hasUsageFetchStarted return true after
     * completion.
     */
    fun isUsageFetchComplete() = status == Status.COMPLETED

    fun hasUsageFetchStarted() = status != null

    /**
     * Marks the fetch as started without queuing any work, so hasUsageFetchStarted returns true
     * but nothing runs.
     */
    fun setUsageFetchStarted() {
        status = Status.STARTED
    }

    fun setUsageFetchComplete() {
        // Otto delivers on the posting thread, so status becomes COMPLETED first and handlers see
        // isUsageFetchComplete() return true.
        status = Status.COMPLETED
        bus.post(PrefetchCompletedEvent())
        Logger.v(UsageFetchManager::class.java, "UsageFetchService has completed.")
    }
}
