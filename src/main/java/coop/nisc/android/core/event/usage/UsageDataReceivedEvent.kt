package coop.nisc.android.core.event.usage

import coop.nisc.android.core.pojo.reading.IntervalReadingRequest

/**
 * Posted when usage readings for the request are stored and ready.
 */
class UsageDataReceivedEvent(val request: IntervalReadingRequest)
