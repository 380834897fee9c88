/*
 * Groups reading summaries under one meter location and merges incoming readings into them.
 * addReading finds or creates the summary for a meter number and rate schedule, then folds each
 * read in by interval: forward flow adds magnitudes, reverse subtracts them, net replaces, and
 * other directions keep the existing values. getSummaryByMeterAndFlow finds or appends a summary.
 * The list is shared state: getReadings returns it live, and both methods can append to it.
 */
package coop.nisc.android.core.pojo.reading;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.util.UtilIntervalReading;
import coop.nisc.android.core.util.UtilString;

import java.util.ArrayList;
import java.util.List;

public final class MeterLocationReadingSummary implements Parcelable
{
    private String meterLocation;
    private List<ReadingSummary> readings;

    public MeterLocationReadingSummary()
    {
        meterLocation = "";
        readings = new ArrayList<ReadingSummary>();
    }

    public MeterLocationReadingSummary(String meterLocation, List<ReadingSummary> readings)
    {
        this.meterLocation = meterLocation;
        this.readings = readings;
    }

    MeterLocationReadingSummary(Parcel input)
    {
        // The list has to exist before readTypedList, which fills the list it is given; the
        // location is read first to match writeToParcel.
        readings = new ArrayList<ReadingSummary>();

        meterLocation = input.readString();

        input.readTypedList(readings, ReadingSummary.CREATOR);
    }

    public static final Creator<MeterLocationReadingSummary> CREATOR = new Creator<MeterLocationReadingSummary>()
    {
        @Override
        public MeterLocationReadingSummary createFromParcel(Parcel input)
        {
            return new MeterLocationReadingSummary(input);
        }

        @Override
        public MeterLocationReadingSummary[] newArray(int size)
        {
            return new MeterLocationReadingSummary[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(meterLocation);

        dest.writeTypedList(readings);
    }

    public String getMeterLocation()
    {
        return meterLocation;
    }

    public List<ReadingSummary> getReadings()
    {
        // Replaces a null list with an empty one and returns the live list, so changes a caller
        // makes to it show up in this object.
        if (readings == null)
        {
            readings = new ArrayList<ReadingSummary>();
        }
        return readings;
    }

    public void setMeterLocation(String meterLocation)
    {
        this.meterLocation = meterLocation;
    }

    public void setReadings(List<ReadingSummary> readings)
    {
        this.readings = readings;
    }

    public boolean isEmpty()
    {
        // True unless the location passes UtilString.isNullOrEmpty as non-empty and the list holds
        // at least one summary, so a named location with no readings still counts as empty.
        return !(!UtilString.isNullOrEmpty(meterLocation) && readings != null && !readings.isEmpty());
    }

    public void addReading(ReadingSummary reading)
    {
        if (reading == null)
        {
            return;
        }

        // The flow is taken before normalizeFlowDirection runs below, so the merge uses the
        // direction the reading arrived with.
        FlowDirection flow = reading.getFlowDirection();
        List<Read> currentReads = null;

        if (readings == null)
        {
            readings = new ArrayList<ReadingSummary>();
        }

        for (ReadingSummary currentReading : readings)
        {
            // Takes the first summary with the same meter number, ignoring case, and the same rate
            // schedule type. If that summary equals the new reading, nothing is added. Otherwise
            // its reads become the merge target, and the break stops the search whenever the rate
            // schedules match.
            if (UtilString.equalsIgnoreCase(currentReading.getMeterNumber(), reading.getMeterNumber()))
            {
                if (UtilString.equals(currentReading.getRateScheduleRefType(), reading.getRateScheduleRefType()))
                {
                    if(currentReading.equals(reading))
                       return;
                    else
                       currentReads = currentReading.getReads();
                        break;
                }
            }
        }

        UtilIntervalReading.normalizeFlowDirection(reading);

        if (currentReads == null)
        {
            // With no match, a new summary is appended with channel 1, an empty read list and
            // fresh metrics, copying meter number, profile, industry, unit, rate schedule and
            // color from the reading.
            ReadingSummary newReading = new ReadingSummary(reading.getMeterNumber(), "", 1, null, reading.getProfile(), new ArrayList<Read>(), new ReadingMetrics(), reading.getIndustry(), reading.getUnitOfMeasure(), reading.getRateScheduleRefType(), reading.getRateScheduleName(), reading.getColor());
            readings.add(newReading);
            currentReads = newReading.getReads();
        }

        for (Read read : reading.getReads())
        {
            boolean found = false;

            for (Read currentRead : currentReads)
            {
                // Reads are matched by equal interval, and the intervals must be non-null; a
                // matching read gets its metrics combined in place.
                if (currentRead.getInterval().equals(read.getInterval()))
                {
                    found = true;

                    currentRead.setMetrics(combineMetrics(currentRead.getMetrics(), read.getMetrics(), flow));
                    break;
                }
            }

            if (!found)
            {
                //If Total, the interval reads are left as they are
                if (!FlowDirection.TOTAL.equals(flow))
                {
                    // An unmatched read is added as the same object, not as a copy, so its metrics
                    // are replaced on the caller's Read, with forward values added as magnitudes
                    // to a fresh ReadingMetrics and reverse values subtracted from it.
                    read.setMetrics(combineMetrics(new ReadingMetrics(), read.getMetrics(), flow));
                }

                currentReads.add(read);

            }
        }
    }

    private static ReadingMetrics combineMetrics(ReadingMetrics currentMetric, ReadingMetrics additionalMetrics, FlowDirection flow)
    {
        // With a current total of 5 and an added total of -3, FORWARD gives 5 + 3 = 8 and REVERSE
        // gives 5 - 3 = 2; TOTAL, ALL and a null flow change no values.
        if (FlowDirection.FORWARD.equals(flow))
        {
            currentMetric.setAverage(currentMetric.getAverage() + Math.abs(additionalMetrics.getAverage()));
            currentMetric.setTotal(currentMetric.getTotal() + Math.abs(additionalMetrics.getTotal()));
            currentMetric.setMaximum(currentMetric.getMaximum() + Math.abs(additionalMetrics.getMaximum()));
            currentMetric.setMinimum(currentMetric.getMinimum() + Math.abs(additionalMetrics.getMinimum()));
            currentMetric.setTotalPrice(currentMetric.getTotalPrice() + Math.abs(additionalMetrics.getTotalPrice()));
        }
        else if (FlowDirection.REVERSE.equals(flow))
        {
            currentMetric.setAverage(currentMetric.getAverage() - Math.abs(additionalMetrics.getAverage()));
            currentMetric.setTotal(currentMetric.getTotal() - Math.abs(additionalMetrics.getTotal()));
            currentMetric.setMaximum(currentMetric.getMaximum() - Math.abs(additionalMetrics.getMaximum()));
            currentMetric.setMinimum(currentMetric.getMinimum() - Math.abs(additionalMetrics.getMinimum()));
            currentMetric.setTotalPrice(currentMetric.getTotalPrice() - Math.abs(additionalMetrics.getTotalPrice()));
        }
        else if (FlowDirection.NET.equals(flow))
        {
            //don't need to calculate anything, just use the additional metrics
            currentMetric = additionalMetrics;
        }

        // The edited and estimated flags are ORed together. For NET, currentMetric already points
        // at additionalMetrics, so the flags are set on that object and it is the one returned.
        currentMetric.setEdited(currentMetric.isEdited() || additionalMetrics.isEdited());
        currentMetric.setEstimated(currentMetric.isEstimated() || additionalMetrics.isEstimated());

        return currentMetric;
    }

    public ReadingSummary getSummaryByMeterAndFlow(MeterId meterId, FlowDirection flow)
    {
        if (meterId != null)
        {
            for (ReadingSummary reading : readings)
            {
                // Each summary is turned into a MeterId carrying the caller's external base id.
                // MeterId.equals compares only meter number and industry, so those two fields plus
                // the flow decide the match.
                if (meterId.equals(new MeterId(reading.getMeterNumber(), reading.getChannel(), reading.getUnitOfMeasure(), reading.getIndustry(), meterId.getExternalBaseId())))
                {
                    if (reading.getFlowDirection() != null && reading.getFlowDirection().equals(flow))
                    {
                        return reading;
                    }
                }
            }

            // With no match, a summary for this meter and flow is appended and returned, so the
            // lookup changes the list. Unlike getReadings, this method does not replace a null
            // list.
            ReadingSummary reading = new ReadingSummary(meterId.getMeterNumber(), "", meterId.getChannel(), flow, null, new ArrayList<Read>(), new ReadingMetrics(), meterId.getIndustry(), meterId.getUnitsOfMeasure(), null, null, null);

            readings.add(reading);

            return reading;
        }

        // A null meterId returns null and adds nothing.
        return null;
    }
}
