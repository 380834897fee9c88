/*
 * Builds the row entirely in code, with no layout file. The text view takes whatever width the
 * spinner leaves, and the spinner stays hidden until setProgressVisible(true). setLeftText accepts
 * either a string resource or plain text.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes

/**
 * A full-width list row that acts as a button: text on the left and an optional spinner on the
 * right.
 */
class ListButton(context: Context) : LinearLayout(context) {

    private val leftText = TextView(context)
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        // 16dp is converted to pixels for the screen density, for example 32 px at density 2.0;
        // toInt drops any fraction.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        val outValue = TypedValue()
        // The theme attribute resolves to a drawable resource id, which gives the row the
        // platform's pressed and focus feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)
        // Width 0 with weight 1 lets the text fill all the space the spinner leaves, which keeps
        // the spinner at the right edge.
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // GONE rather than INVISIBLE, so the text gets the full width until progress is shown.
        progress.visibility = View.GONE
        addView(progress)
    }

    fun setLeftText(@StringRes resId: Int) {
        leftText.setText(resId)
    }

    fun setLeftText(text: String) {
        leftText.text = text
    }

    fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
