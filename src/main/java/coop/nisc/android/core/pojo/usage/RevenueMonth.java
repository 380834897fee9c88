/*
 * Represents one calendar month of a year, keeping the 1-based month number, the year and a short
 * month name taken from the default locale's DateFormatSymbols. It can be built from a timestamp
 * through a Calendar the caller supplies, which sets the time zone and is changed in place. It can
 * also be turned back into the timestamp for the start of that month. As a Parcelable it writes
 * year, name and month number, in that order.
 */
package coop.nisc.android.core.pojo.usage;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.util.UtilDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public final class RevenueMonth implements Parcelable {
    public static final Creator<RevenueMonth> CREATOR = new Creator<RevenueMonth>() {
        @Override
        public RevenueMonth createFromParcel(Parcel in) {
            return new RevenueMonth(in);
        }

        @Override
        public RevenueMonth[] newArray(int size) {
            return new RevenueMonth[size];
        }
    };
    private String month;
    private int monthInt;
    private int year;

    // =============================================================================================
    // Business logic
    public RevenueMonth() {
    }

    /**
     * The caller's calendar is left set to the given timestamp after this runs.
     */
    public RevenueMonth(long timestamp, Calendar calendar) {
        calendar.setTimeInMillis(timestamp); // Apply the provided time

        // Calendar.MONTH counts from zero, so a March date gives 2 and monthInt becomes 3.
        monthInt = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);

        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        try {
            // Short month names are indexed from zero, so monthInt 3 reads index 2, the locale's
            // short name for March.
            month = dateFormatSymbols.getShortMonths()[monthInt - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Guard we don't crash if getShortMonths() gives us a funny value
            month = "";
        }
    }


    // =============================================================================================
    // Data handling
    RevenueMonth(Parcel in) {
        // Reads in the same order writeToParcel writes: year, month name, then month number.
        year = in.readInt();
        month = in.readString();
        monthInt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeString(month);
        dest.writeInt(monthInt);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    // =============================================================================================
    // Getter/setters
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getMonthInt() {
        return monthInt;
    }

    public void setMonthInt(int monthInt) {
        this.monthInt = monthInt;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long asTimestamp(Calendar calendar) {
        // Set the calendar month/year accordingly
        // - Note we use the very beginning of the month mostly to reference this month as a whole
        calendar.set(Calendar.MONTH, monthInt - 1);
        calendar.set(Calendar.YEAR, year);

        return UtilDate.getMonthBegin(calendar)
                .getTimeInMillis();
    }
}
