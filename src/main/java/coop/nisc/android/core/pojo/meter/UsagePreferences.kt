package coop.nisc.android.core.pojo.meter

/**
 * The member's usage display choices.
 */
class UsagePreferences(var showWeather: Boolean = false)
