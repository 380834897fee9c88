/*
 * Shows help text given as an HTML string, either as a dialog or embedded in an activity.
 * newInstance stores the string in the fragment arguments, onCreateView renders it into a TextView
 * through Html.fromHtml, and onActivityCreated puts the help title on the dialog or on the host
 * activity.
 */
package coop.nisc.android.core.ui.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.activity.BaseActivity;

public class HtmlHelpDialogFragment extends BaseDialogFragment
{
    public static HtmlHelpDialogFragment newInstance(String aHelpHtml)
    {
        HtmlHelpDialogFragment fragment = new HtmlHelpDialogFragment();
        Bundle args = new Bundle();
        args.putString("coop.nisc.android.core.HelpHtml", aHelpHtml);
        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        View layout = aInflater.inflate(R.layout.fragment_html_help, aContainer, false);
        
        TextView htmlText = layout.findViewById(R.id.html_text);
        
        // Without arguments the TextView keeps the layout's text; a missing string falls back to a
        // fixed "No help defined." heading.
        if (getArguments() != null)
        {
            String htmlStr = getArguments().getString("coop.nisc.android.core.HelpHtml");
            
            if (htmlStr == null)
            {
                htmlStr = "<html><body><h1>No help defined.</h1></body></html>";
            }
            
            htmlText.setText(Html.fromHtml(htmlStr));
        }
        
        return layout;
    }
    
    @Override
    public void onActivityCreated(Bundle aSavedInstanceState)
    {
        super.onActivityCreated(aSavedInstanceState);
        
        // When the fragment is embedded rather than shown as a dialog, the host must be a
        // BaseActivity or the cast throws.
        if (getShowsDialog())
        {
            getDialog().setTitle(getString(R.string.custom_gadget_dialog_title_help));
        }
        else
        {
            ((BaseActivity)getActivity()).setTitle(getString(R.string.custom_gadget_dialog_title_help));
        }
    }
}
