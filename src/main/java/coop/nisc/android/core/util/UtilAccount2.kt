/*
 * Provides a helper that merges the service locations of several accounts into one list without
 * repeats.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

import javax.inject.Inject

class UtilAccount2 @Inject constructor(
    accountRepository: AccountRepository
) {

    companion object {
        fun getUniqueServiceLocations(accounts: ArrayList<Account>) : ArrayList<ServiceLocation> {
            return HashMap<Any, ServiceLocation>().apply {
                accounts.forEach { account ->
                    account.detail.servLocs.forEach {
                        // Keyed by serviceLocationId.serviceLocation, so a later duplicate
                        // replaces an earlier one. The result follows HashMap order rather than
                        // input order and is empty when there are no accounts.
                        put(it.serviceLocationId.serviceLocation, it)
                    }
                }
            }.values.toList().run { ArrayList(this) }
        }
    }
}
