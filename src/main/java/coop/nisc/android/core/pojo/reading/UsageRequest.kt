package coop.nisc.android.core.pojo.reading

/**
 * A request for usage data, used as a cache key; implementations compare by value.
 */
interface UsageRequest
