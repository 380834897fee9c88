package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter

import coop.nisc.android.core.pojo.servicelocation.ServiceStatus

/**
 * Stores the enum name, as ServiceLocation.fromCursor expects.
 */
class ServiceStatusStringConverter {

    @TypeConverter
    fun fromServiceStatus(value: ServiceStatus?): String? = value?.name

    // A NULL column reads back as ACTIVE, because ServiceLocation.serviceStatus is non-null.
    @TypeConverter
    fun toServiceStatus(value: String?): ServiceStatus = value?.let { ServiceStatus.valueOf(it) } ?: ServiceStatus.ACTIVE
}
