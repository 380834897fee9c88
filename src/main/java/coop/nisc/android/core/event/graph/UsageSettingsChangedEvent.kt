/*
 * Event carrying the selected meter, which may be null, and the usage preferences after a settings
 * change.
 */
package coop.nisc.android.core.event.graph

import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.meter.UsagePreferences

class UsageSettingsChangedEvent(val selectedMeter: Meter?, val preferences: UsagePreferences)
