/*
 * Binds trouble tickets to communication_issue_item rows, one per list position. RecyclerView
 * inflates rows in onCreateViewHolder and fills them in onBindViewHolder. The list is kept as
 * passed, not copied.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicket

/**
 * Communications issue rows: description, status and ticket number.
 */
class TmsCommunicationIssueAdapter(
    private val context: Context,
    private val tickets: ArrayList<TmsTroubleTicket>
) : RecyclerView.Adapter<TmsCommunicationIssueAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.communication_issue_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ticket = tickets[position]
        // A null field is shown as empty text, which also clears what a reused holder showed
        // before.
        holder.description.text = ticket.description ?: ""
        holder.status.text = ticket.status ?: ""
        // A null ticket number still fills the format, leaving only the string's own words.
        holder.ticketNumber.text = context.getString(R.string.communication_issue_ticket_number, ticket.ticketNumber ?: "")
    }

    override fun getItemCount(): Int = tickets.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView = view.findViewById(R.id.communication_issue_description)
        val status: TextView = view.findViewById(R.id.communication_issue_status)
        val ticketNumber: TextView = view.findViewById(R.id.communication_issue_ticket_number)
    }
}
