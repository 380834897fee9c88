/*
 * Lists notification categories, showing each one's display text and optional description, and
 * opens DisplayAdvancedSettingsActivity for the tapped category. Rows are recycled through a
 * ViewHolder stored in the view tag. Every bind resets the text, the description visibility and
 * the click listener for the current position.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.ui.activity.DisplayAdvancedSettingsActivity

class AdvancedModeNotificationAdapter(
    context: Context,
    internal val notificationCells: List<Notification>
) : ArrayAdapter<Notification>(
    context,
    R.layout.view_advanced_manage_notifications,
    notificationCells
) {

    /**
     * Extra key under which the notification id is passed to the settings activity.
     */
    private val CATEGORY = "category"

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val row: View
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            row = inflater.inflate(R.layout.manage_notifications_advanced_cell, parent, false)
            val eventCategory: TextView = row.findViewById(R.id.notification_title)
            val eventDescription: TextView = row.findViewById(R.id.notification_description)
            holder = ViewHolder(eventCategory, eventDescription)
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }
        holder.eventCategory.text = notificationCells[position].display
        // A null description becomes empty text, which the next check turns into a hidden field.
        // Both visibility branches are set because the row may be reused.
        holder.eventDescription.text = notificationCells[position].description ?: ""

        if (holder.eventDescription.text.isEmpty()) {
            holder.eventDescription.visibility = View.GONE
        } else {
            holder.eventDescription.visibility = View.VISIBLE
        }

        // The listener is replaced on each bind, so a reused row opens the category for its
        // current position rather than the one it was created for.
        row.setOnClickListener {
            val id = notificationCells[position].id
            val advancedIntent = Intent(context, DisplayAdvancedSettingsActivity::class.java)
            advancedIntent.putExtra(CATEGORY, id)
            context.startActivity(advancedIntent)
        }

        return row
    }

    class ViewHolder(val eventCategory: TextView, val eventDescription: TextView)
}
