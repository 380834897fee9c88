/*
 * Holds summary figures for a set of readings (average, total, minimum, maximum, total price and
 * reading count), a map of counts per DataQualityCode and two flags, and moves them between
 * Android components as a Parcelable. The parcel constructor and writeToParcel must keep the same
 * field order, with the EnhancedParcel wrapper handling the two booleans after the numeric fields.
 * Equality and hashing use only the six numeric fields, so the map and the flags do not affect
 * them.
 */
package coop.nisc.android.core.pojo.reading;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.util.EnhancedParcel;

import java.util.HashMap;

/**
 * This class represents various reading measurements.
 */
public final class ReadingMetrics implements Parcelable {
    /**
     * Rebuilds instances through the parcel constructor; newArray only allocates an array whose
     * slots start out null.
     */
    public static final Creator<ReadingMetrics> CREATOR = new Creator<ReadingMetrics>() {
        @Override
        public ReadingMetrics createFromParcel(Parcel in) {
            return new ReadingMetrics(in);
        }

        @Override
        public ReadingMetrics[] newArray(int size) {
            return new ReadingMetrics[size];
        }
    };

    // =============================================================================================
    // Business logic
    private double average;
    private double total;
    private double minimum;
    private double maximum;
    private long numReadings;
    private double totalPrice;
    /**
     * Held by reference: the constructor and the setter store the caller's map and the getter
     * hands the same map back, so changes made through either side are shared.
     */
    private HashMap<DataQualityCode, Long> codeCounts;
    private boolean isEstimated;
    private boolean isEdited;


    // =============================================================================================
    // Data handling
    public ReadingMetrics(double average, double total, double minimum, double maximum,
                          double totalPrice, long numReadings, HashMap<DataQualityCode, Long> codeCounts,
                          boolean isEstimated, boolean isEdited) {
        this.average = average;
        this.total = total;
        this.minimum = minimum;
        this.maximum = maximum;
        this.totalPrice = totalPrice;
        this.numReadings = numReadings;
        this.codeCounts = codeCounts;
        this.isEstimated = isEstimated;
        this.isEdited = isEdited;
    }

    /**
     * Leaves every number at zero, both flags false and codeCounts null.
     */
    public ReadingMetrics() {
    }

    /**
     * Reads five doubles, one long and two booleans in exactly the order writeToParcel writes
     * them; codeCounts is not part of the parcel, so it stays null here.
     */
    public ReadingMetrics(Parcel in) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(in);
        average = in.readDouble();
        total = in.readDouble();
        minimum = in.readDouble();
        maximum = in.readDouble();
        totalPrice = in.readDouble();
        numReadings = in.readLong();
        isEstimated = enhancedParcel.readBoolean();
        isEdited = enhancedParcel.readBoolean();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes average, total, minimum, maximum, totalPrice, numReadings, isEstimated and
        // isEdited in that order; any change here needs the same change in the parcel constructor,
        // since the parcel carries no field names.
        EnhancedParcel enhancedParcel = new EnhancedParcel(dest);
        dest.writeDouble(average);
        dest.writeDouble(total);
        dest.writeDouble(minimum);
        dest.writeDouble(maximum);
        dest.writeDouble(totalPrice);
        dest.writeLong(numReadings);
        enhancedParcel.writeBoolean(isEstimated);
        enhancedParcel.writeBoolean(isEdited);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // =============================================================================================
    // Getter/setters
    public double getAverage() {
        return average;
    }

    public double getTotal() {
        return total;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public long getNumReadings() {
        return numReadings;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setNumReadings(long numReadings) {
        this.numReadings = numReadings;
    }

    public HashMap<DataQualityCode, Long> getCodeCounts() {
        return codeCounts;
    }

    public void setCodeCounts(HashMap<DataQualityCode, Long> codeCounts) {
        this.codeCounts = codeCounts;
    }

    public boolean isEstimated() {
        return isEstimated;
    }

    public void setEstimated(boolean estimated) {
        isEstimated = estimated;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    /**
     * True when either flag is set; for example, estimated false and edited true gives true.
     */
    public boolean isEstimatedOrEdited() {
        return isEstimated || isEdited;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ReadingMetrics that = (ReadingMetrics) obj;

        // Doubles are compared with != and ==, so each value must match exactly; codeCounts and
        // both flags are left out of the comparison.
        if (numReadings != that.numReadings) return false;
        if (average != that.average) return false;
        if (maximum != that.maximum) return false;
        if (minimum != that.minimum) return false;
        if (total != that.total) return false;
        return totalPrice == that.totalPrice;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the usual multiply-by-31 combination over the same six fields that equals compares.
        result = Double.valueOf(average).hashCode();
        result = 31 * result + Double.valueOf(total).hashCode();
        result = 31 * result + Double.valueOf(minimum).hashCode();
        result = 31 * result + Double.valueOf(maximum).hashCode();
        result = 31 * result + Double.valueOf(totalPrice).hashCode();
        // Folds the long into an int by xoring its high and low 32 bits; for numReadings of 2^32 +
        // 5 this gives 1 ^ 5 = 4.
        result = 31 * result + (int) (numReadings ^ (numReadings >>> 32));
        return result;
    }
}
