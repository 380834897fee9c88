package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus
import java.math.BigDecimal

object UtilAccount {

    /** The address of the account's first service location, or "" when it has none. */
    @JvmStatic
    fun buildAddress(account: Account): String =
        account.detail.servLocs.firstOrNull()?.let { UtilAddress.buildAddress(it.address) } ?: ""

    @JvmStatic
    fun buildAccountNumber(account: Account): String = account.summary.id.acctNbr.toString()

    @JvmStatic
    fun isAccountPrepaid(account: Account): Boolean = account.detail.isPrepaid

    @JvmStatic
    fun getPrepaidAccounts(accounts: List<Account>?): ArrayList<Account> =
        ArrayList(accounts.orEmpty().filter { isAccountPrepaid(it) })

    /** An account is active while any of its service locations is not INACTIVE. */
    private fun isActive(account: Account): Boolean {
        val locations = account.detail.servLocs
        return locations.isEmpty() || locations.any { it.serviceStatus != ServiceStatus.INACTIVE }
    }

    private fun amountDue(account: Account): BigDecimal = account.summary.totalDue ?: BigDecimal.ZERO

    /** Active, non-prepaid accounts that owe more than zero. */
    @JvmStatic
    fun getActiveAccountsWithBalance(accounts: List<Account>?, customers: List<Customer>?): ArrayList<Account> =
        ArrayList(accounts.orEmpty().filter { isActive(it) && !isAccountPrepaid(it) && amountDue(it).signum() > 0 })

    /** Customers whose open invoices add up to more than zero. */
    @JvmStatic
    fun getActiveCustomersWithBalance(customers: List<Customer>?): ArrayList<Customer> =
        ArrayList(customers.orEmpty().filter { UtilCustomer.balance(it).signum() > 0 })

    /** What the active accounts and the customers owe together. */
    @JvmStatic
    fun calculateTotalAmountDue(accounts: List<Account>?, customers: List<Customer>?): BigDecimal =
        getActiveAccountsWithBalance(accounts, customers).fold(BigDecimal.ZERO) { sum, it -> sum.add(amountDue(it)) }
            .add(getActiveCustomersWithBalance(customers).fold(BigDecimal.ZERO) { sum, it -> sum.add(UtilCustomer.balance(it)) })

    /** Eligible when the account's class code is one of the program's eligible class codes. */
    @JvmStatic
    fun isEligibleForRoundUp(account: Account, classCodes: List<ClassCode>, roundUpSettings: RoundUpSettings): Boolean =
        classCodes.any { it.code == account.detail.classCode }
}
