/*
 * Answers the DatabaseIntervalReadingProvider calls from the readings table and the meter DAO.
 * Every readings query here, and the delete, is limited to rows whose rate_type is null.
 * requestRows and billingPeriods are the two shared lookups. The first pulls an
 * IntervalReadingRequest's rows through ReadingsTable.query, and the second runs SQL for one
 * meter's Year-view reads. The public methods then filter, group or reshape those lists in memory.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.database.NiscMobileRoomDatabase
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.util.UtilIntervalReading
import javax.inject.Inject

/**
 * The interval store on the app database. Billing periods are the reads stored for the Year
 * view. Calls block, so they must run off the main thread.
 */
class DefaultDatabaseIntervalReadingProvider @Inject constructor(databaseProvider: NiscMobileRoomDatabaseProvider) :
    DatabaseIntervalReadingProvider {

    /**
     * Every SQL call and row mapping goes through this helper, which also exposes the Room
     * database used for the meter DAO.
     */
    private val table = ReadingsTable(databaseProvider)

    /**
     * Scans the location's periods oldest first, so the oldest read that UtilIntervalReading
     * counts as unbilled wins; the result is null when there is none.
     */
    override fun getUnbilledInterval(meterId: MeterId, serviceLocationNumber: String): Interval? =
        billingPeriods(meterId, serviceLocationNumber).firstOrNull { UtilIntervalReading.isUnbilled(it) }?.interval

    /**
     * Keeps every period that overlaps the range at all, not just those inside it. Example: a
     * period from 100 to 200 is kept for the range 150 to 300, but dropped for 200 to 300, because
     * its end must be after start.
     */
    override fun getBillingPeriodsInTimeRange(
        meterId: MeterId,
        serviceLocationNumber: String,
        start: Long,
        end: Long,
        viewType: ViewTypes
    ): List<Read> = billingPeriods(meterId, serviceLocationNumber).filter { it.interval.start < end && it.interval.end > start }

    override fun getReadings(request: IntervalReadingRequest, direction: FlowDirection): MeterLocationReadingSummary? {
        // Rows of other flow directions are dropped before ReadingsTable builds the summary.
        val rows = requestRows(request).filter { it.flow == direction }
        return table.toLocationSummary(request.serviceLocationNumber, direction, rows)
    }

    /**
     * Flow, then meter, then the read's position (0 = oldest) in the request's range.
     */
    override fun getSummarizedReadings(request: IntervalReadingRequest): MutableMap<FlowDirection, MutableMap<MeterId, MutableMap<Int, Read>>>? {
        val rows = requestRows(request)
        // An unmatched request returns null rather than an empty map.
        if (rows.isEmpty()) {
            return null
        }
        val result = HashMap<FlowDirection, MutableMap<MeterId, MutableMap<Int, Read>>>()
        rows.groupBy { it.flow }.forEach { (flow, flowRows) ->
            val byMeter = HashMap<MeterId, MutableMap<Int, Read>>()
            // groupBy keeps the order of requestRows, and numbering restarts for each meter.
            // Example: within one flow, meter A's three rows get keys 0, 1 and 2, and meter B's
            // rows start again at 0.
            flowRows.groupBy { it.meterId }.forEach { (meterId, meterRows) ->
                byMeter[meterId] = meterRows.mapIndexed { index, row -> index to row.read }.toMap(HashMap<Int, Read>())
            }
            result[flow] = byMeter
        }
        return result
    }

    /**
     * Uses the same Year-view periods across all of the meter's service locations, with one read
     * per interval even when several locations store it.
     */
    override fun getBillingPeriods(meterId: MeterId): MutableList<Read>? = billingPeriods(meterId, null).toMutableList()

    override fun getPresentmentProfiles(serviceLocationNumber: String): MutableMap<String, PresentmentProfile>? =
        table.presentmentProfiles(serviceLocationNumber)

    /**
     * Each distinct stored flow_direction text is mapped through FlowDirection.safeValueOf, and
     * the list is empty when the meter has no rows.
     */
    override fun getFlowDirections(meterId: MeterId): MutableList<FlowDirection>? = table.column(
        "SELECT DISTINCT flow_direction FROM ${NiscMobileRoomDatabase.TABLE_READINGS} WHERE meter_number = ? AND rate_type IS NULL",
        arrayOf<Any?>(meterId.meterNumber)
    ) { FlowDirection.safeValueOf(it.getString(0)) }.toMutableList()

    /**
     * The newest stored end time of the location's reads in this view, for one meter or, with an
     * empty meter number, for any; 0 when none is stored.
     */
    override fun getMaxEndTimeForRequest(serviceLocationNumber: String, meterNumber: String, viewType: ViewTypes): Long {
        val meterClause = if (meterNumber.isEmpty()) "" else " AND meter_number = ?"
        // Arguments must match the placeholders in order: location, the view value, then the meter
        // only when its clause was added.
        val args = arrayListOf<Any?>(serviceLocationNumber, viewType.value)
        if (meterNumber.isNotEmpty()) {
            args.add(meterNumber)
        }
        return table.column(
            "SELECT MAX(end_time) FROM ${NiscMobileRoomDatabase.TABLE_READINGS} WHERE service_location_number = ? " +
                "AND view_type = ? AND rate_type IS NULL$meterClause",
            args.toTypedArray()
        ) { if (it.isNull(0)) 0L else it.getLong(0) }.firstOrNull() ?: 0L
    }

    override fun getMetersForServiceLocation(externalBaseIds: List<String>, serviceLocationNumber: String, industry: Industry?): ArrayList<Meter> {
        // The DAO looks meters up by external base id, and by industry name when one is given; the
        // service location is filtered afterwards in memory.
        val meters = if (industry == null) {
            table.database.meterDAO().getMetersForExternalBaseIds(externalBaseIds)
        } else {
            table.database.meterDAO().getMetersForExternalBaseIdsAndIndustry(externalBaseIds, industry.name)
        }
        return ArrayList(meters.filter { it.serviceLocation == serviceLocationNumber })
    }

    override fun markNetMeters(netMeters: Collection<String>) {
        val meterDAO = table.database.meterDAO()
        // Makes one updateNetMeter call per entry, in the collection's order.
        netMeters.forEach { meterDAO.updateNetMeter(it) }
    }

    override fun insertReadings(request: IntervalReadingRequest, summaries: List<MeterLocationReadingSummary>, timestamp: Long) {
        // Stores the summaries under the request's account, location, meter, view and units, with
        // the given timestamp and the same false flag that requestRows passes when reading.
        table.insert(
            request.accountNumber, request.serviceLocationNumber, request.meterId, request.viewType,
            request.unitsOfMeasure, summaries, timestamp, false
        )
    }

    override fun deleteAllReadings() {
        // Deletes only rows without a rate type, matching what this class reads.
        table.execute("DELETE FROM ${NiscMobileRoomDatabase.TABLE_READINGS} WHERE rate_type IS NULL", emptyArray())
    }

    /**
     * A request without a meterId passes a null meter number on to the query.
     */
    private fun requestRows(request: IntervalReadingRequest) = table.query(
        request.serviceLocationNumber, request.viewType, request.startDate, request.endDate,
        request.meterId?.meterNumber, request.unitsOfMeasure, false
    )

    /** The meter's Year-view reads, one per interval, oldest first. */
    private fun billingPeriods(meterId: MeterId, serviceLocationNumber: String?): List<Read> {
        val locationClause = if (serviceLocationNumber == null) "" else " AND service_location_number = ?"
        // Placeholders are the meter number, then the Year view value, then the location only when
        // one is given, matching the order of the clauses.
        val args = arrayListOf<Any?>(meterId.meterNumber, ViewTypes.Year.value)
        if (serviceLocationNumber != null) {
            args.add(serviceLocationNumber)
        }
        return table.rows(
            "SELECT * FROM ${NiscMobileRoomDatabase.TABLE_READINGS} WHERE meter_number = ? AND view_type = ? " +
                "AND rate_type IS NULL$locationClause ORDER BY start_time, end_time",
            args.toTypedArray()
        ).map { it.read }.distinctBy { it.interval }
    }
}
