/*
 * Tests adding two-factor contacts. open signs in, picks a provider and walks from HomeActivity
 * through the settings list to the two-factor screen, then selects a tab. Each test fills that tab
 * and submits. saved waits for the screen to finish and returns the first member's
 * "twoFactorContacts" JSON from the server's table. The one-time password test builds its
 * verification code from the displayed key with totp.
 */
package coop.nisc.android.core.ui.activity

import android.content.*
import android.view.*
import android.widget.*
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.widget.FloatingEditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class AddTwoFactorAuthActivityTest : StandInTest() {

    private fun open(tab: String, domain: String = "prairie"): AddTwoFactorAuthActivity {
        signIn()
        chooseProvider(domain)
        // activity is replaced at each step by the screen the previous click started.
        var activity: android.app.Activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        for (entry in listOf(R.string.settings_title, R.string.act_title_two_factor)) {
            val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
            // Finds the row whose item equals the label; first() throws NoSuchElementException if
            // no row matches.
            list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == activity.getString(entry) }, 0)
            val next = shadowOf(activity).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        }
        activity.findViewById<TabHost>(android.R.id.tabhost).setCurrentTabByTag(tab)
        return activity as AddTwoFactorAuthActivity
    }

    private fun AddTwoFactorAuthActivity.type(id: Int, text: String) = findViewById<FloatingEditText>(id).editText.setText(text)

    private fun saved(activity: AddTwoFactorAuthActivity): String {
        waitUntil { activity.isFinishing }
        // Only the first member record is read.
        return server.table("members")[0].asJsonObject.getAsJsonArray("twoFactorContacts").toString()
    }

    @Test
    fun equalValidEmailsAreSaved() {
        val activity = open("email")
        val button = activity.findViewById<View>(R.id.email_continue_button)
        activity.type(R.id.email, "pat@example.com")
        activity.type(R.id.confirm_email, "pat@example.org")
        // Mismatched confirmation disables continue and shows the email error; the later
        // upper-case "PAT" is accepted, so case is ignored in this comparison.
        assertFalse(button.isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.email_error).visibility)
        activity.type(R.id.confirm_email, "PAT@example.com")
        button.performClick()
        assertTrue(saved(activity).contains("\"EMAIL\""))
    }

    @Test
    fun textTabFollowsSmsSettingAndNeedsTenDigitsAndCancelCloses() {
        // The "lakeshore" provider hides the text-message tab.
        val noSms = open("email", "lakeshore")
        assertEquals(View.GONE, noSms.findViewById<View>(R.id.text_message_tab).visibility)
        noSms.findViewById<View>(R.id.email_cancel_button).performClick()
        assertTrue(noSms.isFinishing)
        val activity = open("textMessage")
        val button = activity.findViewById<View>(R.id.text_continue_button)
        // Nine digits keep continue disabled; ten digits enable it.
        activity.type(R.id.phone, "515555012")
        assertFalse(button.isEnabled)
        activity.type(R.id.phone, "5155550123")
        button.performClick()
        assertTrue(saved(activity).contains("\"5155550123\""))
    }

    @Test
    fun oneTimePasswordKeyIsCopiedOnlyTheRightCodeSavesAndLinksOpenThePlayStore() {
        val activity = open("oneTimePass")
        // Both authenticator links must start a VIEW intent whose URL begins with the store's app
        // details page.
        for (id in listOf(R.id.google_auth, R.id.free_auth)) {
            activity.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString!!.startsWith("https://play.google.com/store/apps/details"))
        }
        val keyView = activity.findViewById<TextView>(R.id.one_time_pass_key)
        // The key appears only after an asynchronous load; it must also be on the clipboard.
        waitUntil { keyView.text.isNotEmpty() }
        val key = keyView.text.toString()
        assertEquals(key, activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        val save = activity.findViewById<View>(R.id.otp_save_button)
        assertFalse(save.isEnabled)
        // A code containing a letter must produce the error dialog instead of saving.
        activity.type(R.id.one_time_pass_verification, "12345x")
        save.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("errorDialog") != null }
        // The step is the number of whole 30-second periods since the epoch.
        activity.type(R.id.one_time_pass_verification, totp(key, System.currentTimeMillis() / 30_000))
        save.performClick()
        assertTrue(saved(activity).contains(key))
    }


    private fun totp(key: String, step: Long): String {
        // Each key character becomes its 5-bit index in the base32 alphabet; for example "A" gives
        // "00000" and "7" (index 31) gives "11111".
        val bits = key.map { "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(it).toString(2).padStart(5, '0') }.joinToString("")
        // The bits are cut into bytes and any trailing partial byte is dropped; 16 characters give
        // 80 bits, which is 10 bytes.
        val secret = bits.chunked(8).filter { it.length == 8 }.map { it.toInt(2).toByte() }.toByteArray()
        val hash = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret, "HmacSHA1")) }
            .doFinal(ByteBuffer.allocate(8).putLong(step).array())
        // The low 4 bits of the last hash byte select an offset from 0 to 15. Four bytes are read
        // there, the sign bit is cleared, and the value is taken modulo 1,000,000 and padded to
        // six digits, so 42 becomes "000042".
        return "%06d".format((ByteBuffer.wrap(hash, hash.last().toInt() and 15, 4).int and 0x7fffffff) % 1_000_000)
    }
}
