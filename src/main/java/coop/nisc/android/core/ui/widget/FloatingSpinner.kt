/*
 * Inflates a layout holding a floating label and a Spinner, and reacts to selection changes. When
 * firstItemIsLabel is set, position 0 counts as a placeholder: the label is hidden and no listener
 * is notified. Any other selection shows the label and passes the position on.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import coop.nisc.android.core.R

class FloatingSpinner (context: Context, attributeSet: AttributeSet) : ConstraintLayout (context, attributeSet)
{
    var listener: FloatingSpinnerListener? = null
    /**
     * Defaults to true; changing it affects only selections made afterwards.
     */
    private var firstItemIsLabel = true
    var spinner: Spinner
    private var floatingText: TextView

    init
    {
        LayoutInflater.from( context ).inflate (R.layout.floating_spinner, this, true)
        floatingText = findViewById(R.id.floating_text)
        spinner = findViewById(R.id.spinner)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
            {
                // Example: with the flag true, choosing position 0 hides the label, while choosing
                // 2 shows it and calls onItemSelected(2); choosing 0 after the flag is set to
                // false behaves like 2.
                if (position == 0 && firstItemIsLabel) floatingText.visibility = View.GONE
                else
                {
                    floatingText.visibility = View.VISIBLE
                    listener?.onItemSelected(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun getSelectedItem(): Any? = spinner.selectedItem

    fun setFloatingText (text: String) { floatingText.text = text }

    fun setAdapter (adapter: SpinnerAdapter?) { spinner.adapter = adapter }

    fun setFirstItemIsLabel (isLabel: Boolean) { firstItemIsLabel = isLabel }

    interface FloatingSpinnerListener
    {
        fun onItemSelected (pos: Int)
    }
}
