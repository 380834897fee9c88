package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import coop.nisc.android.core.R

/**
 * Shows either its content (the children given in the layout) or a progress view with a
 * headline. getCurrentViewId() tells which is shown, and showView() shows it again.
 */
class ContentEmptyProgressView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val progressView = ProgressView(context)

    init {
        progressView.id = R.id.content_empty_progress_view_progress
        progressView.visibility = View.GONE
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showContentView() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child === progressView) View.GONE else View.VISIBLE
        }
    }

    fun showProgressView() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = if (child === progressView) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the progress view for its id; any other id, including 0, shows the content.
     */
    fun showView(viewId: Int) {
        if (viewId == progressView.id) showProgressView() else showContentView()
    }

    /**
     * The progress view's id while it is shown, else this view's own id (the content).
     */
    fun getCurrentViewId(): Int {
        return if (progressView.visibility == View.VISIBLE) progressView.id else id
    }

    /**
     * A spinner with a headline under it.
     */
    class ProgressView(context: Context) : LinearLayout(context) {
        private val headline = TextView(context)

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            headline.gravity = Gravity.CENTER
            addView(headline)
        }

        fun setHeadlineText(text: CharSequence) {
            headline.text = text
        }
    }
}
