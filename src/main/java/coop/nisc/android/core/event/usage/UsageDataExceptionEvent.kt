package coop.nisc.android.core.event.usage

import coop.nisc.android.core.pojo.reading.IntervalReadingResponse

/**
 * Posted when fetching readings failed; the response holds the request and its exception.
 */
class UsageDataExceptionEvent(val response: IntervalReadingResponse)
