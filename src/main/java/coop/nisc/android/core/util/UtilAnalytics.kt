package coop.nisc.android.core.util

object UtilAnalytics {

    /** Joins the parts into one page id, e.g. "WELCOME_GADGET/accountRecovery"; one part is returned as is. */
    @JvmStatic
    fun buildPageView(vararg parts: String): String = parts.joinToString("/")
}
