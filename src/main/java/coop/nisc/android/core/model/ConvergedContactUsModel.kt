/*
 * Wraps four GET endpoints of the secured REST client, each of which takes the account list as a
 * comma-separated accountNumbers query parameter. Every method builds its query through
 * accountParameters and calls restClient.get with a TypeToken for the expected result and the
 * shared Parser. It returns what SimpleResponseHandler produces. The ticket endpoints pass null as
 * the handler's third argument, and the list endpoints pass an empty list.
 */
package coop.nisc.android.core.model

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.trouble.TmsPendingAndPastTroubleTickets
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException

import javax.inject.Inject

/**
 * Outages, trouble tickets and service requests reported for the given accounts. Each call blocks.
 */
class ConvergedContactUsModel @Inject constructor(
    @param:Secured private val restClient: RestClient,
    private val parser: Parser
) {

    /**
     * Pending and past outage tickets.
     */
    @Throws(DataProviderException::class)
    fun getAllOutages(accounts: ArrayList<Account>): TmsPendingAndPastTroubleTickets =
        restClient.get(
            "/secured/mobile/outages",
            accountParameters(accounts).build(),
            SimpleResponseHandler(object : TypeToken<TmsPendingAndPastTroubleTickets>() {}, parser, null)
        )

    /**
     * Outage tickets still pending.
     */
    @Throws(DataProviderException::class)
    fun getCurrentOutages(accounts: ArrayList<Account>): List<TmsTroubleTicket> =
        restClient.get(
            "/secured/mobile/outages/current",
            accountParameters(accounts).build(),
            SimpleResponseHandler(object : TypeToken<List<TmsTroubleTicket>>() {}, parser, emptyList())
        )

    /**
     * Pending and past communications trouble tickets.
     */
    @Throws(DataProviderException::class)
    fun getTroubleTickets(accounts: ArrayList<Account>): TmsPendingAndPastTroubleTickets =
        restClient.get(
            "/secured/mobile/trouble-tickets",
            accountParameters(accounts).build(),
            SimpleResponseHandler(object : TypeToken<TmsPendingAndPastTroubleTickets>() {}, parser, null)
        )

    /**
     * Service requests also need the user's name, which is added as the userName parameter next to
     * accountNumbers.
     */
    @Throws(DataProviderException::class)
    fun getServiceRequests(userName: String, accounts: ArrayList<Account>): List<ServiceRequest> =
        restClient.get(
            "/secured/mobile/service-requests",
            accountParameters(accounts).add("userName", userName).build(),
            SimpleResponseHandler(object : TypeToken<List<ServiceRequest>>() {}, parser, emptyList())
        )

    /**
     * Returns the builder unbuilt so that callers can add more parameters. Accounts numbered 1001
     * and 2002 give accountNumbers=1001,2002, and an empty list gives an empty value.
     */
    private fun accountParameters(accounts: List<Account>): QueryParameters.Builder =
        QueryParameters.Builder().add("accountNumbers", accounts.joinToString(",") { it.summary.id.acctNbr.toString() })
}
