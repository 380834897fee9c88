/*
 * Holds the reads and display data of one meter channel. It parcels them through a package-private
 * Parcel constructor that reads fields in exactly the order writeToParcel writes them.
 * FlowDirection and Industry travel as names and are rebuilt with valueOf, while the unit goes
 * through UnitsOfMeasure.safeValueOf. getReads hands out the live list, so reads that callers add
 * are included in the next writeToParcel. equals compares all twelve fields, and hashCode uses six
 * of them.
 */
package coop.nisc.android.core.pojo.reading;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The reads of one meter channel in one flow direction (and, for time-of-use, one rate schedule).
 */
public final class ReadingSummary implements Parcelable
{
    private String meterNumber;
    private String label;
    private Integer channel;
    private FlowDirection flowDirection;
    private PresentmentProfile profile;
    private List<Read> reads;
    private ReadingMetrics metrics;
    private Industry industry;
    private UnitsOfMeasure unitOfMeasure;
    private String rateScheduleRefType;
    private String rateScheduleName;
    private String color;

    /**
     * Stores the given list itself and copies nothing, so later changes to that list show through
     * getReads.
     */
    public ReadingSummary(String meterNumber, String label, Integer channel, FlowDirection flowDirection,
                          PresentmentProfile profile, List<Read> reads, ReadingMetrics metrics, Industry industry,
                          UnitsOfMeasure unitOfMeasure, String rateScheduleRefType, String rateScheduleName, String color)
    {
        this.meterNumber = meterNumber;
        this.label = label;
        this.channel = channel;
        this.flowDirection = flowDirection;
        this.profile = profile;
        this.reads = reads;
        this.metrics = metrics;
        this.industry = industry;
        this.unitOfMeasure = unitOfMeasure;
        this.rateScheduleRefType = rateScheduleRefType;
        this.rateScheduleName = rateScheduleName;
        this.color = color;
    }

    ReadingSummary(Parcel in)
    {
        // Same order as writeToParcel.
        meterNumber = in.readString();
        label = in.readString();
        // channel is a boxed Integer written with writeValue, so a null channel round-trips as
        // null.
        channel = (Integer) in.readValue(Integer.class.getClassLoader());
        String flow = in.readString();
        // A null name means no direction; a name not in FlowDirection makes valueOf throw
        // IllegalArgumentException.
        flowDirection = flow == null ? null : FlowDirection.valueOf(flow);
        profile = in.readParcelable(PresentmentProfile.class.getClassLoader());
        // A new non-null list is created here for readTypedList to fill with Read.CREATOR.
        // writeToParcel writes through getReads, so a size is always present to read.
        reads = new ArrayList<Read>();
        in.readTypedList(reads, Read.CREATOR);
        metrics = in.readParcelable(ReadingMetrics.class.getClassLoader());
        String ind = in.readString();
        industry = ind == null ? null : Industry.valueOf(ind);
        // Unlike the two enums above, the unit goes through UnitsOfMeasure.safeValueOf, which
        // receives the read string as is, possibly null.
        unitOfMeasure = UnitsOfMeasure.safeValueOf(in.readString());
        rateScheduleRefType = in.readString();
        rateScheduleName = in.readString();
        color = in.readString();
    }

    public static final Creator<ReadingSummary> CREATOR = new Creator<ReadingSummary>()
    {
        @Override
        public ReadingSummary createFromParcel(Parcel in)
        {
            return new ReadingSummary(in);
        }

        @Override
        public ReadingSummary[] newArray(int size)
        {
            return new ReadingSummary[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(meterNumber);
        dest.writeString(label);
        dest.writeValue(channel);
        dest.writeString(flowDirection == null ? null : flowDirection.name());
        dest.writeParcelable(profile, flags);
        // Goes through getReads, so a null field becomes an empty list before writing. The length
        // prefix tells readTypedList how many reads follow.
        dest.writeTypedList(getReads());
        // writeParcelable stores the class name with ReadingMetrics and PresentmentProfile, and a
        // null value comes back null.
        dest.writeParcelable(metrics, flags);
        dest.writeString(industry == null ? null : industry.name());
        dest.writeString(unitOfMeasure == null ? null : unitOfMeasure.name());
        dest.writeString(rateScheduleRefType);
        dest.writeString(rateScheduleName);
        dest.writeString(color);
    }

    public String getMeterNumber()
    {
        return meterNumber;
    }

    public Integer getChannel()
    {
        return channel;
    }

    public FlowDirection getFlowDirection()
    {
        return flowDirection;
    }

    public PresentmentProfile getProfile()
    {
        return profile;
    }

    /**
     * The list itself, so callers may add reads to it.
     */
    public List<Read> getReads()
    {
        // Replaces a null list with an empty one and keeps it. The getter therefore never returns
        // null, and later calls return the same instance.
        if (reads == null)
        {
            reads = new ArrayList<Read>();
        }
        return reads;
    }

    public Industry getIndustry()
    {
        return industry;
    }

    public UnitsOfMeasure getUnitOfMeasure()
    {
        return unitOfMeasure;
    }

    public String getRateScheduleRefType()
    {
        return rateScheduleRefType;
    }

    public String getRateScheduleName()
    {
        return rateScheduleName;
    }

    public String getColor()
    {
        return color;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof ReadingSummary))
        {
            return false;
        }

        ReadingSummary that = (ReadingSummary) o;

        // reads compares by List.equals, element by element in order, so the result depends on
        // Read.equals.
        return Objects.equals(meterNumber, that.meterNumber)
                && Objects.equals(label, that.label)
                && Objects.equals(channel, that.channel)
                && flowDirection == that.flowDirection
                && Objects.equals(profile, that.profile)
                && Objects.equals(reads, that.reads)
                && Objects.equals(metrics, that.metrics)
                && industry == that.industry
                && unitOfMeasure == that.unitOfMeasure
                && Objects.equals(rateScheduleRefType, that.rateScheduleRefType)
                && Objects.equals(rateScheduleName, that.rateScheduleName)
                && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode()
    {
        // Hashes six of the twelve fields. Objects that are equal agree on all six, so they share
        // a hash code. Summaries that differ only in label, profile, reads, metrics, schedule name
        // or color get the same hash.
        return Objects.hash(meterNumber, channel, flowDirection, industry, unitOfMeasure, rateScheduleRefType);
    }
}
