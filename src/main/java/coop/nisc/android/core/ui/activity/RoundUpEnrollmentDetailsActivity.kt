/*
 * Shows round-up enrollment details in one pane, titled with the round-up program name or a
 * default string when that name is null or empty. The pane is tagged with its fragment class's
 * simple name, and confirmDialogYesClicked looks up that tag to call unEnroll. When a child
 * activity started with request code 134 returns ROUND_UP_CHANGED, this activity passes the same
 * code to its caller and closes.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.intent.ResultCode
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.fragment.RoundUpEnrollmentDetailsFragment

class RoundUpEnrollmentDetailsActivity : BaseSinglePaneActivity(), ConfirmationDialogFragment.ConfirmationDialogListener {


    override fun onCreatePane(): Fragment {
        val roundupEnrollmentFragment =  RoundUpEnrollmentDetailsFragment()
        // This tag must match the lookup in confirmDialogYesClicked, where the cast throws if no
        // fragment is found.
        fragmentTag = RoundUpEnrollmentDetailsFragment::class.java.simpleName
        return roundupEnrollmentFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // if we received notification of enrollment or unenrollment, inform parent Activity
        if (requestCode == 134 && resultCode == ResultCode.ROUND_UP_CHANGED) {
                // Passes the change up to the parent so it can react to an enrollment or
                // unenrollment.
                setResult(ResultCode.ROUND_UP_CHANGED)
                finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val settings = coopSettings
        val programName = settings.mobileRoundupSettings.programName

            if (programName.isNullOrEmpty()) {
                setTitle(R.string.round_up_default_program_name)
            } else {
                setTitle(programName)
            }
    }

    override fun confirmDialogYesClicked(fragmentTag: String) {
        // The fragmentTag argument is ignored, so every yes click unenrolls, whichever dialog sent
        // it.
        val fragment = supportFragmentManager.findFragmentByTag(RoundUpEnrollmentDetailsFragment::class.java.simpleName)
            (fragment as RoundUpEnrollmentDetailsFragment).unEnroll()
    }

    override fun confirmDialogCanceled(fragmentTag: String) {
        //unused
    }

    override fun confirmDialogNoClicked(fragmentTag: String) {
        //unused
    }
}
