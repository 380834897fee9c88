package coop.nisc.android.core.event.usage

/**
 * Posted once the usage prefetch of every account has finished.
 */
class PrefetchCompletedEvent
