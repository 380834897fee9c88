/*
 * Holds the rate type and name, flow direction and meter number for a color request.
 */
package coop.nisc.android.core.pojo.usage

import coop.nisc.android.core.pojo.reading.FlowDirection

class RateTypeColorRequest(
    val rateTypeAndName: RateTypeAndName,
    val flowDirection: FlowDirection,
    val meterNumber: String
)
