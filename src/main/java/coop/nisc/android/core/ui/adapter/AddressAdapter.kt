/*
 * Shows geocoder addresses in an autocomplete dropdown, two lines per row. The constructor copies
 * the list, so a null list becomes empty and the adapter holds its own list. The custom filter
 * keeps that list unchanged on every keystroke, and picking a row writes its first address line
 * into the text field.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.location.Address
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import androidx.annotation.LayoutRes

import coop.nisc.android.core.ui.formatter.AddressFormatter

/**
 * Geocoder results for an AutoCompleteTextView: the street line over the city and state. The
 * results are already the matches for the typed text, so the filter keeps every one.
 */
class AddressAdapter(context: Context, @LayoutRes private val resource: Int, addresses: List<Address>?) :
    ArrayAdapter<Address>(context, resource, ArrayList(addresses ?: emptyList())) {

    /**
     * Counts every held address as a match; values stays unset because publishResults never reads
     * it.
     */
    private val keepAllFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            results.count = this@AddressAdapter.count
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            notifyDataSetChanged()
        }

        // An item that is not an Address, or has no first line, gives an empty string.
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as? Address)?.getAddressLine(0) ?: ""
        }
    }

    override fun getFilter(): Filter = keepAllFilter

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is reused without a check, so every row must come from the same layout,
        // which must hold text1 and text2.
        val row = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val address = getItem(position)
        if (address != null) {
            row.findViewById<TextView>(android.R.id.text1).text = address.getAddressLine(0)
            row.findViewById<TextView>(android.R.id.text2).text = AddressFormatter.getCityStateString(address)
        }
        return row
    }
}
