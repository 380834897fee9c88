/*
 * Binds service requests to service_request_item rows. RecyclerView inflates a row in
 * onCreateViewHolder and fills it by position in onBindViewHolder. The list is kept as passed, not
 * copied, so the count and the rows follow it. isPast is fixed per adapter and decides whether any
 * closing date may appear.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.contactus.ServiceRequest

import java.text.DateFormat
import java.util.Date

/**
 * Service request rows: status and opening date, plus the closing date for past requests.
 */
class ServiceRequestsAdapter(
    private val serviceRequests: ArrayList<ServiceRequest>,
    private val isPast: Boolean,
    private val context: Context
) : RecyclerView.Adapter<ServiceRequestsAdapter.ViewHolder>() {

    /**
     * One locale date format, built once per adapter and shared by every bind.
     */
    private val dateFormat = DateFormat.getDateInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.service_request_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request = serviceRequests[position]
        holder.status.text = request.soStatCd ?: ""
        // Both dates are read as milliseconds since the epoch.
        holder.opened.text = context.getString(R.string.service_request_opened, dateFormat.format(Date(request.soOpenDt)))
        val closed = request.soCloseDt
        if (isPast && closed != null) {
            holder.closed.visibility = View.VISIBLE
            holder.closed.text = context.getString(R.string.service_request_closed, dateFormat.format(Date(closed)))
        } else {
            holder.closed.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = serviceRequests.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val status: TextView = view.findViewById(R.id.service_request_status)
        val opened: TextView = view.findViewById(R.id.service_request_opened)
        val closed: TextView = view.findViewById(R.id.service_request_closed)
    }
}
