/*
 * Shows two document-category entries driven by the coop configuration: company documents open the
 * document vault activity, and customer documents open an account picker first. onCreateView
 * inflates the layout and binds both text views. onViewCreated then sets each entry's visibility
 * and optional title from the settings and attaches the click handlers, so the views must be bound
 * before onViewCreated runs.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.ui.activity.DocumentVaultActivity
import coop.nisc.android.core.ui.activity.SelectAccountForDocumentsActivity
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilString

class SelectDocumentTypeFragment : BaseFragment() {

    private lateinit var companyDocuments: TextView
    private lateinit var customerDocuments: TextView

    /**
     * The analytics page name is built from the DOCUMENTS home gadget name, which ties this screen
     * to that gadget.
     */
    override fun getPageId(): String = UtilAnalytics.buildPageView(HomeGadgets.DOCUMENTS.name)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.activity_select_document_type, container, false)

        companyDocuments = view.findViewById(R.id.company_documents)
        customerDocuments = view.findViewById(R.id.customer_documents)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val showCompanyDocuments = coopConfiguration.settings.showCompanyDocuments()
        if (showCompanyDocuments) {
            companyDocuments.visibility = View.VISIBLE
        } else {
            companyDocuments.visibility = View.GONE
        }

        val companyDocumentsTitle = coopConfiguration.settings.companyDocumentsTitle
        // A configured title replaces the layout's label only when it is non-empty; a null or
        // empty setting keeps the default text.
        if (!UtilString.isNullOrEmpty(companyDocumentsTitle)) {
            companyDocuments.text = companyDocumentsTitle
        }
        customerDocuments.visibility = if (coopConfiguration.settings.showCustomerDocuments()) View.VISIBLE else View.GONE
        val customerDocumentsTitle = coopConfiguration.settings.customerDocumentsTitle
        if (!UtilString.isNullOrEmpty(customerDocumentsTitle)) {
            customerDocuments.text = customerDocumentsTitle
        }
        companyDocuments.setOnClickListener {
            val intent = Intent(activity, DocumentVaultActivity::class.java)
            // The title is read again at click time and passed under the Title extra, so a null or
            // empty setting is passed on unchanged.
            val companyDocumentsTitle = coopConfiguration.settings.companyDocumentsTitle
            intent.putExtra("coop.nisc.android.core.Title", companyDocumentsTitle)
            activity?.startActivity(intent)
        }
        customerDocuments.setOnClickListener {
            activity?.startActivity(Intent(context, SelectAccountForDocumentsActivity::class.java))
        }
        super.onViewCreated(view,savedInstanceState)
    }
}
