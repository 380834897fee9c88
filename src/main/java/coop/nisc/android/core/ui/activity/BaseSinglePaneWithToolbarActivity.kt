package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StringRes

/**
 * A single-pane screen whose toolbar carries a cancel (up) button that calls [doCancelAction].
 */
abstract class BaseSinglePaneWithToolbarActivity(@StringRes titleRes: Int = 0) : BaseSinglePaneActivity(titleRes) {

    abstract fun doCancelAction()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            doCancelAction()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
