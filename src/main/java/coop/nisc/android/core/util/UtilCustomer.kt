package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import java.math.BigDecimal

object UtilCustomer {

    /** The sum of the customer's invoice balances. */
    @JvmStatic
    fun balance(customer: Customer): BigDecimal =
        customer.invoices.orEmpty().fold(BigDecimal.ZERO) { sum, it -> sum.add(it.balance ?: BigDecimal.ZERO) }

    /** Customers with at least one invoice that still has a balance. */
    @JvmStatic
    fun getCustomersWithActiveInvoices(customers: List<Customer>?): ArrayList<Customer> =
        ArrayList(customers.orEmpty().filter { customer -> customer.invoices.orEmpty().any { (it.balance ?: BigDecimal.ZERO).signum() > 0 } })
}
