package coop.nisc.android.core.listener.registration

/**
 * The cancel button of a registration screen.
 */
interface ButtonListener {
    fun doCancelAction()
}
