/*
 * An immutable group of seven fields that identifies a reading summary. Data-class equality
 * compares every field, and only rateTypeAndName may be null.
 */
package coop.nisc.android.core.pojo.meter

import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.RateTypeAndName

data class ReadingSummaryId(
    val meterNumber: String,
    val flowDirection: FlowDirection,
    val channel: Int,
    val industry: Industry,
    val unitsOfMeasure: UnitsOfMeasure,
    val viewType: ViewTypes,
    val rateTypeAndName: RateTypeAndName?
)
