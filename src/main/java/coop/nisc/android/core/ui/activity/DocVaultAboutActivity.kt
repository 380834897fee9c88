package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.TextView
import coop.nisc.android.core.R

/**
 * Explains what the document vault holds.
 */
class DocVaultAboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.home_text_gadget_documents)
        val text = TextView(this)
        text.setPadding(32, 32, 32, 32)
        text.setText(R.string.act_doc_vault_about)
        setContentView(text)
    }
}
