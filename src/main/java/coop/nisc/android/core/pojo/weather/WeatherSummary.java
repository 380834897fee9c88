/*
 * Summarizes temperatures for a zip code, time range and view type: average, low and high values,
 * a celsius flag and a map of TemperatureSummary entries ordered by Long key. Each summary is
 * built from a Builder, which takes the four identifying values up front and the temperature
 * values through chained setters. The fields are final, but the TreeMap is shared by reference.
 * CREATOR and writeToParcel pass the values through a Parcel in one fixed sequence: map, zip code,
 * start, end, view type, then average, high, low and the celsius flag.
 */
package coop.nisc.android.core.pojo.weather;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.graph.view.ViewType;
import coop.nisc.android.core.util.EnhancedParcel;

import java.util.TreeMap;

public class WeatherSummary implements Parcelable{
    private final boolean isCelsius;
    private final Double avgTemp;
    private final Double lowTemp;
    private final Double highTemp;

    /**
     * The Long keys keep the TreeMap in ascending key order. The constructor stores the builder's
     * map reference, so later changes through that map also show here.
     */
    private final TreeMap<Long, TemperatureSummary> temperatureSummaries;

    private final String zipCode;
    private final long startTime;
    private final long endTime;
    private final ViewType viewType;

    /**
     * Copies each builder value as is. Optional values never set on the builder arrive as null,
     * and isCelsius arrives as false.
     */
    WeatherSummary(Builder builder) {
        zipCode = builder.zipCode;
        startTime = builder.startTime;
        endTime = builder.endTime;
        viewType = builder.viewType;

        isCelsius = builder.isCelsius;
        avgTemp = builder.avgTemp;
        lowTemp = builder.lowTemp;
        highTemp = builder.highTemp;
        temperatureSummaries = builder.temperatureSummaries;
    }

    public Double getAvgTemp() {
        return avgTemp;
    }

    public long getEndTime() {
        return endTime;
    }

    public Double getHighTemp() {
        return highTemp;
    }

    public boolean isCelsius() {
        return isCelsius;
    }

    public Double getLowTemp() {
        return lowTemp;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the stored map itself, so callers who change it change this summary's contents.
     */
    public TreeMap<Long, TemperatureSummary> getTemperatureSummaries() { return temperatureSummaries; }

    public String getZipCode() { return zipCode; }

    public ViewType getViewType() { return viewType; }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WeatherSummary> CREATOR = new Parcelable.Creator<WeatherSummary>() {
        // The map is read first because writeToParcel writes it first.
        @SuppressWarnings("unchecked")
        @Override
        public WeatherSummary createFromParcel(Parcel in) {
            EnhancedParcel enhancedParcel = new EnhancedParcel(in);

            TreeMap<Long, TemperatureSummary> treeMap = new TreeMap<>();
            // Passes TemperatureSummary's class loader so the map's values can be recreated.
            in.readMap(treeMap, TemperatureSummary.class.getClassLoader());

            // Java evaluates arguments left to right, so zip code, start, end and view type are
            // read in write order. The chained calls then read average, high and low before the
            // flag. Reordering either the arguments or the calls would put stored values into the
            // wrong fields.
            return new WeatherSummary.Builder(in.readString(), in.readLong(), in.readLong(), in.readParcelable(ViewType.class.getClassLoader()))
                    .avgTemp(enhancedParcel.readNullableDouble())
                    .highTemp(enhancedParcel.readNullableDouble())
                    .lowTemp(enhancedParcel.readNullableDouble())
                    .isCelsius(enhancedParcel.readBoolean())
                    .temperatureSummaries(treeMap)
                    .build();
        }

        @Override
        public WeatherSummary[] newArray(int size) {
            return new WeatherSummary[size];
        }
    };

    /**
     * This order is the contract with createFromParcel. highTemp is written before lowTemp, which
     * differs from the order the fields are declared in.
     */
    public void writeToParcel(Parcel out, int flags) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(out);

        out.writeMap(temperatureSummaries);

        out.writeString(zipCode);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeParcelable(viewType, flags);

        enhancedParcel.writeNullableDouble(avgTemp);
        enhancedParcel.writeNullableDouble(highTemp);
        enhancedParcel.writeNullableDouble(lowTemp);
        enhancedParcel.writeBoolean(isCelsius);
    }

    /**
     * The identifying values are final constructor arguments, and everything else is an optional
     * chained setter; build may be called with none of those setters used.
     */
    public static class Builder {
        final String zipCode;
        final long startTime;
        final long endTime;
        final ViewType viewType;

        boolean isCelsius;
        Double avgTemp;
        Double lowTemp;
        Double highTemp;

        TreeMap<Long, TemperatureSummary> temperatureSummaries;

        public Builder(String zipCode, long startTime, long endTime, ViewType viewType) {
            this.zipCode = zipCode;
            this.startTime = startTime;
            this.endTime = endTime;
            this.viewType = viewType;
        }

        public Builder isCelsius(boolean isCelsius) {
            this.isCelsius = isCelsius;
            return this;
        }

        public Builder avgTemp(Double avgTemp) {
            this.avgTemp = avgTemp;
            return this;
        }

        public Builder lowTemp(Double lowTemp){
            this.lowTemp = lowTemp;
            return this;
        }

        public Builder highTemp(Double highTemp){
            this.highTemp = highTemp;
            return this;
        }

        public Builder temperatureSummaries(TreeMap<Long, TemperatureSummary> temperatureSummaries) {
            this.temperatureSummaries = temperatureSummaries;
            return this;
        }

        /**
         * The new summary keeps the builder's map reference, so several summaries built from one
         * builder share one map.
         */
        public WeatherSummary build() {
            return new WeatherSummary(this);
        }
    }

}
