package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical list of ListButtons, or a single message row in their place.
 */
class ListButtonContainer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Shows the message as one row, replacing the rows shown when clear is true. The row shows a
     * spinner when showProgress is true, and is clickable only when onClick is given.
     */
    @JvmOverloads
    fun displayMessage(
        message: String,
        clear: Boolean = true,
        showProgress: Boolean = false,
        onClick: View.OnClickListener? = null
    ) {
        if (clear) {
            removeAllViews()
        }
        val row = ListButton(context)
        row.setLeftText(message)
        row.setProgressVisible(showProgress)
        if (onClick != null) {
            row.setOnClickListener(onClick)
        } else {
            row.isClickable = false
        }
        addView(row)
    }

    fun addListButtons(clear: Boolean, buttons: Array<ListButton>) {
        addListButtons(buttons.asList(), clear)
    }

    fun addListButtons(buttons: List<ListButton>, clear: Boolean) {
        if (clear) {
            removeAllViews()
        }
        for (button in buttons) {
            addView(button)
        }
    }
}
