package coop.nisc.android.core.util

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

object UtilCurrency {

    /** Formats an amount in US dollars, e.g. $1,234.50; null counts as zero. */
    @JvmStatic
    fun formatCurrency(amount: BigDecimal?): String = NumberFormat.getCurrencyInstance(Locale.US).format(amount ?: BigDecimal.ZERO)
}
