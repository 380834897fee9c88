/*
 * Checks that terms show only when enabled is true and the text has visible content: markup
 * holding only a space, a null text or a null flag each hide them.
 */
package coop.nisc.android.core.pojo.terms

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TermsAndConditionsSettingsTest {

    private fun shown(enabled: Boolean?, text: String?) =
        TermsAndConditionsSettings().apply { this.enabled = enabled; termsAndConditionsText = text }.shouldDisplayTerms()

    @Test
    fun termsShowOnlyWhenEnabledWithVisibleText() {
        assertEquals(listOf(true, false, false, false),
            listOf(true to "<b>Terms</b>", true to "<p> </p>", true to null, null to "<b>Terms</b>").map { shown(it.first, it.second) })
    }
}
