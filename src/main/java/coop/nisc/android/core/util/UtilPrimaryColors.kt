package coop.nisc.android.core.util

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick

/**
 * The app's primary colour (R.color.primary) for views that are tinted in code.
 */
class UtilPrimaryColors {

    companion object {

        /** The primary colour as "#RRGGBB", as Color.parseColor takes it. */
        fun getPrimaryColor(): String {
            val context = SmartHubToothpick.getInjector().getInstance(Context::class.java)
            return String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, R.color.primary))
        }

        /** Tints the layout's floating hint and its box outline with the primary colour. */
        fun setTextInputLayoutPrimaryColor(context: Context, layout: TextInputLayout) {
            val color = ContextCompat.getColor(context, R.color.primary)
            layout.setHintTextColor(ColorStateList.valueOf(color))
            layout.setBoxStrokeColor(color)
        }
    }
}
