/*
 * Runs raw SQL through the Room database's SupportSQLiteDatabase. insert writes summaries inside
 * one transaction, deleting the stored copy of each read before inserting it and recording
 * profiles. It also collects meters not yet known at the location and hands them to the meter DAO
 * after the transaction closes. query builds a filtered, time-ordered SELECT whose cursor rows
 * toRow turns into Row objects. rows and column are the shared cursor loops, and toLocationSummary
 * regroups Rows into ReadingSummary objects for the stores.
 */
package coop.nisc.android.core.server.provider

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import coop.nisc.android.core.database.NiscMobileRoomDatabase
import coop.nisc.android.core.database.type_converter.RevenueMonthLongTypeConverter
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.Interval
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary
import coop.nisc.android.core.pojo.reading.PresentmentProfile
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.ReadingMetrics
import coop.nisc.android.core.pojo.reading.ReadingSummary
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeAndName

/**
 * SQL over the readings and presentment_profiles tables, shared by the interval and the
 * time-of-use stores. Interval rows have a NULL rate_type; time-of-use rows carry their rate.
 */
internal class ReadingsTable(private val databaseProvider: NiscMobileRoomDatabaseProvider) {

    /** One stored Read with the summary fields it was stored under. */
    class Row(
        val meterNumber: String,
        val channel: Int?,
        val industry: Industry?,
        val units: UnitsOfMeasure?,
        val flow: FlowDirection,
        val rate: RateTypeAndName?,
        val color: String?,
        val read: Read
    ) {
        /**
         * Built anew on each access with no external base id, so grouping rows by it relies on
         * MeterId equality over the stored fields only.
         */
        val meterId get() = MeterId(meterNumber, channel, units, industry, null)
    }

    /**
     * Converts between revenue months and the long kept in revenue_month; toRow reads a stored 0
     * as no revenue month.
     */
    private val revenueMonthConverter = RevenueMonthLongTypeConverter()

    /**
     * Fetched from the provider on each access; nothing is cached here.
     */
    val database: NiscMobileRoomDatabase get() = databaseProvider.get()

    /**
     * Reads go through the writable database as well, since every query, insert and delete calls
     * db().
     */
    private fun db(): SupportSQLiteDatabase = database.openHelper.writableDatabase

    /**
     * Stores every read of the summaries, replacing a stored read of the same location, meter,
     * flow, view, units, rate and interval. Meters not yet known are added to the meters table,
     * marked TOU when withRates is set.
     */
    fun insert(
        accountNumber: String,
        serviceLocationNumber: String,
        meterId: MeterId?,
        viewType: ViewTypes,
        defaultUnits: UnitsOfMeasure?,
        summaries: List<MeterLocationReadingSummary>,
        timestamp: Long,
        withRates: Boolean
    ) {
        val db = db()
        val meterDAO = database.meterDAO()
        // Seeded with the meters already stored for the location and mutable, so a meter appearing
        // in several summaries is queued as new only once.
        val knownMeters = meterDAO.getMetersForServiceLocation(serviceLocationNumber).map { it.meterNumber }.toMutableSet()
        val newMeters = ArrayList<Meter>()
        // Deletes and inserts share this transaction. If anything throws, endTransaction runs
        // without setTransactionSuccessful and the readings table is left as it was.
        db.beginTransaction()
        try {
            // Reading summaries from every MeterLocationReadingSummary are stored under the one
            // serviceLocationNumber argument.
            for (summary in summaries.flatMap { it.readings }) {
                // Missing units fall back to defaultUnits, and a missing flow to FORWARD. These
                // same values go into both the delete key and the inserted row.
                val units = summary.unitOfMeasure ?: defaultUnits
                val flow = summary.flowDirection ?: FlowDirection.FORWARD
                // Without withRates the rate stays NULL, which is what query's tou flag uses to
                // tell interval rows from TOU rows.
                val rateType = if (withRates) summary.rateScheduleRefType else null
                val rateName = if (withRates) summary.rateScheduleName else null
                for (read in summary.reads) {
                    // IS is used for units, rate type and rate name so a stored NULL matches a
                    // NULL argument; with '=' a NULL column never matches and the old copy would
                    // remain. Account number and channel are not in the key, so a read with the
                    // same key replaces one stored under another account or channel.
                    db.delete(
                        NiscMobileRoomDatabase.TABLE_READINGS,
                        "service_location_number = ? AND meter_number = ? AND flow_direction = ? AND view_type = ? " +
                            "AND units_of_measure IS ? AND rate_type IS ? AND rate_name IS ? AND start_time = ? AND end_time = ?",
                        arrayOf<Any?>(serviceLocationNumber, summary.meterNumber, flow.name, viewType.value, units?.name,
                            rateType, rateName, read.interval.start, read.interval.end)
                    )
                    // Boolean values are stored by SQLite as 1 or 0, and toRow reads them back by
                    // testing != 0.
                    db.insert(NiscMobileRoomDatabase.TABLE_READINGS, SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                        put("account_number", accountNumber)
                        put("service_location_number", serviceLocationNumber)
                        put("meter_number", summary.meterNumber)
                        put("channel", summary.channel)
                        put("industry", summary.industry?.name)
                        put("units_of_measure", units?.name)
                        put("flow_direction", flow.name)
                        put("view_type", viewType.value)
                        put("rate_type", rateType)
                        put("rate_name", rateName)
                        // Colour is kept only for TOU rows; interval rows store NULL.
                        put("color", if (withRates) summary.color else null)
                        put("start_time", read.interval.start)
                        put("end_time", read.interval.end)
                        put("has_intervals", read.hasIntervals())
                        put("average", read.metrics.average)
                        put("total", read.metrics.total)
                        put("minimum", read.metrics.minimum)
                        put("maximum", read.metrics.maximum)
                        put("total_price", read.metrics.totalPrice)
                        put("num_readings", read.metrics.numReadings)
                        put("is_estimated", read.metrics.isEstimated)
                        put("is_edited", read.metrics.isEdited)
                        // A null revenue month goes through the converter too; on the way back
                        // only 0 is treated as absent.
                        put("revenue_month", revenueMonthConverter.fromRevenueMonth(read.revenueMonth))
                        put("request_date_time", timestamp)
                    })
                }
                // Written once per summary, not per read. presentmentProfiles later keys profiles
                // by meter number, so one profile per meter is kept there.
                summary.profile?.let { profile ->
                    db.insert(NiscMobileRoomDatabase.TABLE_PRESENTMENT_PROFILES, SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                        put("service_location_number", serviceLocationNumber)
                        put("meter_number", summary.meterNumber)
                        put("name", profile.name)
                    })
                }
                // add answers true only the first time a meter number is seen in this call or in
                // the stored meters.
                if (knownMeters.add(summary.meterNumber)) {
                    // The request's external base id is used only for the meter the request names;
                    // every other new meter gets none.
                    val baseId = meterId?.takeIf { it.meterNumber == summary.meterNumber }?.externalBaseId
                    // Industry defaults to ELECTRIC. lastReadDT is the latest interval end among
                    // this summary's reads, for example 200 for reads ending at 100 and 200, and 0
                    // when there are no reads.
                    newMeters.add(Meter(MeterId(summary.meterNumber, summary.channel, units, summary.industry ?: Industry.ELECTRIC, baseId), false, withRates).apply {
                        serviceLocation = serviceLocationNumber
                        lastReadDT = summary.reads.maxOfOrNull { it.interval.end } ?: 0L
                    })
                } else if (withRates) {
                    // A meter already known, or already queued as new by an earlier summary, is
                    // instead updated as TOU.
                    meterDAO.updateTouMeter(summary.meterNumber)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Reached only after a commit, because an exception leaves through the finally block. The
        // new meters are written outside the readings transaction.
        if (newMeters.isNotEmpty()) {
            meterDAO.insertMeters(newMeters)
        }
    }

    /**
     * Rows of one location and view overlapping start..end, oldest first; TOU rows when tou is
     * set, interval rows otherwise. A meter number narrows to that meter.
     */
    fun query(
        serviceLocationNumber: String,
        viewType: ViewTypes,
        start: Long,
        end: Long,
        meterNumber: String?,
        units: UnitsOfMeasure?,
        tou: Boolean
    ): List<Row> {
        // A row overlaps when start_time < end and end_time > start. With start 100 and end 200, a
        // row 50..100 is left out, while 150..250 and 50..150 are kept.
        val where = StringBuilder("service_location_number = ? AND view_type = ? AND start_time < ? AND end_time > ?")
        // Arguments follow the placeholder order, so end comes before start.
        val args = arrayListOf<Any?>(serviceLocationNumber, viewType.value, end, start)
        where.append(if (tou) " AND rate_type IS NOT NULL" else " AND rate_type IS NULL")
        // A null meter number means every meter at the location.
        if (meterNumber != null) {
            where.append(" AND meter_number = ?")
            args.add(meterNumber)
        }
        // A null units value drops this filter; it does not select rows with NULL units.
        if (units != null) {
            where.append(" AND units_of_measure = ?")
            args.add(units.name)
        }
        // The time ordering is what makes index 0 the earliest read in getSummarizedTouReadings
        // and keeps each ReadingSummary's reads oldest first.
        return rows("SELECT * FROM ${NiscMobileRoomDatabase.TABLE_READINGS} WHERE $where ORDER BY start_time, end_time", args.toTypedArray())
    }

    /**
     * use closes the cursor even when toRow throws partway through.
     */
    fun rows(sql: String, args: Array<Any?>): List<Row> = db().query(sql, args).use { cursor ->
        val rows = ArrayList<Row>()
        while (cursor.moveToNext()) {
            rows.add(toRow(cursor))
        }
        rows
    }

    /**
     * Works like rows but maps each cursor row with the caller's function, which reads columns by
     * their position in the SELECT list.
     */
    fun <T> column(sql: String, args: Array<Any?>, read: (Cursor) -> T): List<T> = db().query(sql, args).use { cursor ->
        val values = ArrayList<T>()
        while (cursor.moveToNext()) {
            values.add(read(cursor))
        }
        values
    }

    /**
     * Runs a statement that returns no rows, with arguments bound to its placeholders.
     */
    fun execute(sql: String, args: Array<Any?>) = db().execSQL(sql, args)

    /**
     * Maps meter number to its profile for one location. A later row for the same meter replaces
     * an earlier one, and the map is empty when none are stored.
     */
    fun presentmentProfiles(serviceLocationNumber: String): MutableMap<String, PresentmentProfile> {
        val profiles = HashMap<String, PresentmentProfile>()
        column(
            "SELECT meter_number, name FROM ${NiscMobileRoomDatabase.TABLE_PRESENTMENT_PROFILES} WHERE service_location_number = ?",
            arrayOf<Any?>(serviceLocationNumber)
        ) { PresentmentProfile(it.getString(0), it.getString(1)) }.forEach { profiles[it.meterNumber!!] = it }
        return profiles
    }

    /**
     * Builds the location summary of the rows: one ReadingSummary per meter (and rate for TOU
     * rows) in the given flow.
     */
    fun toLocationSummary(serviceLocationNumber: String, flow: FlowDirection, rows: List<Row>): MeterLocationReadingSummary {
        // Looked up once per call and shared by every group below.
        val profiles = presentmentProfiles(serviceLocationNumber)
        // Rows are grouped by meter, rate and units, in first-seen order. Channel, industry and
        // colour come from each group's first row, and every summary is labelled with the flow
        // argument, so callers pass rows of one flow. For example, rows (A, peak), (A, off-peak),
        // (A, peak) give two summaries, with the peak one holding two reads.
        val summaries = rows.groupBy { Triple(it.meterNumber, it.rate, it.units) }.map { (_, group) ->
            val first = group.first()
            ReadingSummary(
                first.meterNumber, "", first.channel, flow, profiles[first.meterNumber],
                group.map { it.read }.toMutableList(), ReadingMetrics(), first.industry, first.units,
                first.rate?.rateType, first.rate?.rateName, first.color
            )
        }
        // An empty row list gives a location summary with an empty list.
        return MeterLocationReadingSummary(serviceLocationNumber, summaries.toMutableList())
    }

    /**
     * Columns are found by name, so getColumnIndexOrThrow throws if the SELECT lacks one; string()
     * answers null for SQL NULL.
     */
    private fun toRow(cursor: Cursor): Row {
        fun string(name: String): String? = cursor.getColumnIndexOrThrow(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
        fun long(name: String): Long = cursor.getLong(cursor.getColumnIndexOrThrow(name))
        fun double(name: String): Double = cursor.getDouble(cursor.getColumnIndexOrThrow(name))
        // 0 stands for no revenue month, matching the check used when building the Read below.
        val revenueMonth = long("revenue_month")
        val metrics = ReadingMetrics(
            double("average"), double("total"), double("minimum"), double("maximum"), double("total_price"),
            long("num_readings"), null, long("is_estimated") != 0L, long("is_edited") != 0L
        )
        val read = Read(
            Interval(long("start_time"), long("end_time")),
            long("has_intervals") != 0L,
            metrics,
            if (revenueMonth == 0L) null else revenueMonthConverter.toRevenueMonth(revenueMonth)
        )
        // A rate is built only when rate_type is non-NULL, and its name may stay null. Channel is
        // read as text and parsed, a NULL meter number becomes "", and an unknown industry name
        // makes Industry.valueOf throw.
        val rateType = string("rate_type")
        return Row(
            meterNumber = string("meter_number") ?: "",
            channel = string("channel")?.toInt(),
            industry = string("industry")?.let { Industry.valueOf(it) },
            units = UnitsOfMeasure.safeValueOf(string("units_of_measure")),
            flow = FlowDirection.safeValueOf(string("flow_direction")),
            rate = rateType?.let { RateTypeAndName(it, string("rate_name")) },
            color = string("color"),
            read = read
        )
    }
}
