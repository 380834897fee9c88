package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration

/**
 * Shows the sign-in email of the verified registration in extra "…Registration".
 */
class RetrieveEmailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("coop.nisc.android.core.Title")
        val registration = intent.getParcelableExtra<Registration>("coop.nisc.android.core.Registration")
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(32, 32, 32, 32)
        val label = TextView(this)
        label.setText(R.string.act_retrieve_email_label)
        val email = TextView(this)
        email.text = registration?.emailAddress
        val ok = Button(this)
        ok.setText(R.string.generic_btn_ok)
        ok.setOnClickListener { finish() }
        layout.addView(label)
        layout.addView(email)
        layout.addView(ok)
        setContentView(layout)
    }
}
