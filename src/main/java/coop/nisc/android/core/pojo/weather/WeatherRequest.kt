/*
 * Carries a weather lookup: a zip code, a start and end time, the billing-period reads and the
 * view type. It is passed as a Parcelable, with the reads written as a count followed by each
 * Read's own fields, and Creator reads them back in the same order.
 */
package coop.nisc.android.core.pojo.weather

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.graph.view.ViewType
import coop.nisc.android.core.pojo.reading.Read

class WeatherRequest(
        var zipCode: String,
        var startTime: Long,
        var endTime: Long,
        var billingPeriods: List<Read>,
        var view: ViewType
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(zipCode)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        // The count goes first so Creator knows how many reads follow; with three reads the parcel
        // holds 3, then three Read bodies.
        dest.writeInt(billingPeriods.size)
        for(read in billingPeriods) {
            // Writes the Read's fields inline without a class name, so the reader must use
            // Read.CREATOR directly instead of readParcelable.
            read.writeToParcel(dest, 0)
        }
        dest.writeParcelable(view, flags)
    }

    class Creator : Parcelable.Creator<WeatherRequest> {
        override fun createFromParcel(parcel: Parcel): WeatherRequest {
            val zipCode = parcel.readString()!!
            val startTime = parcel.readLong()
            val endTime = parcel.readLong()
            val sz = parcel.readInt()
            val list = ArrayList<Read>(sz)
            repeat(sz) {
                // Each call consumes exactly one Read's fields, leaving the parcel at the start of
                // the next one or of the view.
                list.add(Read.CREATOR.createFromParcel(parcel))
            }
            // The view is always written non-null, so the assertion holds for parcels made by
            // writeToParcel.
            val view = parcel.readParcelable<ViewType>(WeatherRequest::class.java.classLoader)!!
            return WeatherRequest(zipCode, startTime, endTime, list, view)
        }

        override fun newArray(size: Int): Array<WeatherRequest?> {
            return arrayOfNulls<WeatherRequest?>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherRequest> = Creator()
    }
}
