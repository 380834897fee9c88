/*
 * Describes one service provider and moves it through a Parcel. writeToParcel writes the name, the
 * domain and the system list, then the combined-service flag as an int, then the three nested
 * objects inline. CREATOR reads the same sequence and hands the parcel to each nested CREATOR in
 * turn.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

/**
 * A service provider the member can choose: its name and domain, the systems it runs ("CIS" for
 * utility, "SIS" for telecom), its registration rules and its Wi-Fi sign-in options.
 */
class CoopDetail(
    val name: String? = null,
    val domain: String? = null,
    val availableSystems: List<String> = ArrayList(),
    val isUtilityAndTelecom: Boolean = false,
    val registrationParameters: RegistrationParameters = RegistrationParameters(),
    val consumerGlobalInformation: ConsumerGlobalInformation = ConsumerGlobalInformation(),
    val ispOptions: IspOptions = IspOptions()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(domain)
        // The list is never null, so the createStringArrayList()!! in CREATOR holds for parcels
        // written here.
        dest.writeStringList(availableSystems)
        // Written as 1 for true and 0 for false; CREATOR treats any non-zero value as true.
        dest.writeInt(if (isUtilityAndTelecom) 1 else 0)
        // These objects are written without writeParcelable's class name, so the reads call each
        // nested CREATOR directly and must keep this order.
        registrationParameters.writeToParcel(dest, flags)
        consumerGlobalInformation.writeToParcel(dest, flags)
        ispOptions.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopDetail> = object : Parcelable.Creator<CoopDetail> {
            // Same order as writeToParcel.
            override fun createFromParcel(parcel: Parcel): CoopDetail = CoopDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                RegistrationParameters.CREATOR.createFromParcel(parcel),
                ConsumerGlobalInformation.CREATOR.createFromParcel(parcel),
                IspOptions.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<CoopDetail?> = arrayOfNulls(size)
        }
    }
}
