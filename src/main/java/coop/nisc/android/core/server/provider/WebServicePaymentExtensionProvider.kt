/*
 * Fetches and creates payment extensions over the secured REST client, gating each call on flags
 * fixed when the object is built. Each method builds a URL from the base URL provider, adds
 * optional query parameters and a SimpleResponseHandler typed by a Gson TypeToken, then calls the
 * client only if its flags allow; otherwise it returns the same empty value it gave the handler.
 * Listing existing extensions needs only the access flag, while the eligible-accounts,
 * new-extension and create calls also need the coop's allowPaymentExtensions setting.
 */
package coop.nisc.android.core.server.provider

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.fragment.BillPayDashboardFragment
import coop.nisc.android.core.util.UtilVersion
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Provider

class WebServicePaymentExtensionProvider @Inject constructor(
    @param:Secured private val restClientProvider: Provider<RestClient>,
    val urlProvider: UrlProvider,
    private val parser: Parser,
    private val configurationManager: ConfigurationManager,
    private val coopConfiguration: CoopConfiguration?
) : PaymentExtensionProvider {

    /**
     * Missing configuration or settings make this false, which disables every call except the
     * listing of existing extensions.
     */
    private val allowPaymentExtension = coopConfiguration?.getSettings()?.allowPaymentExtensions() ?: false
    /**
     * True only with the paymentExtensionsAccess permission and a consumer version at least the
     * minimum named by BillPayDashboardFragment; both flags are read once here, so later
     * permission or configuration changes are not picked up by this instance.
     */
    private val hasPaymentExtensionAccess =
        configurationManager.hasPermission("paymentExtensionsAccess")
                && UtilVersion.isAtLeast(
                    BillPayDashboardFragment.MINIMUM_SMARTHUB_VERSION_FOR_PAYMENT_EXTENSIONS,
                    "CONSUMER",
                    coopConfiguration
                )

    @Throws(DataProviderException::class)
    override fun getPaymentExtension(email: String): List<PaymentExtension> {
        val urlPath = urlProvider.get() + "/secured/mobile/payment-extensions/existing"
        val parameters = QueryParameters.Builder()
            .add("emailAddress", email)
            .build()
        // The anonymous TypeToken subclass keeps the generic List element type at runtime for
        // parsing.
        val responseHandler: ResponseHandler<List<PaymentExtension>> = SimpleResponseHandler(
            object : TypeToken<List<PaymentExtension>>() {},
            parser,
            emptyList()
        )
        // Without access the server is not contacted and an empty list comes back.
        return if (hasPaymentExtensionAccess) {
            restClientProvider.get().get(
                urlPath,
                parameters,
                responseHandler
            )
        } else {
            emptyList()
        }
    }

    @Throws(DataProviderException::class)
    override fun getNewPaymentExtension(accountNumber: String, extensionAmount: BigDecimal): PaymentExtension? {
        val urlPath = urlProvider.get() + "/secured/paymentExtensions/new"
        val parameters = QueryParameters.Builder()
            .add("accountNumber", accountNumber)
            .add("extensionAmount", extensionAmount.toString())
            .build()
        val responseHandler: ResponseHandler<PaymentExtension> = SimpleResponseHandler(
            object : TypeToken<PaymentExtension>() {},
            parser,
            null
        )
        // With either flag off, no request is made and the result is null.
        return if (hasPaymentExtensionAccess && allowPaymentExtension) {
            restClientProvider.get().get(
                urlPath,
                parameters,
                responseHandler
            )
        } else {
            null
        }
    }

    @Throws(DataProviderException::class)
    override fun getEligibleAccounts(email: String): List<String> {
        val urlPath = urlProvider.get() + "/secured/mobile/payment-extensions/eligible"
        val parameters = QueryParameters.Builder()
            .add("emailAddress", email)
            .build()
        val responseHandler: ResponseHandler<List<String>> = SimpleResponseHandler(
            object : TypeToken<List<String>>() {},
            parser,
            emptyList()
        )
        return if (hasPaymentExtensionAccess && allowPaymentExtension) {
            restClientProvider.get().get(
                urlPath,
                parameters,
                responseHandler
            )
        } else {
            emptyList()
        }
    }

    @Throws(DataProviderException::class)
    override fun createPaymentExtension(paymentExtension: PaymentExtension): Boolean {
        val urlPath = urlProvider.get() + "/secured/paymentExtensions"
        val responseHandler: ResponseHandler<Boolean> = SimpleResponseHandler(
            object : TypeToken<Boolean>() {},
            parser,
            false
        )
        return if (hasPaymentExtensionAccess && allowPaymentExtension) {
            // Unlike the others, this sends the extension as a PUT body rather than as query
            // parameters.
            restClientProvider.get().put(
                urlPath,
                paymentExtension,
                responseHandler
            )
        } else {
            false
        }
    }
}
