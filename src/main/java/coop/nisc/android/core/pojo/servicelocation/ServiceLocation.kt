/*
 * Holds one service location with its address, status, service points, meters, rate schedules and
 * account number, and moves it between a database row, JSON field names and an Android Parcel.
 * fromCursor rebuilds a location from one cursor row, but fills only the scalar columns plus the
 * id and address parts. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * exactly the same order, because a Parcel is read back by position. Any field added to one side
 * must be added at the same point on the other.
 */
package coop.nisc.android.core.pojo.servicelocation

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.service.ServicePoint

data class ServiceLocation(
    @SerializedName("id")
    var serviceLocationId: ServiceLocationId,
    var address: GenericAddress,
    var location: String?,
    var serviceStatus: ServiceStatus,
    var servicePoints: ArrayList<ServicePoint> = arrayListOf(),
    var activeRateSchedules: List<String> = ArrayList(),
    var serviceType: String,
    var meters: ArrayList<Meter>?,
    var accountNumber: Long,
    var meterNumbersToExternalMeterBaseIds: Map<String?, String?> = HashMap(),
    @SerializedName("not_id")
    var id: Long = 0,
): Parcelable {
    /**
     * No-arg form fills every field with empty or zero values, ACTIVE status and null meters.
     */
    constructor() : this(
        ServiceLocationId(""),
        GenericAddress(),
        "",
        ServiceStatus.ACTIVE,
        arrayListOf(),
        arrayListOf(),
        "",
        null,
            0,
        hashMapOf(),
        0
    )

    companion object {
        const val TABLE_NAME = "service_locations"
        // The local row key read back into id; serviceLocationId is a separate value built by
        // ServiceLocationId.fromCursor.
        const val COLUMN_NAME_ID = "_ID"
        const val COLUMN_NAME_LOCATION = "location"
        const val COLUMN_NAME_SERVICE_STATUS = "status"
        const val COLUMN_NAME_ACTIVE_RATE_SCHEDULES = "active_rate_schedules"
        const val COLUMN_NAME_SERVICE_TYPE = "service_type"
        const val COLUMN_NAME_ACCOUNT_NUMBER = "account_number"

        // The column-index lookups throw if a named column is absent from the cursor's projection.
        fun fromCursor(cursor: Cursor): ServiceLocation {
            val enhancedCursor = EnhancedCursor.from(cursor)
            val serviceLocationId = ServiceLocationId.fromCursor(cursor)
            val address = GenericAddress.fromCursor(cursor)
            val location = enhancedCursor.getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LOCATION))
            // The stored status text must match a ServiceStatus constant name exactly, or valueOf
            // throws.
            val serviceStatus = ServiceStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_STATUS)))
            val servicePoints = ArrayList<ServicePoint>()
            val serviceType = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_TYPE))
            // Splits on colons, so "R1:R2" becomes [R1, R2]. An empty column gives a one-element
            // list holding an empty string, not an empty list.
            val activeRateSchedules = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ACTIVE_RATE_SCHEDULES)).split(":")
            val accountNumber = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ACCOUNT_NUMBER))
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID))
            return ServiceLocation(
                serviceLocationId,
                address,
                location,
                serviceStatus,
                servicePoints,
                activeRateSchedules,
                serviceType,
                null,
                accountNumber,
                id = id,
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceLocation> = object : Parcelable.Creator<ServiceLocation> {
            override fun createFromParcel(parcel: Parcel): ServiceLocation {
                // Reads follow the exact order used by writeToParcel; a mismatch would misread
                // every later field.
                val serviceLocationId = ServiceLocationId.CREATOR.createFromParcel(parcel)
                val address = GenericAddress.CREATOR.createFromParcel(parcel)
                val location = parcel.readString()
                val serviceStatus = ServiceStatus.valueOf(parcel.readString()!!)
                var remainingServicePointCount = parcel.readInt()
                val servicePoints = ArrayList<ServicePoint>(remainingServicePointCount)
                while (remainingServicePointCount != 0) {
                    servicePoints.add(ServicePoint.CREATOR.createFromParcel(parcel))
                    remainingServicePointCount -= 1
                }
                val activeRateSchedules = parcel.createStringArrayList()!!
                val serviceType = parcel.readString()!!
                val gotMeters = parcel.readInt() != 0
                val meters = if (gotMeters) {
                    var remainingMeterCount = parcel.readInt()
                    val meters = ArrayList<Meter>(remainingMeterCount)
                    while (remainingMeterCount != 0) {
                        meters.add(Meter.CREATOR.createFromParcel(parcel))
                        remainingMeterCount -= 1
                    }
                    meters
                } else {
                    null
                }
                val accountNumber = parcel.readLong()

                var remainingMeterNumberToExternalMeterBaseIdsCount = parcel.readInt()
                // LinkedHashMap keeps the entries in the order the writer iterated them.
                val meterNumbersToExternalMeterBaseIds = LinkedHashMap<String?, String?>(remainingMeterNumberToExternalMeterBaseIdsCount)
                while (remainingMeterNumberToExternalMeterBaseIdsCount != 0) {
                    meterNumbersToExternalMeterBaseIds[parcel.readString()] = parcel.readString()
                    remainingMeterNumberToExternalMeterBaseIdsCount -= 1
                }
                return ServiceLocation(
                    serviceLocationId,
                    address,
                    location,
                    serviceStatus,
                    servicePoints,
                    activeRateSchedules,
                    serviceType,
                    meters,
                    accountNumber,
                    meterNumbersToExternalMeterBaseIds,
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<ServiceLocation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nested objects are written with flags 0. The parcel order is: id object, address,
        // location, status name, service points, rate schedules, type, meters, account number,
        // map, id.
        serviceLocationId.writeToParcel(dest, 0)
        address.writeToParcel(dest, 0)
        dest.writeString(location)
        // Written as the enum name so that createFromParcel can restore it with valueOf.
        dest.writeString(serviceStatus.name)
        dest.writeInt(servicePoints.size)
        for (servicePoint in servicePoints) {
            servicePoint.writeToParcel(dest, 0)
        }
        dest.writeStringList(activeRateSchedules)
        dest.writeString(serviceType)
        val meters = this.meters
        if (meters != null) {
            dest.writeInt(1)
            dest.writeInt(meters.size)
            for (meter in meters) {
                meter.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeLong(accountNumber)
        dest.writeInt(meterNumbersToExternalMeterBaseIds.size)
        for (entry in meterNumbersToExternalMeterBaseIds.entries) {
            dest.writeString(entry.key)
            dest.writeString(entry.value)
        }
        dest.writeLong(id)
    }
}
