/*
 * Implements BillingProvider on the Secured RestClient. Each call takes a client from the injected
 * Provider, builds its body with Gson or a JsonObject, and parses the answer through a
 * SimpleResponseHandler given a type token and a default value. Calls answering success go through
 * postForBoolean with false as the default; list calls use an empty list and makePayment an empty
 * PaymentResponse3. accountNumbers turns account lists into JSON arrays of account numbers for
 * payments and round-up enrolment.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.pojo.payment.PaymentResponse3
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal
import java.util.Date
import javax.inject.Inject
import javax.inject.Provider

/**
 * Billing calls of the signed-in member under /secured/mobile. Accounts are sent by account
 * number; the answers that tell success are JSON booleans.
 */
class WebServiceBillingProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser,
    private val gson: Gson
) : BillingProvider {

    /** POST /secured/mobile/payment-methods with the payment method as JSON. */
    @Throws(DataProviderException::class)
    override fun addPaymentMethod(paymentMethod: NiscEAcct): Boolean =
        postForBoolean("/secured/mobile/payment-methods", gson.toJson(paymentMethod))

    /** POST /secured/mobile/payment-methods/delete with the payment method as JSON. */
    @Throws(DataProviderException::class)
    override fun deletePaymentMethod(paymentMethod: NiscEAcct): Boolean =
        postForBoolean("/secured/mobile/payment-methods/delete", gson.toJson(paymentMethod))

    /** GET /secured/mobile/payment-methods; a JSON array of NiscEAcct. */
    @Throws(DataProviderException::class)
    override fun getPaymentMethods(): List<NiscEAcct> =
        restClientProvider.get().get(
            "/secured/mobile/payment-methods",
            QueryParameters.Builder().build(),
            SimpleResponseHandler(object : TypeToken<ArrayList<NiscEAcct>>() {}, parser, ArrayList())
        )

    /** POST /secured/mobile/payment-methods/update with {"paymentMethod", "accountNumber"}. */
    @Throws(DataProviderException::class)
    override fun updatePaymentMethod(paymentMethod: NiscEAcct, accountNumber: String): Boolean {
        // Nests the whole payment method under "paymentMethod" next to the account number, whereas
        // add and delete send the method alone as the body.
        val body = JsonObject().apply {
            add("paymentMethod", gson.toJsonTree(paymentMethod))
            addProperty("accountNumber", accountNumber)
        }
        return postForBoolean("/secured/mobile/payment-methods/update", body.toString())
    }

    /** POST /secured/mobile/payments with {"accountNumbers", "customers", "amount", "paymentMethod"}; a PaymentResponse3. */
    @Throws(DataProviderException::class)
    override fun makePayment(accounts: List<Account>?, customers: List<Customer>?, amount: BigDecimal, paymentMethod: NiscEAcct): PaymentResponse3 {
        // Null account or customer lists become empty arrays, so both keys are always sent.
        // Account numbers keep their list order, and amount is sent as a JSON number.
        val body = JsonObject().apply {
            add("accountNumbers", accountNumbers(accounts.orEmpty()))
            add("customers", gson.toJsonTree(customers.orEmpty()))
            addProperty("amount", amount)
            add("paymentMethod", gson.toJsonTree(paymentMethod))
        }
        // Parsed as PaymentResponse3, with an empty PaymentResponse3 given to the handler as its
        // default.
        return restClientProvider.get().post("/secured/mobile/payments", body.toString(),
            SimpleResponseHandler(object : TypeToken<PaymentResponse3>() {}, parser, PaymentResponse3()))
    }

    /** GET /secured/mobile/prepaid-history?accountNumber=; a JSON array of strings. */
    @Throws(DataProviderException::class)
    override fun getPrepaidHistory(account: Account): List<String> =
        restClientProvider.get().get(
            "/secured/mobile/prepaid-history",
            QueryParameters.Builder().add("accountNumber", account.summary.id.acctNbr.toString()).build(),
            SimpleResponseHandler(object : TypeToken<ArrayList<String>>() {}, parser, ArrayList())
        )

    /** GET /secured/mobile/meter-readings; a JSON array of ConsumerReadMeterSummary. */
    @Throws(DataProviderException::class)
    override fun getConsumerReadMeterSummaries(): List<ConsumerReadMeterSummary> =
        restClientProvider.get().get(
            "/secured/mobile/meter-readings",
            QueryParameters.Builder().build(),
            SimpleResponseHandler(object : TypeToken<ArrayList<ConsumerReadMeterSummary>>() {}, parser, ArrayList())
        )

    /** POST /secured/mobile/meter-readings with {"accountNumber", "meterNumber", "reading", "readDate" (ms)}. */
    @Throws(DataProviderException::class)
    override fun submitMeterReading(account: Account?, summary: ConsumerReadMeterSummary?, reading: BigDecimal, readDate: Date): Boolean {
        val body = JsonObject().apply {
            // Uses the account's number when an account is given, otherwise the meter summary's.
            // When both are missing, the key is sent as JSON null.
            addProperty("accountNumber", account?.summary?.id?.acctNbr ?: summary?.acctNbr)
            addProperty("meterNumber", summary?.meterNumber)
            addProperty("reading", reading)
            // Date.time counts milliseconds from the epoch, whatever the device's time zone.
            addProperty("readDate", readDate.time)
        }
        return postForBoolean("/secured/mobile/meter-readings", body.toString())
    }

    /** POST /secured/mobile/budget-billing with {"accountNumber", "enroll"}. */
    @Throws(DataProviderException::class)
    override fun updateBudgetBilling(account: Account, enroll: Boolean): Boolean {
        val body = JsonObject().apply {
            addProperty("accountNumber", account.summary.id.acctNbr)
            addProperty("enroll", enroll)
        }
        // The same endpoint handles both choices; only the enroll flag differs.
        return postForBoolean("/secured/mobile/budget-billing", body.toString())
    }

    /** POST /secured/mobile/round-up/unenroll with {"accountNumbers"}. */
    @Throws(DataProviderException::class)
    override fun unenrollRoundUp(accounts: ArrayList<Account>): Boolean = roundUp("unenroll", accounts)

    /** POST /secured/mobile/round-up/enroll with {"accountNumbers"}. */
    @Throws(DataProviderException::class)
    override fun enrollRoundUp(accounts: ArrayList<Account>): Boolean = roundUp("enroll", accounts)

    /**
     * change becomes the last path segment; this class passes only "enroll" and "unenroll".
     */
    private fun roundUp(change: String, accounts: List<Account>): Boolean =
        postForBoolean("/secured/mobile/round-up/$change", JsonObject().apply { add("accountNumbers", accountNumbers(accounts)) }.toString())

    /**
     * Keeps the accounts' order, and an empty list gives [].
     */
    private fun accountNumbers(accounts: List<Account>): JsonArray =
        JsonArray().apply { accounts.forEach { add(it.summary.id.acctNbr) } }

    /**
     * Every call answering success shares this; false is the default handed to the handler.
     */
    @Throws(DataProviderException::class)
    private fun postForBoolean(path: String, body: String): Boolean =
        restClientProvider.get().post(path, body, SimpleResponseHandler(object : TypeToken<Boolean>() {}, parser, false))
}
