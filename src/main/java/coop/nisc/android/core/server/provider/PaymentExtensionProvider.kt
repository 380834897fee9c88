/*
 * Defines the payment-extension calls: listing a member's extensions and eligible accounts by
 * email, asking for a new extension for an account and amount, and submitting one. Each call may
 * throw DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.response.DataProviderException
import java.math.BigDecimal

interface PaymentExtensionProvider {
    @Throws(DataProviderException::class)
    fun getPaymentExtension(email: String): List<PaymentExtension>

    @Throws(DataProviderException::class)
    fun getNewPaymentExtension(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension?

    @Throws(DataProviderException::class)
    fun getEligibleAccounts(email: String): List<String>

    @Throws(DataProviderException::class)
    fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean
}
