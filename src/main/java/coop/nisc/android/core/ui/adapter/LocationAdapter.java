/*
 * Binds service-location rows for a list adapter: each item is a ServiceLocationAndAccount whose
 * address fills a service_location_item row, whose account supplies the account-number line, and
 * whose service status becomes a status code that the AccountAdapter parent turns into tags.
 * getDataView asks canReuseView whether a recycled row may be kept, caches the row's child views
 * in a ViewHolder, then sets each field. The two constructor flags fix, for the adapter's whole
 * life, whether tags are drawn and which account-number text is shown.
 */
package coop.nisc.android.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.payment.PaymentExtension;
import coop.nisc.android.core.pojo.servicelocation.GenericAddress;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.pojo.servicelocation.ServiceStatus;
import coop.nisc.android.core.ui.widget.TagPanel;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilString;

import java.util.ArrayList;

public final class LocationAdapter extends AccountAdapter
{
    /**
     * When true, the tag panel is hidden instead of being filled from the service status.
     */
    private boolean hideTags;
    /**
     * Chooses between UtilAccount.buildAccountNumber and the bare account number from the account
     * summary for the second text line.
     */
    private boolean showServiceDescription;

    public LocationAdapter(Context context, ArrayList<PaymentExtension> extensions, boolean useDefaultAccountIcon,
                           boolean hideTags, boolean showServiceDescription)
    {
        super(context, extensions, true, useDefaultAccountIcon);
        this.hideTags = hideTags;
        this.showServiceDescription = showServiceDescription;
    }

    @Override
    public View getDataView(Object aItem, View aView, ViewGroup aParent)
    {
        // Every item must be a ServiceLocationAndAccount; any other type throws ClassCastException
        // here.
        ServiceLocationAndAccount data = (ServiceLocationAndAccount)aItem;
        ServiceLocation srvLoc = data.srvLoc;
        GenericAddress address = srvLoc.getAddress();

        String desc = address.getDescription();

        ViewHolder holder;

        // A recycled row is kept only when its description visibility already matches whether this
        // item has a description; otherwise a fresh row is inflated and tagged with a new holder.
        if (canReuseView(aView, desc))
        {
            holder = (ViewHolder) aView.getTag();
        }
        else
        {
            aView = LayoutInflater.from(getContext()).inflate(
                R.layout.service_location_item, aParent, false);
            holder = new ViewHolder(aView);
            aView.setTag(holder);
        }

        // A null or empty description collapses the line entirely, so the row shows no blank gap.
        if (UtilString.isNullOrEmpty(desc))
        {
            holder.description.setVisibility(View.GONE);
        }
        else
        {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(desc);
        }

        if(showServiceDescription)
        {
            holder.serviceDescription.setText(UtilAccount.buildAccountNumber(data.account));
        }
        else
        {
            holder.serviceDescription.setText(data.account.getSummary().getId().getAcctNbr().toString());
        }

        holder.address.setText(address.getAddr1());

        String addr2 = address.getAddr2();
        holder.address2.setText(addr2);
        holder.address2.setVisibility(UtilString.isNullOrEmpty(addr2) ? View.GONE : View.VISIBLE);
        // Example: city Springfield, state IL and zip 62701 give "Springfield, IL 62701".
        String cityStateZip = address.getCity() + ", " + address.getState() + " " + address.getZip();
        holder.cityStateZip.setText(cityStateZip);

        if(!hideTags)
        {
            ServiceStatus status = srvLoc.getServiceStatus();
            setTags(data.account, status, holder.tagPanel, aParent);
        }
        else
        {
            holder.tagPanel.setVisibility(View.GONE);
        }
        // Bottom padding is applied only when the tag panel ended up holding tags, so an empty
        // panel takes no space below the row.
        if(holder.tagPanel.getChildCount() > 0)
        {
            holder.tagPanel.setPadding(0, 0, 0, getContext().getResources()
            .getDimensionPixelOffset(R.dimen.tag_panel_bottom_padding));
        }
        else
        {
            holder.tagPanel.setPadding(0, 0, 0, 0);
        }

        return aView;
    }

    /**
     * Maps the service status onto the parent's status constants and passes that code, with the
     * account, to the parent's setTags to fill the panel.
     */
    private void setTags(Account account, ServiceStatus status, TagPanel tagPanel, ViewGroup root)
    {
        int statusCode;
        // Status must be non-null, since a switch on a null enum throws NullPointerException. Any
        // status not listed passes STATUS_NONE.
        switch (status)
        {
            case PENDING_DISCONNECT:
                statusCode = STATUS_PENDING_DISCONNECT;
                break;
            case PENDING_CONNECT:
                statusCode = STATUS_PENDING_CONNECT;
                break;
            case INACTIVE:
                statusCode = STATUS_INACTIVE;
                break;
            default:
                statusCode = STATUS_NONE;
        }

        super.setTags(account, statusCode, tagPanel, root);
    }

    /**
     * Returns false for a null view, for a visible description when the new one is empty, and for
     * a gone description when the new one has text; in every other case the row can be reused.
     */
    private boolean canReuseView(View aView, String aDesc)
    {
        if (aView == null)
        {
            return false;
        }

        if (aView.findViewById(R.id.description).getVisibility() == View.VISIBLE
            && UtilString.isNullOrEmpty(aDesc))
        {
            return false;
        }

        if (aView.findViewById(R.id.description).getVisibility() == View.GONE
            && !UtilString.isNullOrEmpty(aDesc))
        {
            return false;
        }

        return true;
    }

    /**
     * Caches the row's child views, looked up once at inflation, so rebinding a recycled row needs
     * no further findViewById calls.
     */
    private static final class ViewHolder
    {
        final TextView description;
        final TextView serviceDescription;
        final TagPanel tagPanel;
        final TextView address;
        final TextView address2;
        final TextView cityStateZip;
        final ViewGroup cont;

        ViewHolder(View aView)
        {
            description = aView.findViewById(R.id.description);
            serviceDescription = aView.findViewById(R.id.service_description);
            tagPanel = aView.findViewById(R.id.tag_panel);
            address = aView.findViewById(R.id.address);
            address2 = aView.findViewById(R.id.address2);
            cityStateZip = aView.findViewById(R.id.city_state_zip);
            cont = aView.findViewById(R.id.root);
        }
    }

    /**
     * Pairs an account with one of its service locations, so a single list item carries both the
     * address and the account data that the row needs.
     */
    public static final class ServiceLocationAndAccount
    {
        public final Account account;
        public final ServiceLocation srvLoc;

        public ServiceLocationAndAccount(Account account, ServiceLocation srvLoc)
        {
            this.account = account;
            this.srvLoc = srvLoc;
        }
    }
}
