package coop.nisc.android.core.server.provider

import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class WebServicePaymentExtensionProviderTest : StandInTest() {

    private val email = "pat@example.com"

    /**
     * The first provider's configuration, edited before signIn so that choosing the provider picks
     * up the change.
     */
    private fun settings() = server.table("providers")[0].asJsonObject.getAsJsonObject("configuration")

    private fun provider(): PaymentExtensionProvider = inject()

    @Test
    fun existingEligibleNewAndCreateAgainstTheStandIn() {
        signIn()
        assertEquals(listOf(PaymentExtension("1001", BigDecimal("50.0"), false)), provider().getPaymentExtension(email))
        // Account 1001 already has an extension, so none are eligible and asking for another is
        // refused with code 72.
        assertEquals(emptyList<String>(), provider().getEligibleAccounts(email))
        val refused = runCatching { provider().getNewPaymentExtension("1001", BigDecimal("30")) }.exceptionOrNull()
        assertEquals(72, (refused as DataProviderException).resultCode)

        // Removing the existing extension makes 1001 eligible and lets a new offer for 30 be
        // created.
        server.table("paymentExtensions").remove(0)
        assertEquals(listOf("1001"), provider().getEligibleAccounts(email))
        val offer = provider().getNewPaymentExtension("1001", BigDecimal("30"))!!
        assertEquals(BigDecimal("30"), offer.extensionAmount)
        assertTrue(provider().createPaymentExtension(offer))
        assertEquals(listOf("1001"), provider().getPaymentExtension(email).map { it.accountNumber })
    }

    @Test
    fun withoutAllowPaymentExtensionsOnlyExistingAreRead() {
        settings().getAsJsonObject("settings").addProperty("allowPaymentExtensions", false)
        signIn()
        // Existing extensions are still read with the setting off.
        assertEquals(listOf("1001"), provider().getPaymentExtension(email).map { it.accountNumber })
        server.table("paymentExtensions").remove(0)
        assertEquals(emptyList<String>(), provider().getEligibleAccounts(email))
        assertNull(provider().getNewPaymentExtension("1001", BigDecimal("30")))
        assertFalse(provider().createPaymentExtension(PaymentExtension("1001", BigDecimal("30"))))
        // Creating failed without storing anything.
        assertEquals(0, server.table("paymentExtensions").size())
    }

    @Test
    fun withoutPermissionNothingIsAsked() {
        // Drops the member's first listed permission; both reads then return empty rather than
        // throwing.
        server.table("members")[0].asJsonObject.getAsJsonArray("permissions").remove(0)
        signIn()
        assertEquals(emptyList<PaymentExtension>(), provider().getPaymentExtension(email))
        assertEquals(emptyList<String>(), provider().getEligibleAccounts(email))
    }

    @Test
    fun serverOlderThanTheMinimumVersionHasNoAccess() {
        // A server version of 5.3.9 is below the required minimum, so reads return empty and a new
        // offer is null.
        settings().getAsJsonObject("versions").addProperty("CONSUMER", "5.3.9")
        signIn()
        assertEquals(emptyList<PaymentExtension>(), provider().getPaymentExtension(email))
        assertNull(provider().getNewPaymentExtension("1001", BigDecimal("30")))
    }
}
