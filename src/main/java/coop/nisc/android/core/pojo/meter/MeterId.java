/*
 * Identifies a meter by number, channel, units of measure, industry and an external base id, and
 * can travel in a Parcel. Equality and hashing look only at the meter number and industry, so ids
 * that differ only in channel, units or external base id count as the same meter.
 */
package coop.nisc.android.core.pojo.meter;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.pojo.reading.Industry;
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure;
import coop.nisc.android.core.util.EnhancedParcel;
import coop.nisc.android.core.util.UtilString;

public final class MeterId implements Parcelable
{
    final String meterNumber;
    final Integer channel;
    final UnitsOfMeasure unitsOfMeasure;
    final Industry industry;
    final String externalBaseId;

    public MeterId(String meterNumber, Integer channel, UnitsOfMeasure unitsOfMeasure, Industry industry, String externalBaseId)
    {
        this.meterNumber = meterNumber;
        this.channel = channel;
        this.unitsOfMeasure = unitsOfMeasure;
        this.industry = industry;
        this.externalBaseId = externalBaseId;
    }

    public String getMeterNumber()
    {
        return meterNumber;
    }

    public Integer getChannel()
    {
        return channel;
    }

    public static final Creator<MeterId> CREATOR = new Creator<MeterId>()
    {
        @Override
        public MeterId createFromParcel(Parcel input)
        {
            EnhancedParcel parcel = new EnhancedParcel(input);

            // Java evaluates the arguments left to right, so the fields are read in the order
            // writeToParcel writes them: number, channel, units, industry, external base id.
            return new MeterId(input.readString(), input.readInt(), parcel.readEnum(UnitsOfMeasure.class), parcel.readEnum(Industry.class), input.readString());
        }

        @Override
        public MeterId[] newArray(int size)
        {
            return new MeterId[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        EnhancedParcel parcel = new EnhancedParcel(dest);

        dest.writeString(meterNumber);
        // writeInt unboxes channel, so a null channel throws NullPointerException here; a channel
        // read back from a Parcel is therefore never null.
        dest.writeInt(channel);
        parcel.writeEnum(unitsOfMeasure);
        parcel.writeEnum(industry);
        dest.writeString(externalBaseId);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof MeterId))
        {
            return false;
        }

        MeterId id = (MeterId) o;

        // Meter number goes through UtilString.equals and industry through enum equality, with a
        // null industry equal only to null; channel, units and external base id are ignored.
        return UtilString.equals(meterNumber, id.meterNumber)
                && (industry == null ? id.industry == null : industry.equals(id.industry));
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields as equals so that equal ids hash alike: 31 plus the meter
        // number hash, times 31, plus the industry hash, using 0 for either one when it is null.
        int result = 31 + (meterNumber != null ? meterNumber.hashCode() : 0);
        result = 31 * result + (industry != null ? industry.hashCode() : 0);
        return result;
    }

    public UnitsOfMeasure getUnitsOfMeasure()
    {
        return unitsOfMeasure;
    }

    public Industry getIndustry()
    {
        return industry;
    }

    public String getExternalBaseId()
    {
        return externalBaseId;
    }

    @Override
    public String toString()
    {
        // Returns the bare meter number, which is null when the id was built without one.
        return meterNumber;
    }
}
