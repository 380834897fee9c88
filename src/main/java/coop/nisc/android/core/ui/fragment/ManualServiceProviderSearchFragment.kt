/*
 * Runs a name search through CoopDetailProvider.getCoopDetailsByName and lists the names of the
 * matches. results keeps the last list, so a tap maps its row position back to the CoopDetail.
 * Both host listeners are reached by casting the activity, so the host must implement each one
 * that is used.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.listener.CoopDetailSelectedListener
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.provider.CoopDetailProvider

/**
 * Searches providers by name. A tapped result goes to the host's CoopDetailSelectedListener;
 * "not found" goes to its ButtonListener.
 */
class ManualServiceProviderSearchFragment : SimplePaneFragment() {

    private var results: List<CoopDetail> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = input(0, getString(R.string.fragment_provider_name_hint), InputType.TYPE_CLASS_TEXT)
        button(0, getString(R.string.fragment_search)) {
            // Whitespace is trimmed, and blank text does nothing: no event and no request.
            val text = name.text.toString().trim()
            if (text.isNotEmpty()) {
                trackEvent("buttonClick", "searchByName", 0)
                load({ SmartHubToothpick.getInjector().getInstance(CoopDetailProvider::class.java).getCoopDetailsByName(text) }) { showResults(it) }
            }
        }
        button(1, getString(R.string.fragment_provider_not_found)) {
            (activity as ButtonListener).utilityNotFoundButtonPressed()
        }
    }

    private fun showResults(found: List<CoopDetail>) {
        // Stored before showList, so the row positions always index the list that is currently
        // shown.
        results = found
        message.text = if (found.isEmpty()) getString(R.string.fragment_no_providers_found) else ""
        // A provider with a null name shows as a blank row but can still be selected.
        showList(found.map { it.name ?: "" }) { (activity as CoopDetailSelectedListener).coopDetailSelected(results[it]) }
    }

    interface ButtonListener {
        fun utilityNotFoundButtonPressed()
    }
}
