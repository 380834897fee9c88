/*
 * Captures each JobIntentService work item handed to the Robolectric job scheduler so a test can
 * run it later, at a point it chooses. enqueue pushes a (service class, intent) pair onto a shared
 * static queue and still passes the job to the default shadow. runAll drains that queue in FIFO
 * order, running each onHandleWork on a worker thread. Tests must clear the queue themselves,
 * because it outlives each test.
 */
package coop.nisc.android.core.server.service

import android.app.Service
import android.app.job.*
import android.content.Intent
import com.squareup.otto.*
import coop.nisc.android.core.event.graph.DemandDataReceivedEvent
import coop.nisc.android.core.event.usage.*
import coop.nisc.android.core.util.UtilDate
import java.util.Calendar
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import org.robolectric.*
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowJobScheduler

/** The system's job runner: keeps enqueued JobIntentService work and runs it in order on worker threads. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class QueuedJobs : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        // Class.forName throws if the job's component class cannot be loaded, and that failure
        // reaches the code that enqueued the work.
        queue.add(Class.forName(job.service.className) to work.intent)
        return super.enqueue(job, work)
    }

    companion object {
        val queue = ConcurrentLinkedQueue<Pair<Class<*>, Intent>>()

        fun runAll() {
            while (true) {
                // Polling until the queue is empty means work enqueued by a running job is also
                // run in the same call, because offMain has joined before the next poll.
                val (type, intent) = queue.poll() ?: return
                @Suppress("UNCHECKED_CAST")
                val service = Robolectric.buildService(type as Class<Service>, intent).create().get()
                // getDeclaredMethod only finds a method declared on the service class itself, not
                // one that is only inherited; setting isAccessible allows calling a protected
                // override.
                val handle = type.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
                // Method.invoke wraps the handler's exception in an InvocationTargetException, so
                // the cause is rethrown instead; offMain then rethrows it on the test thread.
                offMain { runCatching { handle.invoke(service, intent) }.onFailure { throw it.cause ?: it } }
            }
        }
    }
}

/** Records the usage events posted on the bus. */
class UsageEvents(bus: Bus) {
    val posted = ConcurrentLinkedQueue<Any>()

    init {
        bus.register(this)
    }

    @Subscribe fun on(event: UsageDataReceivedEvent) { posted.add(event) }
    @Subscribe fun on(event: DemandDataReceivedEvent) { posted.add(event) }
    @Subscribe fun on(event: UsageDataExceptionEvent) { posted.add(event) }
    @Subscribe fun on(event: PrefetchCompletedEvent) { posted.add(event) }
}

/** Runs the block on a worker thread (the app's stores refuse the main thread). */
fun <T> offMain(block: () -> T): T {
    var result: Result<T>? = null
    // join makes the thread's write to result visible here, so the non-null assertion below holds
    // whenever the block returned or threw.
    thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}

/**
 * For example, daysAgo(0) is the start of today in server time, and daysAgo(40) is the same time
 * of day forty calendar days earlier.
 */
fun daysAgo(days: Int): Long = UtilDate.getServerTodayBegin().apply { add(Calendar.DATE, -days) }.timeInMillis
