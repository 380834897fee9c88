/*
 * Shows notification settings for two modes with a CustomTabHost whose condensed and advanced tabs
 * hold empty content, so only the current tab tag matters. bind reads that tag, sets the mode
 * label and swaps the list adapter. It runs on view creation, on each tab change and when
 * notifications from NotificationProvider arrive. The companion keeps the live tab host in a
 * static field so the activity can reach it, and the current tab survives recreation through saved
 * state.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.messenger.notification.Notification
import coop.nisc.android.core.pojo.messenger.notification.PaymentReminderNotification
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageNotification
import coop.nisc.android.core.pojo.messenger.notification.PrepaidNotification
import coop.nisc.android.core.server.provider.NotificationProvider
import coop.nisc.android.core.ui.activity.EditSettingsActivity
import coop.nisc.android.core.ui.adapter.AdvancedModeNotificationAdapter
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.ui.widget.CustomTabHost

/**
 * Notification settings in two modes, kept as the tabs of a tab host whose tab bar is hidden.
 * Condensed mode lists the three condensed categories; advanced mode lists every category from
 * the server. Switching mode asks the host for confirmation, and the host switches the tab.
 */
class ManageNotificationsFragment : BaseFragment() {

    private lateinit var mode: TextView
    private lateinit var list: ListView
    /**
     * Null until the load finishes; advanced mode shows an empty list meanwhile.
     */
    private var notifications: List<Notification>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_manage_notifications, container, false)
        mode = root.findViewById(R.id.notifications_mode)
        list = root.findViewById(R.id.notifications_list)
        val host: CustomTabHost = root.findViewById(R.id.notifications_tabhost)
        host.setup()
        for (tag in listOf(CONDENSED_MODE_TAB, ADVANCED_MODE_TAB)) {
            host.addTab(host.newTabSpec(tag).setIndicator(tag).setContent(CustomTabHost.EmptyTabFactory(inflater.context)))
        }
        host.setListener(object : CustomTabHost.TabHostListener {
            override fun onTabChange() {
                bind()
            }
        })
        // A saved tag restores the mode that was shown before recreation.
        savedInstanceState?.getString(CURRENT_TAB)?.let { host.setCurrentTabByTag(it) }
        // Published before the bind below, because bind reads this static field and returns early
        // while it is null.
        tabHost = host
        root.findViewById<Button>(R.id.notifications_switch_mode).setOnClickListener {
            ConfirmationDialogFragment.newInstance(getString(R.string.fragment_switch_mode),
                getString(R.string.fragment_switch_mode_confirm)).show(parentFragmentManager, "switchNotificationMode")
        }
        // Edit settings sends the current mode's tab tag to EditSettingsActivity.
        root.findViewById<Button>(R.id.notifications_edit_settings).setOnClickListener { editSettings(host.currentTabTag) }
        bind()
        return root
    }

    override fun onDestroyView() {
        // Cleared so bind and getTabHost stop reaching a destroyed view.
        tabHost = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped when no view exists, since the tag lives on the tab host.
        tabHost?.let { outState.putString(CURRENT_TAB, it.currentTabTag) }
    }

    override fun onCreateDisposables() {
        // Reloads on every onCreateDisposables call; nothing checks for an earlier result.
        load({ SmartHubToothpick.getInjector().getInstance(NotificationProvider::class.java).getNotifications() }) {
            notifications = it
            bind()
        }
    }

    private fun bind() {
        val host = tabHost ?: return
        // Any tag other than advanced, including null, binds condensed mode.
        if (host.currentTabTag == ADVANCED_MODE_TAB) {
            mode.setText(R.string.fragment_advanced_mode)
            list.adapter = AdvancedModeNotificationAdapter(requireContext(), notifications ?: emptyList())
            // Advanced rows get no click handling, and the condensed listener from an earlier bind
            // is removed.
            list.onItemClickListener = null
        } else {
            mode.setText(R.string.fragment_condensed_mode)
            // tags and the labels are parallel lists: position 0 is payment reminders, 1 prepaid
            // balance, 2 power usage, so a tap on position 1 opens editing for
            // PrepaidNotification.TAG.
            val tags = listOf(PaymentReminderNotification.TAG, PrepaidNotification.TAG, PowerUsageNotification.TAG)
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, listOf(
                getString(R.string.fragment_payment_reminders), getString(R.string.fragment_prepaid_balance),
                getString(R.string.fragment_power_usage)))
            list.setOnItemClickListener { _, _, position, _ -> editSettings(tags[position]) }
        }
    }

    /**
     * Receives either a mode tab tag or a category tag; both go into the bundle under CURRENT_TAB.
     */
    private fun editSettings(currentTab: String?) {
        startActivity(Intent(context, EditSettingsActivity::class.java)
            .putExtra("notificationInfo", Bundle().apply { putString(CURRENT_TAB, currentTab) }))
    }

    companion object {
        const val CONDENSED_MODE_TAB = "condensedMode"
        const val ADVANCED_MODE_TAB = "advancedMode"
        private const val CURRENT_TAB = "currentTab"

        /** The shown fragment's tab host; the host activity switches the mode through it. */
        private var tabHost: CustomTabHost? = null

        /**
         * Throws when no fragment view holds a tab host, so callers use it only while the view
         * exists.
         */
        @JvmStatic
        fun getTabHost(): CustomTabHost = tabHost!!

        @JvmStatic
        fun create(): Fragment = ManageNotificationsFragment()
    }
}
