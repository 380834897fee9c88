/*
 * Parcelable wrapper around a ViewTypes value, so a view can travel in a Bundle or Intent. It is
 * written as the enum name and rebuilt with ViewTypes.valueOf.
 */
package coop.nisc.android.core.graph.view

import android.os.Parcel
import android.os.Parcelable

/**
 * The view a graph or weather request is shown in.
 */
class ViewType(val viewType: ViewTypes) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(viewType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewType> = object : Parcelable.Creator<ViewType> {
            // A null string, or a name that is not a ViewTypes constant, throws here instead of
            // producing a ViewType.
            override fun createFromParcel(parcel: Parcel): ViewType = ViewType(ViewTypes.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<ViewType?> = arrayOfNulls(size)
        }
    }
}
