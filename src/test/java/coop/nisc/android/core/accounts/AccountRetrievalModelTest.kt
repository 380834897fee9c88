/*
 * Checks that the account list is fetched once and then served from the account repository until a
 * forced refresh.
 */
package coop.nisc.android.core.accounts

import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.AccountRetrievalResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountRetrievalModelTest : StandInTest() {

    private fun AccountRetrievalResult.numbers() = accounts!!.map { it.summary.id.acctNbr }

    @Test
    fun fullListIsKeptInRepositoryUntilForced() {
        signIn()
        val model = inject<AccountRetrievalModel>()
        val first = model.getAccounts(false, false, false, null)
        assertEquals(listOf(1001L, 1002L), first.numbers())
        // A filtered call narrows the result it returns but leaves the stored full list in place,
        // as the next assertion shows.
        assertEquals(listOf(1002L), model.getAccounts(false, false, false, listOf("1002")).numbers())
        assertSame(first, inject<AccountRepository>().accountRetrievalResult)

        server.table("members")[0].asJsonObject["accounts"].asJsonArray.remove(0)
        // With an account removed on the server, an unforced call still returns the same stored
        // object; only forcing refetches, giving 1002 alone.
        assertSame(first, model.getAccounts(false, false, false, null))
        assertEquals(listOf(1002L), model.getAccounts(true, false, false, null).numbers())
    }
}
