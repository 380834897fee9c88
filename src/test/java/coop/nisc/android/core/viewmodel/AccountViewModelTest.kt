/*
 * Exercises the account view model against the test server, waiting on each live data until it
 * leaves LOADING. The server's member table is read to check which accounts a member holds, or
 * edited to change what the model sees. Tests cover cached versus forced loading, a reply with no
 * account list, calls made without a session, security-field lookup, adding accounts by
 * registration or by another sign-in's credentials, and removing one or all accounts.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.LiveData
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.pojo.registration.RegistrationStatus
import coop.nisc.android.core.pojo.registration.RegistrationSubmission
import coop.nisc.android.core.pojo.registration.SimpleRegistrationSubmission
import coop.nisc.android.core.server.response.DataProviderException
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest : StandInTest() {

    /**
     * Polls the live data's current value rather than observing it, and returns the first value
     * that is no longer LOADING, whether success or error.
     */
    private fun <T> LiveData<LoadableResource<T>>.settled(): LoadableResource<T> {
        waitUntil { value != null && value!!.status != LoadableResource.Status.LOADING }
        return value!!
    }

    /**
     * A success, whose error is null, or an error of another type fails the test with an exception
     * from the cast.
     */
    private fun <T> LiveData<LoadableResource<T>>.errorCode() = (settled().error as DataProviderException).resultCode

    /**
     * Account numbers held by the member with that email in the server's table, sorted so checks
     * do not depend on insertion order; first throws if no member has that email.
     */
    private fun held(email: String = "pat@example.com") =
        server.table("members").first { it.asJsonObject["email"].asString == email }.asJsonObject["accounts"].asJsonArray.map { it.asLong }.sorted()

    @Test
    fun getAccountsFetchesOnceUnlessForced() {
        signIn()
        val viewModel = AccountViewModel()
        viewModel.getAccounts(false)
        val first = viewModel.liveAccounts.settled()
        assertEquals(listOf(1001L, 1002L), first.data!!.map { it.summary.id.acctNbr })
        // Drops the second account straight from the server's data, so only a reload that reaches
        // the server can see the change.
        server.table("members")[0].asJsonObject["accounts"].asJsonArray.remove(1)
        viewModel.getAccounts(false)
        // Without forcing, the model keeps its earlier resource instead of posting a new one, and
        // assertSame checks it is the very same object.
        assertSame(first, viewModel.liveAccounts.value)
        viewModel.getAccounts(true)
        assertEquals(listOf(1001L), viewModel.liveAccounts.settled().data!!.map { it.summary.id.acctNbr })
    }

    @Test
    fun answerWithoutAnAccountListEndsTheLoadWithNoAccounts() {
        signIn()
        // Replaces the accounts route with a reply carrying a result code but no accounts field.
        server.route("GET", "/secured/mobile/accounts") { JsonObject().apply { addProperty("resultCode", 301) } }
        val viewModel = AccountViewModel()
        viewModel.getAccounts(true)
        // The load must still finish: data is an empty list rather than null, and isLoading is
        // cleared.
        assertEquals(emptyList<Any>(), viewModel.liveAccounts.settled().data)
        assertFalse(viewModel.isLoading)
    }

    @Test
    fun accountCallsWithoutSessionFail() {
        // A provider is chosen but no one signs in, so both the account load and the
        // unsubscribe-all are refused with 403.
        chooseProvider()
        val viewModel = AccountViewModel()
        viewModel.getAccounts(true)
        assertEquals(403, viewModel.liveAccounts.errorCode())
        viewModel.removeAll(SystemOfRecord.UTILITY)
        assertEquals(403, viewModel.unsubscribeAllEvent.errorCode())
    }

    @Test
    fun availableSecurityFieldsComeFromServer() {
        chooseProvider()
        val viewModel = AccountViewModel()
        viewModel.getAvailableSecurityFields("1003", "Lee", "sam@example.com", SystemOfRecord.UTILITY)
        assertEquals(RegistrationStatus.REGISTERED_TEMP_PASSWORD, viewModel.liveSecurityFields.settled().data!!.registrationStatus)
        // With the server stopped, the same lookup that just succeeded now ends in an error with
        // result code 400.
        server.stop()
        viewModel.getAvailableSecurityFields("1003", "Lee", "sam@example.com", SystemOfRecord.UTILITY)
        assertEquals(400, viewModel.liveSecurityFields.errorCode())
    }

    @Test
    fun addRegistersAccountOnce() {
        signIn()
        val viewModel = AccountViewModel()
        val registration = RegistrationSubmission("1003", "Lee", "pat@example.com", null, SystemOfRecord.UTILITY)
        viewModel.add(registration)
        assertEquals("Account 1003 was added.", viewModel.accountAddedEvent.settled().data)
        assertEquals(listOf(1001L, 1002L, 1003L), held())
        // Registering the same account a second time is refused with result code 51 instead of
        // adding it twice.
        viewModel.add(registration)
        assertEquals(51, viewModel.accountAddedEvent.errorCode())
    }

    @Test
    fun addOldCredentialsTakesOtherSignInsAccounts() {
        signIn()
        val viewModel = AccountViewModel()
        // A wrong password for the other sign-in is refused with 41; the right one brings that
        // sign-in's single account, 1003, onto this member.
        viewModel.addOldCredentials(SimpleRegistrationSubmission("sam@example.com", "wrong"))
        assertEquals(41, viewModel.accountAddedEvent.errorCode())
        viewModel.addOldCredentials(SimpleRegistrationSubmission("sam@example.com", "Temporary#9"))
        assertEquals("1 account(s) added.", viewModel.accountAddedEvent.settled().data)
        assertEquals(listOf(1001L, 1002L, 1003L), held())
    }

    @Test
    fun removeAndRemoveAllDropHeldAccounts() {
        signIn()
        // Fetched through the retrieval model so remove gets real account objects; subList(0, 1)
        // holds only the first, 1001.
        val accounts = inject<AccountRetrievalModel>().getAccounts(true, false, false, null).accounts!!
        val viewModel = AccountViewModel()
        viewModel.remove(accounts.subList(0, 1))
        assertEquals(LoadableResource.Status.SUCCESS, viewModel.accountRemovedEvent.settled().status)
        assertEquals(listOf(1002L), held())
        // Removing the same account again, now that it is gone, is refused with 52.
        viewModel.remove(accounts.subList(0, 1))
        assertEquals(52, viewModel.accountRemovedEvent.errorCode())
        viewModel.removeAll(SystemOfRecord.UTILITY)
        assertEquals(LoadableResource.Status.SUCCESS, viewModel.unsubscribeAllEvent.settled().status)
        assertEquals(emptyList<Long>(), held())
    }
}
