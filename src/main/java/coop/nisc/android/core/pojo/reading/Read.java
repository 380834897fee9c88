/*
 * Holds one read: a time interval, a flag for whether it has intervals, its metrics and an
 * optional revenue month, and can travel in a Parcel. Equality and hashing use the interval, the
 * flag and the metrics but not the revenue month, and getReadComparator orders reads by the start
 * and then the end of their intervals.
 */
package coop.nisc.android.core.pojo.reading;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.pojo.usage.RevenueMonth;
import coop.nisc.android.core.util.EnhancedParcel;

import java.util.Comparator;

public final class Read implements Parcelable
{
    private Interval interval;
    private boolean hasIntervals;
    private ReadingMetrics metrics;
    private RevenueMonth revenueMonth;

    public Read(Interval interval, boolean hasIntervals, ReadingMetrics metrics, RevenueMonth revenueMonth)
    {
        this.interval = interval;
        this.hasIntervals = hasIntervals;
        this.metrics = metrics;
        this.revenueMonth = revenueMonth;
    }

    public Read()
    {
        // The empty read spans interval (0, 0) with fresh metrics; hasIntervals stays false and
        // revenueMonth stays null.
        interval = new Interval(0, 0);
        metrics = new ReadingMetrics();
    }

    public Read(Parcel input)
    {
        // Fields are read in the order writeToParcel writes them: interval, the flag through
        // EnhancedParcel, metrics, then revenue month. Each Parcelable is loaded with its own
        // class's loader.
        EnhancedParcel parcel = new EnhancedParcel(input);

        interval = input.readParcelable(Interval.class.getClassLoader());

        hasIntervals = parcel.readBoolean();

        metrics = input.readParcelable(ReadingMetrics.class.getClassLoader());

        revenueMonth = input.readParcelable(RevenueMonth.class.getClassLoader());
    }

    public static final Creator<Read> CREATOR = new Creator<Read>()
    {
        @Override
        public Read createFromParcel(Parcel input)
        {
            return new Read(input);
        }

        @Override
        public Read[] newArray(int size)
        {
            return new Read[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        EnhancedParcel parcel = new EnhancedParcel(dest);

        dest.writeParcelable(interval, flags);

        parcel.writeBoolean(hasIntervals);

        dest.writeParcelable(metrics, flags);

        dest.writeParcelable(revenueMonth, flags);
    }

    public Interval getInterval()
    {
        return interval;
    }

    public ReadingMetrics getMetrics()
    {
        return metrics;
    }

    public RevenueMonth getRevenueMonth()
    {
        return revenueMonth;
    }

    public boolean hasIntervals()
    {
        return hasIntervals;
    }

    public void setHasIntervals(boolean hasIntervals)
    {
        this.hasIntervals = hasIntervals;
    }

    public void setInterval(Interval interval)
    {
        this.interval = interval;
    }

    /**
     * Stores the reference without copying; MeterLocationReadingSummary.addReading uses this to
     * swap in combined metrics.
     */
    public void setMetrics(ReadingMetrics metrics)
    {
        this.metrics = metrics;
    }

    public void setRevenueMonth(RevenueMonth revenueMonth)
    {
        this.revenueMonth = revenueMonth;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        Read read = (Read) o;

        // The revenue month is not compared, so two reads that differ only there are equal.
        if (hasIntervals != read.hasIntervals)
        {
            return false;
        }

        if (interval != null ? !interval.equals(read.interval) : read.interval != null)
        {
            return false;
        }

        if (metrics != null ? !metrics.equals(read.metrics) : read.metrics != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields as equals: (intervalHash * 31 + flag) * 31 + metricsHash,
        // with flag 1 for true and 0 for any null part. The setters change these fields, so a Read
        // held in a hashed collection should not be changed.
        int result = interval != null ? interval.hashCode() : 0;
        result = 31 * result + (hasIntervals ? 1 : 0);
        result = 31 * result + (metrics != null ? metrics.hashCode() : 0);
        return result;
    }

    /**
     * Orders by interval start, then by interval end; equal start and end compare as 0. Intervals
     * must be non-null. With sortDescending true the multiplier is -1, so the later start comes
     * first: starts 200 and 100 sort as 200, 100. With false they sort as 100, 200.
     */
    public static Comparator<Read> getReadComparator(boolean sortDescending)
    {
        final int multiplier = sortDescending ? -1 : 1;

        return new Comparator<Read>()
        {
            @Override
            public int compare(Read readOne, Read readTwo)
            {
                // The result is always -1, 0 or 1, because it comes only from the multiplier, its
                // negation or 0.
                if (readOne.getInterval().getStart() == readTwo.getInterval().getStart())
                {
                    if(readOne.getInterval().getEnd() == readTwo.getInterval().getEnd())
                    {
                        return 0;
                    }
                    else
                    {
                        // With equal starts, the end decides: for ascending order, ends 300 and
                        // 200 return 1, so 300 sorts after 200; for descending order, 300 comes
                        // first.
                        return readOne.getInterval().getEnd() > readTwo.getInterval().getEnd() ? multiplier : -multiplier;

                    }
                }
                else
                {
                    return readOne.getInterval().getStart() > readTwo.getInterval().getStart() ? multiplier : -multiplier;
                }
            }
        };
    }
}
