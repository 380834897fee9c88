package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal
import java.util.Date

interface BillingProvider {
    /**
     * Stores a payment method for the signed-in member; true when the server stored it.
     */
    @Throws(DataProviderException::class)
    fun addPaymentMethod(paymentMethod: NiscEAcct): Boolean

    /**
     * Removes a stored payment method; true when the server removed it.
     */
    @Throws(DataProviderException::class)
    fun deletePaymentMethod(paymentMethod: NiscEAcct): Boolean

    @Throws(DataProviderException::class)
    fun getPaymentMethods(): List<NiscEAcct>

    /**
     * Replaces the stored method's number; true when the server updated it.
     */
    @Throws(DataProviderException::class)
    fun updatePaymentMethod(paymentMethod: NiscEAcct, accountNumber: String): Boolean

    /**
     * Pays the amount for the accounts and customers with the payment method; the answer has no
     * confirmation number when declined.
     */
    @Throws(DataProviderException::class)
    fun makePayment(accounts: List<Account>?, customers: List<Customer>?, amount: BigDecimal, paymentMethod: NiscEAcct): PaymentResponse3

    @Throws(DataProviderException::class)
    fun getPrepaidHistory(account: Account): List<String>

    /**
     * The meters on the member's accounts whose readings the member enters, with their last readings.
     */
    @Throws(DataProviderException::class)
    fun getConsumerReadMeterSummaries(): List<ConsumerReadMeterSummary>

    @Throws(DataProviderException::class)
    fun submitMeterReading(account: Account?, summary: ConsumerReadMeterSummary?, reading: BigDecimal, readDate: Date): Boolean

    /**
     * Enrolls the account in budget billing, or unenrolls it when enroll is false.
     */
    @Throws(DataProviderException::class)
    fun updateBudgetBilling(account: Account, enroll: Boolean): Boolean

    @Throws(DataProviderException::class)
    fun unenrollRoundUp(accounts: ArrayList<Account>): Boolean

    @Throws(DataProviderException::class)
    fun enrollRoundUp(accounts: ArrayList<Account>): Boolean
}
