package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView

/**
 * A TabHost whose tabs show a plain text indicator and which tells one listener about every tab
 * change. Its layout needs a TabWidget `@android:id/tabs` and a FrameLayout
 * `@android:id/tabcontent`, and setup() must be called before tabs are added.
 */
class CustomTabHost(context: Context, attrs: AttributeSet?) : TabHost(context, attrs) {

    private var tabHostListener: TabHostListener? = null

    init {
        // Only a change to a tab that exists is passed on: a tag no tab carries leaves no tab current.
        setOnTabChangedListener { tag -> if (tag != null) tabHostListener?.onTabChange() }
    }

    /**
     * The tab row, found under this host, so it is there before the host is attached to a screen.
     */
    override fun getTabWidget(): TabWidget = findViewById(android.R.id.tabs)

    fun setListener(listener: TabHostListener) {
        tabHostListener = listener
    }

    /**
     * The tab indicator: the title centred in the tab.
     */
    fun getCustomView(title: String): View {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        val indicator = TextView(context)
        indicator.text = title
        indicator.gravity = Gravity.CENTER
        indicator.setPadding(padding, padding, padding, padding)
        return indicator
    }

    interface TabHostListener {
        fun onTabChange()
    }

    /**
     * Content for a tab that only switches what the screen shows elsewhere.
     */
    class EmptyTabFactory(private val context: Context) : TabContentFactory {
        override fun createTabContent(tag: String?): View {
            return View(context)
        }
    }
}
