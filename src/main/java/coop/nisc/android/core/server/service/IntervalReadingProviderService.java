/*
 * Background job that answers an interval-reading request from the local database when stored data
 * covers the requested range. When data is missing or stale, or a refresh is forced, it fetches
 * from the server and stores the result first. Work arrives as an intent with a parcelable request
 * and boolean flags. The providers and the Otto bus come from the Toothpick injector in onCreate,
 * so they are set before onHandleWork runs. For a non-null request, every path ends in sendResult,
 * so callers learn of success or failure only through demand, usage or usage-exception events on
 * the bus, never through a return value.
 */
package coop.nisc.android.core.server.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.squareup.otto.Bus;

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.event.graph.DemandDataReceivedEvent;
import coop.nisc.android.core.event.usage.UsageDataExceptionEvent;
import coop.nisc.android.core.event.usage.UsageDataReceivedEvent;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.reading.FlowDirection;
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest;
import coop.nisc.android.core.pojo.reading.IntervalReadingResponse;
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary;
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilMath;
import coop.nisc.android.core.util.UtilNetwork;

import java.util.Calendar;
import java.util.List;

public class IntervalReadingProviderService extends JobIntentService
{
    private DatabaseIntervalReadingProvider databaseProvider;
    private ServerIntervalReadingProvider serverProvider;

    /**
     * Nullable because sendResult drops results when no bus was obtained.
     */
    @Nullable
    private Bus bus;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Injector injector = SmartHubToothpick.getInjector();
        databaseProvider = injector.getInstance(DatabaseIntervalReadingProvider.class);
        serverProvider = injector.getInstance(ServerIntervalReadingProvider.class);
        bus = injector.getInstance(Bus.class);
    }

    public static void enqueueWork(Context context, Intent work)
    {
        // Job id 5 ties every enqueue of this service to one JobIntentService job;
        // UsageFetchService uses 4.
        enqueueWork(context, IntervalReadingProviderService.class, 5, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent)
    {
        if(intent != null)
        {
            // Taken before any lookup, so the time stored by insertReadings marks when this fetch
            // began.
            final long startTime = UtilDate.getServerTimeInMillis();

            final String action = intent.getAction();
            if(ACTION_GET_INTERVAL_READINGS.equals(action))
            {
                final IntervalReadingRequest request = intent.getParcelableExtra(EXTRA_INTERVAL_READING_REQUEST);
                // Defaults to false, so the database is consulted first unless the caller asks
                // otherwise.
                boolean forceRefresh = intent.getBooleanExtra(EXTRA_FORCE_REFRESH, false);

                // A missing request is logged, shown as a short toast and followed by stopSelf. No
                // bus event is posted here. The toast is posted to the main looper because Toast
                // needs a thread with a Looper.
                if(request == null)
                {
                    Exception e = new IllegalStateException("There is no interval reading request specified.");
                    Logger.e(IntervalReadingProviderService.class, e.getMessage(), e);

                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT)
                         .show());

                    stopSelf();
                }
                else
                {
                    try
                    {
                        // A forced refresh skips the freshness check below and goes straight to
                        // the server.
                        boolean isDataStored = !forceRefresh;

                        if(isDataStored)
                        {
                            boolean hasData = false;

                            // Stored data in any flow direction counts as having data. The loop
                            // does not stop early, so every direction is queried.
                            for(FlowDirection flow: FlowDirection.values())
                            {
                                MeterLocationReadingSummary storedReadings = databaseProvider.getReadings(request,
                                                                                                          flow);

                                if(storedReadings != null && !storedReadings.isEmpty())
                                {
                                    hasData = true;
                                }
                            }

                            int calendarUnit = request.getViewType().getCalendarUnit();
                            // When the request names no meter, an empty string is passed as the
                            // meter number.
                            long maxEndTime = databaseProvider.getMaxEndTimeForRequest(request.getServiceLocationNumber(),
                                                                                       request.getMeterId() != null ? request.getMeterId().getMeterNumber() : "",
                                                                                       request.getViewType());
                            long endTime = request.getEndDate();
                            // For minute-unit views, the stored end is raised to at least the
                            // start of the requested end day. For other units the 0L floor leaves
                            // any non-negative stored end unchanged.
                            maxEndTime = UtilMath.max(maxEndTime, (Calendar.MINUTE == calendarUnit) ? UtilDate.getDayStart(endTime).getTimeInMillis() : 0L);

                            Calendar maxEnd = UtilDate.getServerCalendarInstance(maxEndTime);
                            Calendar end = UtilDate.getServerCalendarInstance(endTime);
                            int unitDiff = UtilDate.getUnitDiff(maxEnd, end, calendarUnit);

                            // Stored data is used only when some direction has readings and the
                            // unit difference is zero or negative. Otherwise the server is
                            // queried.
                            isDataStored = hasData && unitDiff <= 0;
                        }

                        if(isDataStored)
                        {
                            sendResult(request, null);
                        }
                        else
                        {
                            // When offline without the ignore flag, a DataProviderException with
                            // code 400 is thrown, and the catch below turns it into a usage
                            // exception event. With the flag set, success is reported for whatever
                            // the database already holds.
                            if(!UtilNetwork.networkConnectionAvailable(getApplicationContext()))
                            {
                                if(!intent.getBooleanExtra(EXTRA_IGNORE_NO_CONNECTION_ERRORS, false))
                                {
                                    DataProviderException dataProviderException = new DataProviderException("There is no database available and no internet connection.", 400);
                                    Logger.e(IntervalReadingProviderService.class, dataProviderException.getMessage(), dataProviderException);
                                    throw dataProviderException;
                                }
                                else
                                {
                                    sendResult(request, null);
                                    return;
                                }
                            }

                            List<MeterLocationReadingSummary> summaries = serverProvider.getReadings(request);

                            // A null or empty server result leaves the database untouched but is
                            // still reported as success.
                            if(summaries != null && !summaries.isEmpty())
                            {
                                databaseProvider.insertReadings(request, summaries, startTime);
                            }

                            sendResult(request, null);
                        }
                    }
                    catch(Exception e)
                    {
                        // Every exception from the providers or the offline check ends here. It is
                        // posted as a UsageDataExceptionEvent rather than rethrown, so the job
                        // completes normally.
                        Logger.e(IntervalReadingProviderService.class, "An error has occurred while trying to get interval readings.", e);
                        sendResult(request, e);
                    }
                }
            }
        }
    }

    /**
     * Pairs the request with its exception so exception listeners can tell which request failed.
     */
    private static IntervalReadingResponse getResponse(IntervalReadingRequest request, Exception exception)
    {
        return new IntervalReadingResponse(request, exception);
    }

    public static final String ACTION_GET_INTERVAL_READINGS = "coop.nisc.android.core.intent.action.ACTION_GET_INTERVAL_READINGS";

    private static final String PREFIX = "coop.nisc.android.core.";
    public static final String EXTRA_INTERVAL_READING_REQUEST = PREFIX + "IntervalReadingRequest";
    /**
     * Unlike the other extras this key has no package prefix, so senders should use this constant
     * rather than rebuild the key.
     */
    public static final String EXTRA_IGNORE_NO_CONNECTION_ERRORS = "IgnoreNoConnectionErrors";
    public static final String EXTRA_FORCE_REFRESH = PREFIX + "ForceRefresh";

    private void sendResult(@NonNull IntervalReadingRequest request, Exception exception)
    {
        if(bus == null)
        {
            return;
        }

        if(exception == null)
        {
            // Success events are split by unit: KW requests go out as demand data and every other
            // unit as usage data. Failures always use the usage exception event, whatever the
            // unit.
            if(UnitsOfMeasure.KW.equals(request.getUnitsOfMeasure()))
            {
                bus.post(new DemandDataReceivedEvent(request));
            }
            else
            {
                bus.post(new UsageDataReceivedEvent(request));
            }
        }
        else
        {
            bus.post(new UsageDataExceptionEvent(getResponse(request, exception)));
        }
    }
}
