/*
 * Holds one weather observation: a long timestamp and four Double measurements, any of which may
 * be null. CREATOR reads a Parcel back into the five-argument constructor in the order
 * writeToParcel writes it: timestamp first, then temperature, wind speed, wind direction and dew
 * point through EnhancedParcel's nullable-double calls.
 */
package coop.nisc.android.core.pojo.weather;

import android.os.Parcel;
import android.os.Parcelable;

import coop.nisc.android.core.util.EnhancedParcel;

public class WeatherReading implements Parcelable {
    private long dateTime;
    private Double temperature;
    private Double windSpeed;
    private Double windDirection;
    private Double dewPoint;

    public WeatherReading(long dateTime, Double temperature, Double windSpeed, Double windDirection, Double dewPoint) {
        this.dateTime = dateTime;
        this.temperature = temperature;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.dewPoint = dewPoint;
    }

    /**
     * Leaves dateTime at 0 and all four measurements null.
     */
    public WeatherReading(){}

    /**
     * Sets only the temperature; dateTime stays 0 and the other three measurements stay null.
     */
    public WeatherReading(Double temperature){
        this.temperature = temperature;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public Double getTemperature() {
        return temperature;
    }

    /**
     * Takes a primitive double, so none of the setters can put null back; only the constructors
     * leave a measurement null.
     */
    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public Double getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    public Double getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads into locals first so the order is visible before the constructor call; it must match
     * writeToParcel exactly.
     */
    public static final Parcelable.Creator<WeatherReading> CREATOR = new Parcelable.Creator<WeatherReading>() {
        @Override
        public WeatherReading createFromParcel(Parcel in) {
            EnhancedParcel enhancedParcel = new EnhancedParcel(in);
            long dateTime = in.readLong();
            Double temperature = enhancedParcel.readNullableDouble();
            Double windSpeed = enhancedParcel.readNullableDouble();
            Double windDirection = enhancedParcel.readNullableDouble();
            Double dewPoint = enhancedParcel.readNullableDouble();

            return new WeatherReading(dateTime, temperature, windSpeed, windDirection, dewPoint);
        }

        @Override
        public WeatherReading[] newArray(int size) {
            return new WeatherReading[size];
        }
    };

    /**
     * dateTime is written directly as a long, since it cannot be null. The four Double fields use
     * the nullable-double calls that pair with the reads in CREATOR.
     */
    public void writeToParcel(Parcel out, int flags) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(out);
        out.writeLong(dateTime);
        enhancedParcel.writeNullableDouble(temperature);
        enhancedParcel.writeNullableDouble(windSpeed);
        enhancedParcel.writeNullableDouble(windDirection);
        enhancedParcel.writeNullableDouble(dewPoint);
    }
}
