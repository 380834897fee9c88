/*
 * Checks the floating-label widgets on the account recovery screen, which each test opens after
 * choosing a provider. The edit text cuts text to its maximum length and drops its error on the
 * next edit. The spinner treats its first adapter item as a label, hides its floating text while
 * that label is shown, and reports to its listener only positions after it.
 */
package coop.nisc.android.core.ui.widget

import android.view.View
import android.widget.*
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.ui.activity.AccountRecoveryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class FloatingWidgetsTest : StandInTest() {

    private fun screen(): AccountRecoveryActivity {
        chooseProvider()
        return Robolectric.buildActivity(AccountRecoveryActivity::class.java).setup().get()
    }

    @Test
    fun editTextTrimsToMaxLengthAndAnEditClearsTheError() {
        val activity = screen()
        val field = activity.findViewById<FloatingEditText>(R.id.registration_name)
        assertEquals(activity.getString(R.string.registration_hint_name), field.hint)
        field.maxLength = 5
        field.setText("abcdefg")
        // Seven characters with a maximum of five keep the first five, "abcde", and the cursor is
        // placed after them at 5.
        assertEquals("abcde" to 5, field.text to field.editText.selectionStart)
        field.error = "wrong"
        // Editing the inner edit text, not the widget itself, is enough to turn the error off.
        field.editText.setText("abc")
        assertEquals(false, field.isErrorEnabled)
    }

    @Test
    fun spinnerTellsTheListenerOnlyAboutItemsAfterTheLabel() {
        val activity = screen()
        // Built from an empty attribute set, so it starts with no adapter, which is why
        // getSelectedItem gives null before setAdapter.
        val spinner = FloatingSpinner(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(FrameLayout(activity).apply { addView(spinner) })
        val heard = mutableSetOf<Int>()
        spinner.listener = object : FloatingSpinner.FloatingSpinnerListener {
            override fun onItemSelected(pos: Int) { heard.add(pos) }
        }
        assertNull(spinner.getSelectedItem())
        spinner.setAdapter(ArrayAdapter(activity, android.R.layout.simple_spinner_item, listOf("Label", "A", "B")))
        val label = spinner.findViewById<TextView>(R.id.floating_text)
        // With item 0 acting as the label, the floating text is hidden while it is selected and
        // shown again once a real item is chosen.
        waitUntil { label.visibility == View.GONE }
        spinner.spinner.setSelection(2)
        waitUntil { label.visibility == View.VISIBLE }
        // Only position 2 was heard, so the label's selection at 0 during setAdapter never reached
        // the listener, and the selected item is the string at 2, "B".
        assertEquals(setOf(2) to "B", heard to spinner.getSelectedItem())
    }
}
