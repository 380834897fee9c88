package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import coop.nisc.android.core.R

/**
 * A pane on the plain layout fragment_pane: a message, up to three inputs, a switch, four
 * buttons and a list, each hidden until the pane uses it.
 */
abstract class SimplePaneFragment : BaseFragment() {

    protected lateinit var message: TextView
    protected lateinit var inputs: List<EditText>
    protected lateinit var toggle: Switch
    protected lateinit var buttons: List<Button>
    protected lateinit var list: ListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_pane, container, false)
        message = root.findViewById(R.id.pane_message)
        inputs = listOf(R.id.pane_input_1, R.id.pane_input_2,
            R.id.pane_input_3).map { root.findViewById<EditText>(it) }
        toggle = root.findViewById(R.id.pane_switch)
        buttons = listOf(R.id.pane_primary, R.id.pane_secondary,
            R.id.pane_tertiary, R.id.pane_button_4).map { root.findViewById<Button>(it) }
        list = root.findViewById(R.id.pane_list)
        return root
    }

    /** Shows button [index] with [text]; a click runs [onClick]. */
    protected fun button(index: Int, text: String, onClick: () -> Unit) {
        buttons[index].visibility = View.VISIBLE
        buttons[index].text = text
        buttons[index].setOnClickListener { onClick() }
    }

    /** Shows input [index] with [hint] and the given android.text.InputType flags. */
    protected fun input(index: Int, hint: String, inputType: Int): EditText = inputs[index].apply {
        visibility = View.VISIBLE
        this.hint = hint
        this.inputType = inputType
    }

    /** Lists [labels]; a tap on row i runs [onClick] with i. */
    protected fun showList(labels: List<String>, onClick: (Int) -> Unit) {
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, labels)
        list.setOnItemClickListener { _, _, position, _ -> onClick(position) }
    }
}
