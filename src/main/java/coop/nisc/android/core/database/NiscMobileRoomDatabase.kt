package coop.nisc.android.core.database

import androidx.room.RoomDatabase

import coop.nisc.android.core.database.dao.MeterDAO
import coop.nisc.android.core.database.dao.MeterDAO_Impl
import coop.nisc.android.core.database.dao.ServiceLocationDAO
import coop.nisc.android.core.database.dao.ServiceLocationDAO_Impl
import coop.nisc.android.core.database.dao.TemperatureSummaryDAO
import coop.nisc.android.core.database.dao.TemperatureSummaryDAO_Impl

/**
 * The app's one database. No annotation processor runs, so Room.databaseBuilder finds the
 * hand-written NiscMobileRoomDatabase_Impl next to this class, and the DAOs are the hand-written
 * _Impl classes, one per database.
 */
abstract class NiscMobileRoomDatabase : RoomDatabase() {

    private val meterDAO: MeterDAO by lazy { MeterDAO_Impl(this) }
    private val serviceLocationDAO: ServiceLocationDAO by lazy { ServiceLocationDAO_Impl(this) }
    private val temperatureSummaryDAO: TemperatureSummaryDAO by lazy { TemperatureSummaryDAO_Impl(this) }

    fun meterDAO(): MeterDAO = meterDAO

    fun serviceLocationDAO(): ServiceLocationDAO = serviceLocationDAO

    fun temperatureSummaryDAO(): TemperatureSummaryDAO = temperatureSummaryDAO

    companion object {
        const val DATABASE_NAME = "nisc_mobile.db"

        /**
         * Interval and time-of-use reads, one row per Read of a ReadingSummary. rate_type,
         * rate_name and color are NULL for plain interval reads; revenue_month is stored through
         * RevenueMonthLongTypeConverter; request_date_time is the timestamp passed to
         * insertReadings.
         */
        const val TABLE_READINGS = "readings"

        /** Presentment profiles by service location and meter number. */
        const val TABLE_PRESENTMENT_PROFILES = "presentment_profiles"
    }
}
