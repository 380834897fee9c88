package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

/**
 * The app's on/off switch, used from layouts.
 */
class CustomSwitch(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
