package coop.nisc.android.core.pojo.payment

/**
 * Kind of payment method. Saved screens store the ordinal, so the order must not change.
 */
enum class CardAcctType {
    Credit,
    Checking;

    fun isCard(): Boolean = this == Credit
}
