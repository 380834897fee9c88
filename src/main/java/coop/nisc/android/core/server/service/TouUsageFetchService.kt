/*
 * Runs as a JobIntentService job that walks each account in the intent and each of its service
 * locations. For each location it asks the server provider for a year-view time-of-use reading
 * from the beginning of last year to the start of server today, and stores any non-empty answer
 * through the database provider. A failing location is logged and skipped. A volatile companion
 * flag lets cancelJob stop the loop between locations, and enqueueWork clears it before queuing.
 */
package coop.nisc.android.core.server.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.utility.UsageFetchManager
import coop.nisc.android.core.server.provider.DatabaseTouReadingProvider
import coop.nisc.android.core.server.provider.ServerTouReadingProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilDate
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Second step of the usage prefetch: stores a year of time-of-use readings for every service
 * location of the accounts in "coop.nisc.android.core.AccountList", then marks the prefetch
 * complete. cancelJob stops a running fetch between locations.
 */
class TouUsageFetchService : AbstractJobIntentService() {

    @Inject
    lateinit var usageFetchManager: UsageFetchManager

    @Inject
    lateinit var serverTouReadingProvider: ServerTouReadingProvider

    @Inject
    lateinit var databaseTouReadingProvider: DatabaseTouReadingProvider

    override fun onHandleWork(intent: Intent) {
        // A missing extra yields an empty list, so the loops are skipped and the fetch is still
        // marked complete.
        val accounts: List<Account> = intent.getParcelableArrayListExtra<Account>(EXTRA_ACCOUNTS) ?: emptyList()
        for (account in accounts) {
            val accountNumber = account.summary.id.acctNbr.toString()
            for (serviceLocation in account.detail.servLocs) {
                // The flag is checked before each location, so a cancel takes effect between
                // requests and not during one, and returning here skips setUsageFetchComplete.
                if (cancelled) {
                    Logger.v(TouUsageFetchService::class.java, "TouUsageFetchService was cancelled.")
                    return
                }
                // With a null meter, readingParameters sends an empty meterNumber for this
                // location.
                val request = TouReadingRequest(
                    accountNumber,
                    serviceLocation.serviceLocationId.serviceLocation,
                    null,
                    UtilDate.getBeginningOfLastYear().timeInMillis,
                    UtilDate.getServerTodayBegin().timeInMillis,
                    ViewTypes.Year
                )
                try {
                    val summaries = serverTouReadingProvider.getTouReadings(request)
                    if (!summaries.isNullOrEmpty()) {
                        // runBlocking bridges to the suspend insert and holds this worker thread
                        // until the write ends, so each location is stored before the next request
                        // starts; the rows are stamped with the server time.
                        runBlocking {
                            databaseTouReadingProvider.insertTouReadings(request, summaries, UtilDate.getServerTimeInMillis())
                        }
                    }
                } catch (e: DataProviderException) {
                    // Only DataProviderException is caught; any other exception ends onHandleWork
                    // before the completion mark.
                    Logger.w(TouUsageFetchService::class.java, "Error thrown when fetching time-of-use readings", e)
                }
            }
        }
        // Reached only when every location was tried without a cancel.
        usageFetchManager.setUsageFetchComplete()
    }

    companion object {
        private const val JOB_ID = 6
        private const val EXTRA_ACCOUNTS = "coop.nisc.android.core.AccountList"

        @Volatile
        private var cancelled = false

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            // Clearing before the enqueue means a cancelJob made before this call does not stop
            // the new job.
            cancelled = false
            JobIntentService.enqueueWork(context, TouUsageFetchService::class.java, JOB_ID, work)
        }

        @JvmStatic
        fun cancelJob() {
            cancelled = true
        }
    }
}
