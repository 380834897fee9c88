/*
 * Shows a pane for choosing a document type, with an info menu item that opens
 * DocVaultAboutActivity. The title defaults to the documents gadget string and is replaced by the
 * coop's configured screen title when that setting is non-empty.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.ui.fragment.SelectDocumentTypeFragment
import coop.nisc.android.core.util.UtilString

class SelectDocumentTypeActivity : BaseSinglePaneActivity(R.string.home_text_gadget_documents) {

    override fun onCreatePane(): Fragment = SelectDocumentTypeFragment()

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // The title is set before super.onPostCreate, so the replacement is already in place when
        // the base class's post-create runs.
        if (!UtilString.isNullOrEmpty(coopSettings.documentVaultImagesScreenTitle)) {
            title = coopSettings.documentVaultImagesScreenTitle
        }
        super.onPostCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the info item is handled here, and returning true marks it as consumed; all other
        // items go to the superclass.
        if (item.itemId == R.id.info_item) {
            val intent = Intent(this, DocVaultAboutActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
