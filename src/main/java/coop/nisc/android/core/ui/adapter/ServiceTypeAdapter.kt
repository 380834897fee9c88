package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.widget.ArrayAdapter

import coop.nisc.android.core.pojo.utility.CoopDetail

/**
 * Spinner of service types: the given strings, in order; getItem returns the string itself.
 * The coop detail the types were read from is not needed to show them.
 */
class ServiceTypeAdapter(
    context: Context,
    serviceTypes: Array<String>,
    @Suppress("UNUSED_PARAMETER") coopDetail: CoopDetail
) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, serviceTypes) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
