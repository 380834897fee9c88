package coop.nisc.android.core.pojo.account

/**
 * The accounts a retrieval found, with its result code (300 when the accounts were retrieved).
 */
class AccountRetrievalResult(
    val accounts: ArrayList<Account>?,
    val resultCode: Int
)
