package coop.nisc.android.core.database.repository

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountRetrievalResult

import javax.inject.Inject

/**
 * The signed-in user's accounts as last retrieved from the server. Bound as a singleton in the app
 * scope; cleared when the user logs out.
 */
class AccountRepository @Inject constructor() {

    @Volatile
    var accountRetrievalResult: AccountRetrievalResult? = null

    /**
     * The stored accounts, only those with the given numbers when a non-empty list is passed.
     */
    fun getAccounts(accountNumbers: List<String>?): ArrayList<Account> {
        val accounts = accountRetrievalResult?.accounts ?: return ArrayList()
        return if (accountNumbers.isNullOrEmpty()) ArrayList(accounts)
        else ArrayList(accounts.filter { it.summary.id.acctNbr.toString() in accountNumbers })
    }

    fun clear() {
        accountRetrievalResult = null
    }
}
