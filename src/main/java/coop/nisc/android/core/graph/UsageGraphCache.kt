/*
 * Keeps DateChartViewAdapters keyed by UsageRequest, using a HashMap for lookup and an ArrayDeque
 * that records insertion order, so that once the cap is reached the oldest request is evicted
 * first.
 */
package coop.nisc.android.core.graph

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.graph.adapter.DateChartViewAdapter
import coop.nisc.android.core.pojo.reading.UsageRequest

import java.util.ArrayDeque

/**
 * A FIFO cache that holds at most maxEntriesInCache requests. Only the capacity is written to a
 * Parcel, so a restored cache starts empty.
 */
class UsageGraphCache(private val maxEntriesInCache: Long = 25) : Parcelable {

    /**
     * The map and the queue hold the same set of requests; insert, removeOldest and clearCache
     * keep them in step.
     */
    private val usageCacheMap = HashMap<UsageRequest, DateChartViewAdapter>()
    private val requestQueue = ArrayDeque<UsageRequest>()

    fun clearCache() {
        usageCacheMap.clear()
        requestQueue.clear()
    }

    fun insert(request: UsageRequest, dateChartViewAdapter: DateChartViewAdapter) {
        // Re-inserting a request that is already cached neither replaces its adapter nor moves it
        // in the queue, so it keeps its original eviction position.
        if (!contains(request)) {
            // With the default cap of 25, inserting a 26th distinct request first drops the
            // earliest one inserted, leaving 25.
            if (usageCacheMap.size >= maxEntriesInCache) {
                removeOldest()
            }
            usageCacheMap[request] = dateChartViewAdapter
            requestQueue.add(request)
        }
    }

    operator fun get(request: UsageRequest): DateChartViewAdapter? {
        return usageCacheMap[request]
    }

    fun contains(request: UsageRequest): Boolean {
        return usageCacheMap[request] != null
    }

    private fun removeOldest() {
        // poll returns null on an empty queue, in which case nothing is removed from the map.
        requestQueue.poll()?.let {
            usageCacheMap.remove(it)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(maxEntriesInCache)
    }

    class Creator : Parcelable.Creator<UsageGraphCache> {
        override fun createFromParcel(inParcel: Parcel): UsageGraphCache {
            return UsageGraphCache(inParcel.readLong())
        }

        override fun newArray(size: Int): Array<UsageGraphCache?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
