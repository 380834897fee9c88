package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A screen made of one fragment, the pane, added on a fresh start under [fragmentTag].
 */
abstract class BaseSinglePaneActivity(@StringRes private val titleRes: Int = 0) : BaseActivity() {
    var fragmentTag: String = FRAGMENT_TAG

    protected abstract fun onCreatePane(): Fragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (titleRes != 0) {
            setTitle(titleRes)
        }
        if (savedInstanceState == null && !isFinishing) {
            val pane = onCreatePane()
            if (pane != null) {
                supportFragmentManager.beginTransaction().add(android.R.id.content, pane, fragmentTag).commit()
            }
        }
    }

    companion object {
        @JvmStatic
        val FRAGMENT_TAG = "singlePane"
    }
}
