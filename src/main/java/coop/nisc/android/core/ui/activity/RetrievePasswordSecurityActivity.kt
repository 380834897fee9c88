package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration

/**
 * Takes a new password for the verified registration in extra "…Registration" and hands it to the
 * registration review, which submits it.
 */
class RetrievePasswordSecurityActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("coop.nisc.android.core.Title")
        setTitle(title)
        val registration = intent.getParcelableExtra<Registration>("coop.nisc.android.core.Registration")!!
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(32, 32, 32, 32)
        val password = EditText(this)
        password.setHint(R.string.act_hint_new_password)
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val next = Button(this)
        next.setText(R.string.act_btn_continue)
        next.setOnClickListener {
            registration.password = password.text.toString()
            startActivity(
                Intent(this, RegistrationReviewActivity::class.java)
                    .putExtra("coop.nisc.android.core.Registration", registration)
                    .putExtra("coop.nisc.android.core.Title", title)
            )
            finish()
        }
        layout.addView(password)
        layout.addView(next)
        setContentView(layout)
    }
}
