package coop.nisc.android.core.graph.adapter

import coop.nisc.android.core.graph.view.ViewTypes
import coop.nisc.android.core.pojo.reading.Read

/**
 * What one date chart shows: its view and its reads in time order. UsageGraphCache keeps these
 * per request.
 */
class DateChartViewAdapter(val viewType: ViewTypes, val reads: List<Read>)
