package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.response.DataProviderException

interface DocumentProvider {
    /** The names of the documents kept for the account, or the company documents for null. */
    @Throws(DataProviderException::class)
    fun getDocuments(account: Account?): List<String>
}
