/*
 * Background job that, unless forced, runs at most once per hour. It downloads a year of interval
 * readings for every service location of the given accounts, stores them in the local database and
 * then drills into finer-grained data. For each location and unit of measure it sends a Year
 * request. handleRequest stores the server's readings and picks one suitable read that has
 * intervals. handleResponse then builds a Month or Day request over that read's interval and calls
 * handleRequest again, so the chain runs Year to Month to Day. UsageFetchManager is told when
 * fetching starts and completes, and the last run time is kept in provider preferences under
 * usageFetchAge.
 */
package coop.nisc.android.core.server.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.reading.Interval;
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest;
import coop.nisc.android.core.pojo.reading.IntervalReadingResponse;
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.pojo.reading.ReadingSummary;
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure;
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.UsageFetchManager;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilIntervalReading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class UsageFetchService extends AbstractJobIntentService
{
    public static void enqueueWork(Context context, Intent work)
    {
        // Job id 4 keeps this queue separate from IntervalReadingProviderService, which uses id 5.
        enqueueWork(context, UsageFetchService.class, 4, work);
    }

    @Inject
    UsageFetchManager usageFetchManager;

    @Inject
    DatabaseIntervalReadingProvider databaseReadingProvider;

    @Inject
    ServerIntervalReadingProvider serverReadingProvider;

    @Inject
    ConfigurationManager configurationManager;

    @Inject
    PreferenceManager preferenceManager;

    /**
     * Null when the configuration could not be read; startFetch then requests only KWH for every
     * location.
     */
    @Nullable
    private CoopConfiguration coopConfiguration;

    @Override
    public void onCreate()
    {
        super.onCreate();
        try
        {
            // Read once per service instance, so all work this instance handles uses the same unit
            // list.
            this.coopConfiguration = configurationManager.getCoopConfiguration();
        }
        catch(Exception e)
        {
            this.coopConfiguration = null;
            Logger.e(UsageFetchService.class, "Unable to retrieve coop configuration. The usage fetch will continue, but may not fetch all possible Meters.");
        }
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        if(intent != null &&
           intent.getAction()
                 .equals(ACTION_START_USAGE_FETCH))
        {
            SharedPreferences prefs = preferenceManager.getProviderPreferences();

            ArrayList<Account> accounts = intent.getParcelableArrayListExtra(EXTRA_ACCOUNTS);
            boolean forceRefresh = intent.getBooleanExtra(EXTRA_FORCE_REFRESH, false);

            // A missing key reads as 0, which makes delta huge, so the first run always proceeds.
            // Example: with the last fetch at 10:00, a call at 10:30 is skipped (30 minutes is
            // under the threshold), while a call at 11:05 runs. Because of Math.abs, a stored time
            // up to an hour in the future also blocks the run.
            long lastFetch = prefs.getLong("usageFetchAge", 0L);
            long delta = Math.abs(System.currentTimeMillis() - lastFetch);

            if(!forceRefresh && delta < EXPIRATION_THRESHOLD)
            {
                Logger.d(UsageFetchService.class, "UsageFetchService will not run. It has been " + delta + " milliseconds since the last usage fetch.");
                // Even when skipped, the manager is still marked complete.
                usageFetchManager.setUsageFetchComplete();
            }
            else
            {
                // The timestamp is removed before fetching and written only after startFetch
                // returns. If an exception escapes the fetch, no timestamp is left behind, so the
                // next call fetches again.
                prefs.edit().remove("usageFetchAge").apply();
                startFetch(accounts);
                prefs.edit().putLong("usageFetchAge", System.currentTimeMillis()).apply();
            }
        }
    }

    //region Constants

    private static final String PACKAGE = "coop.nisc.android.core";

    /**
     * One hour, that is 3,600,000 milliseconds.
     */
    private static final long EXPIRATION_THRESHOLD = DateUtils.HOUR_IN_MILLIS;

    public static final String ACTION_START_USAGE_FETCH = PACKAGE + ".intent.action.ACTION_START_USAGE_FETCH";
    public static final String EXTRA_ACCOUNTS = PACKAGE + ".AccountList";
    public static final String EXTRA_FORCE_REFRESH = PACKAGE + ".ForceRefresh";
    //endregion

    private void startFetch(List<Account> accounts)
    {
        // A null or empty list completes at once, and startTouUsageFetch is not called.
        if(UtilCollection.isNullOrEmpty(accounts))
        {
            Logger.w(UsageFetchService.class, "UsageFetchService received no accounts and cannot run.");
            usageFetchManager.setUsageFetchComplete();
        }
        else
        {
            Logger.v(UsageFetchService.class, "UsageFetchService is starting. Received " + accounts.size() + " accounts.");
            // request for each account
            for(Account account: accounts)
            {
                Long accountNumber = account.getSummary()
                                            .getId()
                                            .getAcctNbr();

                List<ServiceLocation> serviceLocations = account.getDetail()
                                                                .getServLocs();

                if(UtilCollection.isNullOrEmpty(serviceLocations))
                {
                    Logger.v(UsageFetchService.class, "Skipping account " + accountNumber + ". No service locations available.");
                    continue;
                }

                // Called once for each account that has service locations, before its requests are
                // sent. Accounts without locations never mark the fetch as started.
                usageFetchManager.setUsageFetchStarted();

                for(ServiceLocation serviceLocation: serviceLocations)
                {
                    // Each request covers the beginning of last year up to the start of today in
                    // server time, recomputed for each location.
                    Calendar beginningOfLastYear = UtilDate.getBeginningOfLastYear();
                    Set<UnitsOfMeasure> distinctUOMs;

                    if(coopConfiguration != null)
                    {
                        distinctUOMs = coopConfiguration.getSettings().getTypesOfServiceToIncludeOnGraph();
                    }
                    else
                    {
                        distinctUOMs = null;
                    }


                    // Sends one Year request per configured unit of measure. A null configuration
                    // or an empty unit set gives a single KWH request instead.
                    if(!UtilCollection.isNullOrEmpty(distinctUOMs))
                    {
                        for(UnitsOfMeasure unitsOfMeasure : distinctUOMs)
                        {
                            handleRequest(new IntervalReadingRequest(String.valueOf(accountNumber),
                                                                     serviceLocation.getServiceLocationId().getServiceLocation(),
                                                                     null,
                                                                     beginningOfLastYear.getTimeInMillis(),
                                                                     UtilDate.getServerTodayBegin()
                                                                             .getTimeInMillis(),
                                                                     ViewTypes.Year,
                                                                     unitsOfMeasure));
                        }
                    }
                    else
                    {
                        Logger.w(UsageFetchService.class, "No UnitsOfMeasure found in CoopConfiguration. Defaulting to KWH.");
                        handleRequest(new IntervalReadingRequest(String.valueOf(accountNumber),
                                                                 serviceLocation.getServiceLocationId().getServiceLocation(),
                                                                 null,
                                                                 beginningOfLastYear.getTimeInMillis(),
                                                                 UtilDate.getServerTodayBegin()
                                                                         .getTimeInMillis(),
                                                                 ViewTypes.Year,
                                                                 UnitsOfMeasure.KWH));
                    }

                }
            }

            // Runs after all accounts are processed, even when every account was skipped for
            // having no locations.
            usageFetchManager.startTouUsageFetch(accounts);
        }
    }

    private void handleRequest(final IntervalReadingRequest request)
    {
        try
        {
            // Only DataProviderException is caught below; any other exception propagates out of
            // onHandleWork.
            List<MeterLocationReadingSummary> meterReadings = serverReadingProvider.getReadings(request);

            if(meterReadings != null && !meterReadings.isEmpty())
            {
                // Taken after the server call returns, so the stored time marks when the readings
                // arrived.
                long startTime = UtilDate.getServerTimeInMillis();
                databaseReadingProvider.insertReadings(request, meterReadings, startTime);

                // sort the reads and find the first one with intervals that may be requested further
                List<Read> reads = new ArrayList<>();
                for(MeterLocationReadingSummary meterReading: meterReadings)
                {
                    for(ReadingSummary readingSummary: meterReading.getReadings())
                    {
                        reads.addAll(readingSummary.getReads());
                    }
                }
                Collections.sort(reads, Read.getReadComparator(true));

                // Only the first qualifying read in sorted order is drilled into. A read qualifies
                // if it has intervals and is either billed or the only read. Example: with an
                // unbilled read and a billed read, both having intervals, the unbilled one is
                // passed over because there are two reads, and the billed one is used. A lone
                // unbilled read with intervals is used.
                for(Read read: reads)
                {
                    // Make sure this read is valid to request from
                    if(read.hasIntervals() && (!UtilIntervalReading.isUnbilled(read) || reads.size() <= 1))
                    {
                        // then we can call to get more data
                        handleResponse(new IntervalReadingResponse(request, null), true, read.getInterval());
                        // Returns so the non-refining handleResponse call at the end is not also
                        // made for this request.
                        return;
                    }
                }
            }

            // Reached when the server returns nothing or no read qualifies. No interval is passed,
            // which ends the drill-down along this path.
            handleResponse(new IntervalReadingResponse(request, null), false, null);

        }
        catch(DataProviderException e)
        {
            // The failure travels in the response and is only logged, so startFetch goes on with
            // the next unit or location.
            handleResponse(new IntervalReadingResponse(request, e), false, null);
        }
    }

    // if there was an exceptional response, we don't call to cascade down to a lower time interval
    private void handleResponse(IntervalReadingResponse response, boolean callToRefinePrecision, Interval readInterval)
    {
        // if we need to call to refine precision, process that here
        if(callToRefinePrecision)
        {
            IntervalReadingRequest lastRequest = response.getRequest();
            IntervalReadingRequest nextRequest = null;

            // Callers pass a non-null interval whenever callToRefinePrecision is true. A Year
            // result becomes a Month request over the chosen read's interval, and a Month, Week or
            // Dashboard result becomes a Day request. Account, location and unit are copied, and
            // the meter id is always null. Day and any other view type produce no next request.
            switch(lastRequest.getViewType())
            {
                case Year:
                    nextRequest = new IntervalReadingRequest(lastRequest.getAccountNumber(),
                                                             lastRequest.getServiceLocationNumber(),
                                                             null,
                                                             readInterval.getStart(),
                                                             readInterval.getEnd(),
                                                             ViewTypes.Month,
                                                             lastRequest.getUnitsOfMeasure());
                    break;

                case Dashboard:
                case Week:
                case Month:
                    nextRequest = new IntervalReadingRequest(lastRequest.getAccountNumber(),
                                                             lastRequest.getServiceLocationNumber(),
                                                             null,
                                                             readInterval.getStart(),
                                                             readInterval.getEnd(),
                                                             ViewTypes.Day,
                                                             lastRequest.getUnitsOfMeasure());
                    break;
            }

            if(nextRequest != null)
            {
                // Each handleRequest leads to at most one further request, so one starting Year
                // request makes at most three server calls: Year, Month and Day.
                handleRequest(nextRequest);
            }
        }
        else
        {
            // log the error and continue
            Exception exception = response.getException();
            // A successful response that needs no refinement carries no exception and is dropped
            // without logging.
            if(exception != null)
            {
                Logger.w(UsageFetchService.class, "Error thrown when fetching readings", exception);
            }
        }
    }
}
