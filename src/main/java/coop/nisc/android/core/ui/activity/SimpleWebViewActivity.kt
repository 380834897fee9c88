package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the page at extra "…SimpleWebViewUri" under the title in extra "…SimpleWebViewTitle".
 */
open class SimpleWebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("coop.nisc.android.core.SimpleWebViewTitle")
        val webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("coop.nisc.android.core.SimpleWebViewUri") ?: "about:blank")
    }
}
