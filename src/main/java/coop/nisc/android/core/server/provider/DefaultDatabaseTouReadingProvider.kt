/*
 * Serves time-of-use readings from the app database by handing all SQL to a ReadingsTable. Every
 * read starts in requestRows, which fetches the request's TOU rows for its location, view, date
 * range and optional meter. The public methods then filter those rows by rate or flow and reshape
 * them into nested maps, a location summary or a yes/no answer. Writes go through
 * ReadingsTable.insert with rates kept, and each public call switches to Dispatchers.IO before
 * touching the database.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.database.NiscMobileRoomDatabase
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeAndName
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The time-of-use store on the app database: reads kept with their rate type, rate name and
 * colour. Every call runs on the IO dispatcher.
 */
class DefaultDatabaseTouReadingProvider @Inject constructor(databaseProvider: NiscMobileRoomDatabaseProvider) :
    DatabaseTouReadingProvider {

    /**
     * ReadingsTable asks the provider for the database on every use instead of holding one, so
     * this field keeps no connection state.
     */
    private val table = ReadingsTable(databaseProvider)

    /**
     * Flow, then meter, then rate, then the read's position (0 = oldest) in the request's range;
     * null when nothing is stored for the request.
     */
    override suspend fun getSummarizedTouReadings(
        request: TouReadingRequest,
        rateTypeAndNames: List<RateTypeAndName>
    ): Map<FlowDirection, Map<MeterId, Map<RateTypeAndName, Map<Int, Read>>>>? = withContext(Dispatchers.IO) {
        // Rows arrive oldest first. Only rows whose rate equals one of the given RateTypeAndName
        // values are kept, so an empty rate list always leads to null.
        val rows = requestRows(request).filter { it.rate in rateTypeAndNames }
        if (rows.isEmpty()) {
            null
        } else {
            // Maps are grouped by flow, then meter, then rate. groupBy keeps the order in which
            // keys are first seen, and rows stay in time order, so index 0 is the earliest read of
            // each rate. For example, peak reads starting at 100 and 200 become {0: read@100, 1:
            // read@200}. The rate here is non-null because requestRows asks only for rows where
            // rate_type IS NOT NULL, and toRow builds a rate for each such row.
            rows.groupBy { it.flow }.mapValues { (_, flowRows) ->
                flowRows.groupBy { it.meterId }.mapValues { (_, meterRows) ->
                    meterRows.groupBy { it.rate!! }.mapValues { (_, rateRows) ->
                        rateRows.mapIndexed { index, row -> index to row.read }.toMap()
                    }
                }
            }
        }
    }

    override suspend fun getTouReadings(
        request: TouReadingRequest,
        direction: FlowDirection,
        rateTypeAndNames: List<RateTypeAndName>
    ): MeterLocationReadingSummary? = withContext(Dispatchers.IO) {
        val rows = requestRows(request).filter { it.flow == direction && it.rate in rateTypeAndNames }
        // This is not null even when no rows match: an empty row list yields a summary holding no
        // ReadingSummary entries, unlike getSummarizedTouReadings.
        table.toLocationSummary(request.serviceLocationNumber, direction, rows)
    }

    override suspend fun getRateTypes(meterNumber: String): List<RateTypeAndName>? = withContext(Dispatchers.IO) {
        // Covers every location, view and date stored for the meter. SQLite sorts NULL rate names
        // before named ones within a type, and the result is an empty list rather than null when
        // nothing matches.
        table.column(
            "SELECT DISTINCT rate_type, rate_name FROM ${NiscMobileRoomDatabase.TABLE_READINGS} " +
                "WHERE meter_number = ? AND rate_type IS NOT NULL ORDER BY rate_type, rate_name",
            arrayOf<Any?>(meterNumber)
        ) { RateTypeAndName(it.getString(0), if (it.isNull(1)) null else it.getString(1)) }
    }

    /**
     * The colour stored for the rate on that meter and flow; an empty rate name matches a rate
     * stored without one. Null when no colour is stored.
     */
    override suspend fun getRateColor(
        rateType: String?,
        rateName: String?,
        meterNumber: String?,
        flowDirection: FlowDirection?
    ): RateTypeNameAndColor? = withContext(Dispatchers.IO) {
        // IS lets a null rate type, meter or flow match rows stored with NULL. IFNULL turns a
        // stored NULL rate name into '', so both a null and an empty rateName find rows stored
        // without a name. The answer carries rateName exactly as passed, and uses "" for a null
        // rateType.
        table.column(
            "SELECT color FROM ${NiscMobileRoomDatabase.TABLE_READINGS} WHERE rate_type IS ? AND IFNULL(rate_name, '') = ? " +
                "AND meter_number IS ? AND flow_direction IS ? AND color IS NOT NULL LIMIT 1",
            arrayOf<Any?>(rateType, rateName ?: "", meterNumber, flowDirection?.name)
        ) { it.getString(0) }.firstOrNull()?.let { RateTypeNameAndColor(rateType ?: "", rateName, it) }
    }

    override suspend fun insertTouReadings(
        request: TouReadingRequest,
        summaries: List<MeterLocationReadingSummary>,
        timestamp: Long
    ) = withContext(Dispatchers.IO) {
        // No default units are passed, so a summary without its own units is stored with NULL
        // units. Passing true keeps the rate type, name and colour, and marks newly seen meters as
        // TOU.
        table.insert(
            request.accountNumber, request.serviceLocationNumber, request.meterId, request.viewType,
            null, summaries, timestamp, true
        )
    }

    override suspend fun hasReadings(request: TouReadingRequest): Boolean = withContext(Dispatchers.IO) {
        // True when any TOU row of the request overlaps its range, whatever its rate or flow.
        requestRows(request).isNotEmpty()
    }

    /**
     * Overlap with startDate..endDate is tested in ReadingsTable.query. A null meterId covers
     * every meter at the location, and units are never narrowed here.
     */
    private fun requestRows(request: TouReadingRequest) = table.query(
        request.serviceLocationNumber, request.viewType, request.startDate, request.endDate,
        request.meterId?.meterNumber, null, true
    )
}
