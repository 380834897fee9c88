package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of small coloured tags (chips). Each tag keeps its tag id as its view tag.
 */
class TagPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val tagCount: Int
        get() = childCount

    private var maxPanelWidth = 0

    /**
     * Limits the panel to the inner width of the list it is shown in. Before the list is laid
     * out its width is 0, and the panel is not limited.
     */
    fun setWidthFromParent(parent: ViewGroup) {
        maxPanelWidth = parent.width - parent.paddingLeft - parent.paddingRight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpec = widthMeasureSpec
        if (maxPanelWidth > 0 && (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ||
                MeasureSpec.getSize(widthSpec) > maxPanelWidth)
        ) {
            widthSpec = MeasureSpec.makeMeasureSpec(maxPanelWidth, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightMeasureSpec)
    }

    fun clearTags() {
        removeAllViews()
    }

    fun addTag(text: CharSequence, color: Int, tagId: Any) {
        val padding = dp(6f)
        val tagView = TextView(context)
        tagView.text = text
        tagView.tag = tagId
        tagView.setTextColor(Color.WHITE)
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        tagView.setPadding(padding, padding / 3, padding, padding / 3)
        tagView.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = dp(10f).toFloat()
        }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.marginEnd = padding
        addView(tagView, params)
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
