/*
 * The two helpers at the end are shared with the email retrieval screen. securityQuestionsLayout
 * builds a column of question labels and answer fields, and answers reads those fields back in
 * order. The password screen adds a password field and a Continue button. Continue fills in the
 * registration's answers and password, forwards it with the same title to
 * RegistrationReviewActivity, and closes.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration

/**
 * Asks the security questions of the verified registration in extra "…Registration" and a new
 * password, then hands both to the registration review, which submits them.
 */
class RetrievePasswordSecurityActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("coop.nisc.android.core.Title")
        setTitle(title)
        val registration = intent.getParcelableExtra<Registration>("coop.nisc.android.core.Registration")!!
        val layout = securityQuestionsLayout(registration)
        val password = EditText(this)
        password.setHint(R.string.act_hint_new_password)
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        layout.addView(password)
        layout.addView(Button(this).apply {
            setText(R.string.act_btn_continue)
            setOnClickListener {
                registration.securityAnswers = layout.answers()
                registration.password = password.text.toString()
                startActivity(
                    Intent(this@RetrievePasswordSecurityActivity, RegistrationReviewActivity::class.java)
                        .putExtra("coop.nisc.android.core.Registration", registration)
                        .putExtra("coop.nisc.android.core.Title", title)
                )
                // Because this screen finishes, Back from the review does not return here, and the
                // entered answers survive only in the forwarded registration.
                finish()
            }
        })
        setContentView(layout)
    }
}

/** A padded column with each security question of the registration over an answer field tagged "answer". */
internal fun BaseActivity.securityQuestionsLayout(registration: Registration): LinearLayout {
    val layout = LinearLayout(this)
    layout.orientation = LinearLayout.VERTICAL
    layout.setPadding(32, 32, 32, 32)
    // A registration with no security fields or no questions yields an empty column, and answers
    // then returns an empty list.
    registration.availableSecurityFields?.securityQuestions?.forEach { question ->
        layout.addView(TextView(this).apply { text = question })
        layout.addView(EditText(this).apply { tag = "answer" })
    }
    return layout
}

/**
 * Collects only views tagged "answer", in child order, so the answers line up with the questions.
 * Labels, the password field and buttons carry no tag and are skipped.
 */
internal fun LinearLayout.answers(): ArrayList<String> = ArrayList((0 until childCount).map { getChildAt(it) }
    .filter { it.tag == "answer" }.map { (it as EditText).text.toString() })
