package coop.nisc.android.core.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import coop.nisc.android.core.R

/**
 * Inflates a row that shows rateName beside a switch set from enabled; rateType is kept only as a
 * property for callers.
 */
class TouRateView(val rateType: String, val rateName:String, enabled: Boolean, context: Context) : LinearLayout(context) {
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.time_of_use_rate_type, this)

        findViewById<TextView>(R.id.rate_type_identifier).text = rateName
        findViewById<CustomSwitch>(R.id.rate_type_switch).isChecked = enabled
    }

    /**
     * Reads the switch on each call, so it reflects any toggling since construction.
     */
    fun selected(): Boolean {
        return findViewById<CustomSwitch>(R.id.rate_type_switch).isChecked
    }
}
