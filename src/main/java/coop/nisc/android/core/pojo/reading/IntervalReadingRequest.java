/*
 * Holds an immutable request for interval readings that is carried between components as a
 * Parcelable and compared field by field. writeToParcel and CREATOR share one order: the two
 * strings, the MeterId parcelable, the two longs, then the view type and unit as enum names. A
 * null enum is written as a null string. equals and hashCode use the same seven fields, so two
 * requests built from equal values work as the same map key.
 */
package coop.nisc.android.core.pojo.reading;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.pojo.meter.MeterId;

import java.util.Objects;

/**
 * Asks for the interval readings of one service location (and optionally one meter) between two
 * times, in one view and unit. Equality compares every field, so it can key the graph cache.
 */
public final class IntervalReadingRequest implements Parcelable, UsageRequest
{
    private final String accountNumber;
    private final String serviceLocationNumber;
    private final MeterId meterId;
    private final long startDate;
    private final long endDate;
    private final ViewTypes viewType;
    private final UnitsOfMeasure unitsOfMeasure;

    /**
     * No argument is checked, and any field may be null except the two primitive dates.
     */
    public IntervalReadingRequest(String accountNumber, String serviceLocationNumber, MeterId meterId, long startDate,
                                  long endDate, ViewTypes viewType, UnitsOfMeasure unitsOfMeasure)
    {
        this.accountNumber = accountNumber;
        this.serviceLocationNumber = serviceLocationNumber;
        this.meterId = meterId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.viewType = viewType;
        this.unitsOfMeasure = unitsOfMeasure;
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public String getServiceLocationNumber()
    {
        return serviceLocationNumber;
    }

    public MeterId getMeterId()
    {
        return meterId;
    }

    public long getStartDate()
    {
        return startDate;
    }

    public long getEndDate()
    {
        return endDate;
    }

    public ViewTypes getViewType()
    {
        return viewType;
    }

    public UnitsOfMeasure getUnitsOfMeasure()
    {
        return unitsOfMeasure;
    }

    public static final Creator<IntervalReadingRequest> CREATOR = new Creator<IntervalReadingRequest>()
    {
        @Override
        public IntervalReadingRequest createFromParcel(Parcel in)
        {
            // Same order as writeToParcel.
            String accountNumber = in.readString();
            String serviceLocationNumber = in.readString();
            // readParcelable needs a class loader to rebuild MeterId. A null meterId written by
            // writeParcelable comes back as null.
            MeterId meterId = in.readParcelable(MeterId.class.getClassLoader());
            long startDate = in.readLong();
            long endDate = in.readLong();
            // Both enums are read as names and rebuilt with valueOf. A name missing from ViewTypes
            // or UnitsOfMeasure makes valueOf throw IllegalArgumentException.
            String viewType = in.readString();
            String unitsOfMeasure = in.readString();
            return new IntervalReadingRequest(accountNumber, serviceLocationNumber, meterId, startDate, endDate,
                                              viewType == null ? null : ViewTypes.valueOf(viewType),
                                              unitsOfMeasure == null ? null : UnitsOfMeasure.valueOf(unitsOfMeasure));
        }

        @Override
        public IntervalReadingRequest[] newArray(int size)
        {
            return new IntervalReadingRequest[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(accountNumber);
        dest.writeString(serviceLocationNumber);
        // writeParcelable stores MeterId's class name before its contents, so readParcelable can
        // find its CREATOR.
        dest.writeParcelable(meterId, flags);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        // Names are written rather than ordinals, so reordering enum constants does not change
        // what is read back; null stays null.
        dest.writeString(viewType == null ? null : viewType.name());
        dest.writeString(unitsOfMeasure == null ? null : unitsOfMeasure.name());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof IntervalReadingRequest))
        {
            return false;
        }

        IntervalReadingRequest that = (IntervalReadingRequest) o;

        // The dates compare as primitives and the enums by identity, which is equality for enum
        // constants. The remaining fields use null-safe Objects.equals.
        return startDate == that.startDate
                && endDate == that.endDate
                && Objects.equals(accountNumber, that.accountNumber)
                && Objects.equals(serviceLocationNumber, that.serviceLocationNumber)
                && Objects.equals(meterId, that.meterId)
                && viewType == that.viewType
                && unitsOfMeasure == that.unitsOfMeasure;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same seven fields that equals compares, so equal requests always get equal
        // hash codes; the longs are boxed for Objects.hash.
        return Objects.hash(accountNumber, serviceLocationNumber, meterId, startDate, endDate, viewType, unitsOfMeasure);
    }
}
