/*
 * Observes the current outages held by ConvergedContactUsViewModel. While loading, the loading
 * indicator shows. Once loaded, the indicator is removed, the empty message shows only when there
 * are no outages, and a fresh adapter is set. On error, the indicator is removed and a server
 * error dialog appears.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.ui.adapter.TmsCommunicationIssueAdapter
import coop.nisc.android.core.viewmodel.ConvergedContactUsViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * The member's current power outages.
 */
class TrackPowerOutageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.act_title_power_outages)
        setContentView(R.layout.activity_track_power_outage)
        val message: TextView = findViewById(R.id.outage_message)
        val list: RecyclerView = findViewById(R.id.outage_list)
        list.layoutManager = LinearLayoutManager(this)
        val viewModel = ViewModelProvider(this).get(ConvergedContactUsViewModel::class.java)
        viewModel.liveCurrentOutageData.observe(this, LoadableResourceObserver(
            { outages ->
                removeLoading()
                message.visibility = if (outages.isEmpty()) View.VISIBLE else View.GONE
                list.adapter = TmsCommunicationIssueAdapter(this, ArrayList(outages))
            },
            {
                removeLoading()
                showMessageDialog(getString(R.string.generic_dialog_title_error),
                    getString(R.string.contact_dialog_msg_server_error), true, "errorDialog")
            },
            { showLoading() }
        ))
        // The fetch starts only when the LiveData has no value yet, so a recreated screen whose
        // view model outlives it reuses the outages already loaded instead of querying again.
        if (viewModel.liveCurrentOutageData.value == null) {
            viewModel.getCurrentOutages(injector.getInstance(AccountRepository::class.java).getAccounts(null))
        }
    }
}
