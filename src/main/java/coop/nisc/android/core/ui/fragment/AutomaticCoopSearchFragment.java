/*
 * Lets a user find nearby service providers from the device location or from a typed address, then
 * pick one from a paged list. A location comes either from NiscLocationManager through
 * onLocationReceived or from a geocoded address chosen in the autocomplete field. Either way it is
 * stored in location, and findServiceProviders asks AutomaticCoopSearchViewModel for page 1.
 * Results, errors and loading states arrive through the LiveData observer built in setupObservers,
 * which merges pages into serviceProviders and redraws the button list with bindServiceProviders.
 * The host activity receives the user's choice, along with "not found" and "search by name"
 * requests, through two listener interfaces that onAttach requires it to implement.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.otto.Bus;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.event.location.PromptEnableLocationEvent;
import coop.nisc.android.core.listener.CoopDetailSelectedListener;
import coop.nisc.android.core.location.NiscLocationManager;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.gadget.HomeGadgets;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.server.provider.CoopDetailProvider;
import coop.nisc.android.core.ui.adapter.AddressAdapter;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.formatter.AddressFormatter;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.ui.widget.ListButtonContainer;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilLocation;
import coop.nisc.android.core.util.UtilPermission;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.util.UtilUI;
import coop.nisc.android.core.viewmodel.AutomaticCoopSearchViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class AutomaticCoopSearchFragment extends BaseDialogFragment implements
        NiscLocationManager.LocationReceivedListener, AdapterView.OnItemClickListener
{
    /**
     * Implemented by the host activity, which onAttach casts to this type; the methods receive the
     * "provider not found" button press and the "search by name instead" choice.
     */
    public interface ButtonListener
    {
        void utilityNotFoundButtonPressed();
        void searchByNameInsteadPressed();
    }
    
    public static final String TAG = "automaticCoopSearchFragment";
    
    ButtonListener buttonListener;
    CoopDetailSelectedListener coopDetailSelectedListener;
    private NiscLocationManager locationManager;
    Geocoder geocoder;

    @Inject
    Bus bus;

    private View searchResultsContainer;

    /** The current location of the user. */
    Location location;

    private ListButtonContainer serviceProvidersCont;
    private ListButton moreButton;
    private CoopDetailProvider coopProvider;
    private AutomaticCoopSearchViewModel automaticCoopSearchViewModel;
    /**
     * Providers gathered so far across all loaded pages; null until the first page arrives.
     */
    private ArrayList<CoopDetail> serviceProviders;
    /**
     * Page last requested from the view model; 1 means a fresh search, and larger values mean the
     * list is being extended.
     */
    private int providerPage;
    /**
     * Whether the More button goes at the end of the list; a first page sets it to true, and it is
     * recomputed for each later page.
     */
    private boolean showMore;

    AutoCompleteTextView addressSearchTV;

    /**
     * Addresses from the last Enter-key geocoder lookup, handed to the autocomplete adapter; null
     * when that lookup failed.
     */
    List<Address> addressList;

    /**
     * Upper bound on the number of addresses requested from the geocoder for one typed query.
     */
    static final int MAX_ADDRESS_RESULTS = 50;

    /**
     * Serves both as the autocomplete threshold and as the shortest text that the Enter key will
     * geocode.
     */
    static final int MIN_ADDRESS_LENGTH = 4;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        coopProvider = SmartHubToothpick.getInjector().getInstance(CoopDetailProvider.class);
        locationManager = new NiscLocationManager();
        geocoder = new Geocoder(getActivity());
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        // Observers are set up only after the view model is obtained, and they are attached with
        // this fragment as lifecycle owner.
        automaticCoopSearchViewModel = ViewModelProviders.of(this).get(AutomaticCoopSearchViewModel.class);
        setupObservers();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Both casts target the same activity, so it must implement ButtonListener and
        // CoopDetailSelectedListener; otherwise the rethrown exception names the activity.
        try
        {
            buttonListener = (ButtonListener) getActivity();
            coopDetailSelectedListener = (CoopDetailSelectedListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement ButtonListener and CoopDetailSelectedListener");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The More button is created once and reused by every bind, which resets its progress and
        // text after the loading state has changed them.
        moreButton = new ListButton(getActivity());
        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getMoreServiceProviders();
            }
        });

        // Picks the starting step: rebind providers already held, else search around a known
        // location, else, when no geocoder is available for address search, start locating the
        // device at once.
        if (serviceProviders != null)
        {
            bindServiceProviders(serviceProviders, showMore);
        }
        else if (location != null)
        {
            findServiceProviders();
        }
        else if(!Geocoder.isPresent())
        {
            determineLocation();
        }
    }

    @Override
    public String getPageId()
    {
        return UtilAnalytics.buildPageView(HomeGadgets.WELCOME_GADGET.getName(), "locationSearch");
    }

    /**
     * This method calls upon the {@link NiscLocationManager} to attempt to find
     * the user location. If it fails, it calls upon the
     * {@link #unableToDetermineLocation()} to display the options available
     * to the user to find a service provider.
     */
    void determineLocation()
    {
        serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_finding_location), true, true);
        // When the location manager reports it cannot start, the retry and search-by-name buttons
        // replace the progress message at once.
        if (!locationManager.getLocation(getActivity(), this, 10000))
        {
            unableToDetermineLocation();
        }
    }

    /**
     * When the user's location cannot be determined, this method is called so
     * they can either retry finding their location or search by name.
     */
    void unableToDetermineLocation()
    {
        ListButton retryBtn = new ListButton(getActivity());
        retryBtn.setLeftText(R.string.welcome_btn_unable_to_determine_location);
        retryBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                determineLocation();
            }
        });
        ListButton byNameBtn = new ListButton(getActivity());
        byNameBtn.setLeftText(R.string.welcome_btn_search_by_name_instead);
        byNameBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buttonListener.searchByNameInsteadPressed();
            }
        });
        serviceProvidersCont.removeAllViews();
        serviceProvidersCont.addListButtons(true, new ListButton[]{retryBtn, byNameBtn});
    }

    @Override
    public void onLocationReceived(final Location aLocation)
    {
        // A detached fragment has no activity to post to, so the callback is dropped.
        if (getActivity() == null)
        {
            // The fragment has been detached, no longer need the callback.
            return;
        }

        // The field and view updates below are posted to the UI thread, so they run there whatever
        // thread delivered the callback.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                location = aLocation;
                if (location != null)
                {
                    if(Geocoder.isPresent())
                    {
                        try
                        {
                            // Reverse geocoding asks for at most one address, used only to show
                            // its city and state in the search field; if the lookup throws, the
                            // failure is logged and the provider search still proceeds.
                            List<Address> addresses = geocoder.getFromLocation(
                                aLocation.getLatitude(), aLocation.getLongitude(), 1);
                            if(addresses != null && !addresses.isEmpty())
                            {
                                addressSearchTV.setText(AddressFormatter.getCityStateString(addresses.get(0)));
                            }
                        }
                        catch (IOException e)
                        {
                            Logger.d(getClass(), "Cannot retrieve location name from user location: "
                                + aLocation.getLatitude() + ", " + aLocation.getLongitude(), e);
                        }

                    }
                    findServiceProviders();
                }
                else
                {
                    // A null location means none could be found, so the user gets the retry and
                    // search-by-name buttons.
                    unableToDetermineLocation();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        //Create location object from Address object.
        addressSearchTV.setSelection(0);
        UtilUI.hideKeyboard(getActivity(), addressSearchTV);
        Address addr = (Address) adapterView.getItemAtPosition(position);
        // The selected geocoded address becomes a Location named after the geocoder class,
        // replacing any earlier location before a fresh page-1 search.
        Location location = new Location(geocoder.getClass().getCanonicalName());
        location.setLatitude(addr.getLatitude());
        location.setLongitude(addr.getLongitude());
        this.location = location;
        findServiceProviders();
    }
    
    private void showResultList()
    {
        searchResultsContainer.setVisibility(View.VISIBLE);
        searchResultsContainer.requestFocus();
    }

    /**
     * Loads the first page of service providers near the current location
     * and shows the result list.
     */
    void findServiceProviders()
    {
        // A new search always starts over from page 1, which tells the success observer to replace
        // the list rather than append to it.
        providerPage = 1;
        automaticCoopSearchViewModel.getCoops(location.getLatitude(), location.getLongitude(), providerPage);
        showResultList();
    }

    void getMoreServiceProviders()
    {
        // The next page is requested for the same location; the observer decides from its contents
        // whether to append it.
        providerPage++;
        automaticCoopSearchViewModel.getCoops(location.getLatitude(), location.getLongitude(), providerPage);
    }

    private void bindServiceProviders(List<CoopDetail> aCoopList, boolean aShowMoreBtn)
    {
        // Results can arrive after the fragment is detached, when no activity exists to build
        // buttons with.
        if(getActivity() == null)
        {
            return;
        }

        serviceProvidersCont.removeAllViews();

        // A null or empty list shows the "no service providers" message instead of buttons.
        if (aCoopList != null && !aCoopList.isEmpty())
        {
            List<ListButton> buttons = new ArrayList<ListButton>();

            for (final CoopDetail coDet : aCoopList)
            {
                ListButton providerBtn = new ListButton(getActivity());

                providerBtn.setLeftText(coDet.getName());

                providerBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Each provider button records an analytics event with that provider's
                        // domain before passing the provider to the host.
                        trackEvent("providerSelected", coDet.getDomain(), 0);
                        coopDetailSelectedListener.coopDetailSelected(coDet);
                    }
                });

                buttons.add(providerBtn);
            }

            if (aShowMoreBtn)
            {
                moreButton.setProgressVisible(false);
                moreButton.setLeftText(R.string.welcome_btn_more);

                buttons.add(moreButton);
            }

            serviceProvidersCont.addListButtons(buttons, true);

            serviceProvidersCont.requestFocus();
        }
        else
        {
            serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_no_service_providers));
        }
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState)
    {
        View layout = aInflater.inflate(R.layout.fragment_automatic_coop_search,
                aContainer, false);

        Button uNotFoundBtn = layout.findViewById(R.id.utility_not_found_btn);
        uNotFoundBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                trackEvent("buttonClick", "providerNotFound", 0);
                buttonListener.utilityNotFoundButtonPressed();
            }
        });
        
        Button cancelBtn = layout.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });

        searchResultsContainer = layout.findViewById(R.id.search_result_container);

        serviceProvidersCont = layout.findViewById(R.id.nearby_utility_btn_container);

        addressSearchTV = layout.findViewById(R.id.address_search_text);

        addressSearchTV.setThreshold(MIN_ADDRESS_LENGTH);

        addressSearchTV.setOnItemClickListener(this);

        addressSearchTV.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only a real Enter key event triggers the geocoder lookup; editor actions without
                // a KeyEvent return false and are left to default handling.
                if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    UtilUI.hideKeyboard(getContext(), getView());
                    String address = v.getText().toString();
                    // Example: "Ames", with 4 characters, is looked up, while "Ame" is not; Enter
                    // is still consumed by returning true in both cases.
                    if (address.length() >= MIN_ADDRESS_LENGTH)
                    {
                        try
                        {
                            // If the lookup throws, addressList is cleared, so no earlier results
                            // go to the adapter.
                            addressList = geocoder.getFromLocationName(address, MAX_ADDRESS_RESULTS);
                        }
                        catch (IOException e)
                        {
                            Logger.v(getClass(), "Unable to retrieve any addresses for location: " + address, e);
                            addressList = null;
                        }
                        AddressAdapter addressAdapter =
                                new AddressAdapter(getActivity(),
                                        R.layout.list_simple_item_2, addressList);
                        addressSearchTV.setAdapter(addressAdapter);
                        // Setting the same text again makes the field filter against the new
                        // adapter, and the selection then moves the cursor back to the end.
                        addressSearchTV.setText(addressSearchTV.getText());
                        addressSearchTV.setSelection(addressSearchTV.length());
                    }
                    return true;
                }
                return false;
            }
        });

        ImageButton searchBtn = layout.findViewById(R.id.location_search_button);

        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onLocationSearchClicked();
            }
        });

        // Without a geocoder the address search cannot work, so its container is hidden and the
        // results area is shown directly.
        if(!Geocoder.isPresent())
        {
            layout.findViewById(R.id.address_search_container).setVisibility(View.GONE);
            showResultList();
        }

        // When the view is recreated with providers already held, the list area is shown again so
        // the rebind in onActivityCreated is visible.
        if (serviceProviders != null && !serviceProviders.isEmpty())
        {
            showResultList();
        }

        UtilUI.hideKeyboard(getActivity(), addressSearchTV);

        searchResultsContainer.requestFocus();

        ImageView headerImage = layout.findViewById(R.id.header);
        headerImage.setImageDrawable(AppCompatResources.getDrawable(getContext(),
                R.drawable.image_unavailable));

        return layout;
    }

    void onLocationSearchClicked()
    {
        // Location services must be on and fine-location permission granted before locating;
        // otherwise a bus event asks for location to be enabled, or permission is requested and
        // onRequestPermissionsResult resumes the search.
        if(UtilLocation.isLocationEnabled(getActivity()))
        {
            if(UtilPermission.hasLocationPermission(getActivity()))
            {
                showResultList();
                determineLocation();
            }
            else
            {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        115);
            }
        }
        else
        {
            bus.post(new PromptEnableLocationEvent());
        }
    }

    @Override
    public void onDetach()
    {
        // Listeners are cleared and the location request is cancelled through the manager before
        // the fragment leaves its activity.
        coopDetailSelectedListener = null;
        buttonListener = null;

        locationManager.cancel(getActivity());
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked; any result that grants fine location starts locating.
        if(UtilPermission.isPermissionGranted(
                android.Manifest.permission.ACCESS_FINE_LOCATION, permissions, grantResults))
        {
            showResultList();
            determineLocation();
        }
    }

    private void setupObservers()
    {
        Function1<List<CoopDetail>, Unit> onSuccess = new Function1<List<CoopDetail>, Unit>()
        {
            @Override
            public Unit invoke(List<CoopDetail> coops)
            {
                // Page 1 replaces the whole list and offers More; the cast requires the view model
                // to deliver an ArrayList.
                if (providerPage == 1)
                {
                    serviceProviders = (ArrayList<CoopDetail>)coops;
                    showMore = true;
                }
                else if (!coops.isEmpty())
                {
                    // A later page is compared with the held item at position size minus page
                    // size: with 20 held and a 10-item page, the page's first domain is checked
                    // against item 10. Equal domains mark the page as a repeat, so it is not
                    // appended and More is removed.
                    CoopDetail pageFirst = coops.get(0);
                    CoopDetail heldItem = serviceProviders.get(serviceProviders.size() - coops.size());
                    showMore = !UtilString.equals(pageFirst.getDomain(), heldItem.getDomain());
                    if (showMore)
                    {
                        serviceProviders.addAll(coops);
                    }
                }
                else
                {
                    // An empty later page means nothing remains, so More is removed and the list
                    // rebinds unchanged.
                    showMore = false;
                }
                bindServiceProviders(serviceProviders, showMore);
                return null;
            }
        };

        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>()
        {
            @Override
            public Unit invoke(Throwable ignored)
            {
                // A load error replaces the list with a retry message whose click starts again
                // from page 1.
                serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_error_loading_service_providers_retry),
                        true, false,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) { findServiceProviders(); }
                        });
                return null;
            }
        };

        Function0<Unit> onLoading = new Function0<Unit>()
        {
            @Override
            public Unit invoke()
            {
                // Loading the first page shows a progress message in place of the list; later
                // pages only put progress on the More button, so the providers already loaded stay
                // visible.
                if (providerPage == 1)
                {
                    serviceProvidersCont.displayMessage(getString(
                            R.string.welcome_btn_loading_service_providers), true, true);
                }
                else
                {
                    moreButton.setProgressVisible(true);
                    moreButton.setLeftText(R.string.welcome_btn_loading_service_providers);
                }
                return null;
            }
        };

        automaticCoopSearchViewModel.getLiveCoopList().observe(this,
                new LoadableResourceObserver<>(onSuccess, onError, onLoading));
    }
}
