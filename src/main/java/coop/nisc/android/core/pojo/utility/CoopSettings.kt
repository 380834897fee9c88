/*
 * Carries the provider's settings and moves them through a Parcel in blocks: eight texts, the
 * round-up settings, the graph units, fifteen flags in one boolean array, and nine amounts as
 * strings. Nine flags are private and are read through functions of the same name. CREATOR reads
 * the blocks in the same order, then maps them onto constructor positions, which for the flags
 * differ from the write order.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure

import java.math.BigDecimal

/**
 * The provider's feature switches, texts and payment limits, filled by Gson from the provider
 * configuration. Every field has a default, so a missing key keeps it.
 */
class CoopSettings(
    val budgetBillingScreenTitle: String? = null,
    val budgetBillingScreenDescription: String? = null,
    val customerDocumentsTitle: String? = null,
    val companyDocumentsTitle: String? = null,
    val documentVaultImagesScreenTitle: String? = null,
    val helpPhoneNumber: String? = null,
    val helpEmail: String? = null,
    val outageLimitedHistoryMessage: String? = null,
    val mobileRoundupSettings: RoundUpSettings = RoundUpSettings(),
    val typesOfServiceToIncludeOnGraph: Set<UnitsOfMeasure>? = null,
    val smsEnabled: Boolean = false,
    val isLargeOutageEvent: Boolean = false,
    val isEnterMeterReadingsUpdatePresentAllowed: Boolean = false,
    val showOutageContactOption: Boolean = false,
    val showCommunicationContactOption: Boolean = false,
    val showServiceRequests: Boolean = false,
    private val allowPaymentExtensions: Boolean = false,
    private val showCompanyDocuments: Boolean = false,
    private val showCustomerDocuments: Boolean = false,
    private val allowCCPaymentOnPrepaid: Boolean = false,
    private val allowCheckPaymentOnPrepaid: Boolean = false,
    private val payBillSignUpRecurringCC: Boolean = false,
    private val payBillSignUpRecurringCheck: Boolean = false,
    private val acceptCreditCard: Boolean = false,
    private val acceptCheckPayment: Boolean = false,
    val convenienceFee: BigDecimal = BigDecimal.ZERO,
    val prepaidCCPaymentMin: BigDecimal = BigDecimal.ZERO,
    val prepaidCCPaymentMax: BigDecimal = BigDecimal.ZERO,
    val ccPaymentMin: BigDecimal = BigDecimal.ZERO,
    val ccPaymentMax: BigDecimal = BigDecimal.ZERO,
    val prepaidCheckPaymentMin: BigDecimal = BigDecimal.ZERO,
    val prepaidCheckPaymentMax: BigDecimal = BigDecimal.ZERO,
    val checkPaymentMin: BigDecimal = BigDecimal.ZERO,
    val checkPaymentMax: BigDecimal = BigDecimal.ZERO
) : Parcelable {

    // The nine private flags are read only through these same-named functions.
    fun allowPaymentExtensions(): Boolean = allowPaymentExtensions

    fun showCompanyDocuments(): Boolean = showCompanyDocuments

    fun showCustomerDocuments(): Boolean = showCustomerDocuments

    fun allowCCPaymentOnPrepaid(): Boolean = allowCCPaymentOnPrepaid

    fun allowCheckPaymentOnPrepaid(): Boolean = allowCheckPaymentOnPrepaid

    fun payBillSignUpRecurringCC(): Boolean = payBillSignUpRecurringCC

    fun payBillSignUpRecurringCheck(): Boolean = payBillSignUpRecurringCheck

    fun acceptCreditCard(): Boolean = acceptCreditCard

    fun acceptCheckPayment(): Boolean = acceptCheckPayment

    override fun describeContents(): Int = 0

    /**
     * The order here is the read order in CREATOR; change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // CREATOR reads these back with List(8). A null text is written as a null string and stays
        // null.
        listOf(
            budgetBillingScreenTitle, budgetBillingScreenDescription, customerDocumentsTitle, companyDocumentsTitle,
            documentVaultImagesScreenTitle, helpPhoneNumber, helpEmail, outageLimitedHistoryMessage
        ).forEach { dest.writeString(it) }
        // Written inline, so CREATOR reads it with RoundUpSettings.CREATOR directly rather than
        // through readParcelable.
        mobileRoundupSettings.writeToParcel(dest, flags)
        // A null set is written as a null list, an empty one as an empty list.
        dest.writeStringList(typesOfServiceToIncludeOnGraph?.map { it.name })
        // Array indexes: 0 is smsEnabled, 1 and 2 are the outage and meter-reading flags, 3 to 11
        // are the private flags from allowPaymentExtensions to acceptCheckPayment, and 12 to 14
        // are the three show-option flags. CREATOR passes b[12] to b[14] right after b[2] because
        // the constructor lists those three before the private flags.
        dest.writeBooleanArray(
            booleanArrayOf(
                smsEnabled, isLargeOutageEvent, isEnterMeterReadingsUpdatePresentAllowed, allowPaymentExtensions,
                showCompanyDocuments, showCustomerDocuments, allowCCPaymentOnPrepaid, allowCheckPaymentOnPrepaid,
                payBillSignUpRecurringCC, payBillSignUpRecurringCheck, acceptCreditCard, acceptCheckPayment,
                showOutageContactOption, showCommunicationContactOption, showServiceRequests
            )
        )
        // Amounts are written as plain digit strings. A fee of 2.50 becomes "2.50", which
        // BigDecimal(String) reads back with the same value and scale 2.
        listOf(
            convenienceFee, prepaidCCPaymentMin, prepaidCCPaymentMax, ccPaymentMin, ccPaymentMax,
            prepaidCheckPaymentMin, prepaidCheckPaymentMax, checkPaymentMin, checkPaymentMax
        ).forEach { dest.writeString(it.toPlainString()) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopSettings> = object : Parcelable.Creator<CoopSettings> {
            override fun createFromParcel(parcel: Parcel): CoopSettings {
                // The counts here must equal the block sizes written, 8 texts and 9 amounts; a
                // mismatch shifts every later read.
                val s = List(8) { parcel.readString() }
                val roundUp = RoundUpSettings.CREATOR.createFromParcel(parcel)
                // A null list gives a null set. Each name goes back through valueOf, the inverse
                // of the name() written above.
                val types = parcel.createStringArrayList()?.map { UnitsOfMeasure.valueOf(it) }?.toSet()
                // The non-null assertion holds for parcels from writeToParcel, which always writes
                // a fifteen-element array.
                val b = parcel.createBooleanArray()!!
                // Each string came from toPlainString, so it is non-null and parses.
                val m = List(9) { BigDecimal(parcel.readString()!!) }
                return CoopSettings(
                    s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], roundUp, types,
                    b[0], b[1], b[2], b[12], b[13], b[14], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11],
                    m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8]
                )
            }

            override fun newArray(size: Int): Array<CoopSettings?> = arrayOfNulls(size)
        }
    }
}
