package coop.nisc.android.core.event.graph

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest

/**
 * Posted when demand (KW) readings for the request are stored and ready.
 */
class DemandDataReceivedEvent(val request: IntervalReadingRequest)
