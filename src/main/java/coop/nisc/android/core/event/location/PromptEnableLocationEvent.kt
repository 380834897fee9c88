package coop.nisc.android.core.event.location

/**
 * Posted when location services are off and the user should be asked to turn them on.
 */
class PromptEnableLocationEvent
