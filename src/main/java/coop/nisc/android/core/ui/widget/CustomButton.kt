package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

/**
 * The app's button, used from layouts.
 */
class CustomButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
