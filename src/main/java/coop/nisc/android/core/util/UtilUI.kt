/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package coop.nisc.android.core.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object UtilUI {

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        // A null argument or a missing manager leaves the keyboard as it is.
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
