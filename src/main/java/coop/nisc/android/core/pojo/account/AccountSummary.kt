package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

/**
 * An account's number, what is due on it and by when (epoch milliseconds), and the messages shown with it.
 */
data class AccountSummary(
    val id: AccountId = AccountId(),
    val totalDue: BigDecimal? = null,
    val dueDate: Long? = null,
    val accountMessageMap: Map<MessageType, String?> = HashMap()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        id.writeToParcel(dest, flags)
        dest.writeString(totalDue?.toPlainString())
        dest.writeValue(dueDate)
        dest.writeInt(accountMessageMap.size)
        for ((type, message) in accountMessageMap) {
            dest.writeString(type.name)
            dest.writeString(message)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountSummary> = object : Parcelable.Creator<AccountSummary> {
            // Same order as writeToParcel: the id, the amount due, the due date, the message count,
            // then type and text pairs.
            override fun createFromParcel(parcel: Parcel): AccountSummary {
                val id = AccountId.CREATOR.createFromParcel(parcel)
                val totalDue = parcel.readString()?.let { BigDecimal(it) }
                val dueDate = parcel.readValue(Long::class.java.classLoader) as Long?
                val messages = HashMap<MessageType, String?>()
                repeat(parcel.readInt()) {
                    val type = MessageType.valueOf(parcel.readString()!!)
                    messages[type] = parcel.readString()
                }
                return AccountSummary(id, totalDue, dueDate, messages)
            }

            override fun newArray(size: Int): Array<AccountSummary?> = arrayOfNulls(size)
        }
    }
}
