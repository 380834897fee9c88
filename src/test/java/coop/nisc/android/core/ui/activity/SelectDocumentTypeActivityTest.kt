/*
 * Tests the document vault entry screen. Clicking a row starts another activity, and Robolectric
 * does not launch it by itself, so each test takes the next started intent from the shadow and
 * builds the target activity from it. Company documents open a vault directly. Customer documents
 * first open an account chooser, whose picked account is carried into the vault intent. A provider
 * without document settings hides both rows.
 */
package coop.nisc.android.core.ui.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.StandInTest
import coop.nisc.android.core.pojo.account.Account
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectDocumentTypeActivityTest : StandInTest() {

    /**
     * The list is the first child of the content view, not a view found by id. Waiting for a
     * non-null adapter allows for loading that ends after setup. Each item is compared through
     * toString().
     */
    private fun documents(activity: BaseActivity): List<String> {
        val list = activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as ListView }
        waitUntil { list.adapter != null }
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun companyAndAccountDocuments() {
        signIn()
        val activity = Robolectric.buildActivity(SelectDocumentTypeActivity::class.java).setup().get()
        assertEquals("Document Vault", activity.title)
        val company = activity.findViewById<TextView>(R.id.company_documents)
        assertEquals("Cooperative Documents", company.text.toString())
        company.performClick()
        // The intent started by the company row becomes the vault activity, whose title and list
        // show the company documents.
        val vault = Robolectric.buildActivity(DocumentVaultActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Cooperative Documents", vault.title)
        assertEquals(listOf("Annual Report 2024.pdf"), documents(vault))

        // The info menu item opens the about screen.
        shadowOf(activity).clickMenuItem(R.id.info_item)
        assertEquals(DocVaultAboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.findViewById<View>(R.id.customer_documents).performClick()
        val select = Robolectric.buildActivity(SelectAccountForDocumentsActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val accounts = select.findViewById<ListView>(R.id.pane_list)
        // The wait requires exactly two accounts, so the click on position 1 picks the second one.
        waitUntil { accounts.adapter?.count == 2 }
        accounts.performItemClick(null, 1, 0)
        val started = shadowOf(select).nextStartedActivity
        // The account is passed as a Parcelable extra under "selectedAccount". Its number
        // identifies which row was picked.
        assertEquals(1002L, started.getParcelableExtra<Account>("selectedAccount")!!.summary.id.acctNbr)
        val accountVault = Robolectric.buildActivity(DocumentVaultActivity::class.java, started).setup().get()
        assertEquals("My Statements", accountVault.title)
        assertEquals(listOf("Prepaid Statement 2025-02.pdf"), documents(accountVault))
    }

    @Test
    fun providerWithoutDocumentSettingsHidesBothRows() {
        signIn()
        chooseProvider("lakeshore")
        val activity = Robolectric.buildActivity(SelectDocumentTypeActivity::class.java).setup().get()
        // Without document settings, the title falls back to the gadget's string resource instead
        // of the vault name.
        assertEquals(activity.getString(R.string.home_text_gadget_documents), activity.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.company_documents).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.customer_documents).visibility)
    }
}
