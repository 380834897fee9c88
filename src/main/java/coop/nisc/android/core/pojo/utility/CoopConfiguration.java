package coop.nisc.android.core.pojo.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chosen provider's configuration: its name, its addresses and its settings. Java, so that
 * Kotlin callers may use both getSettings() and .settings.
 */
public class CoopConfiguration implements Parcelable
{
    private String name;
    private List<CoopAddress> addressList;
    private CoopSettings settings = new CoopSettings();
    private Map<String, String> versions = new HashMap<>();

    public CoopConfiguration()
    {
    }

    protected CoopConfiguration(Parcel in)
    {
        // Same order as writeToParcel.
        name = in.readString();
        addressList = in.createTypedArrayList(CoopAddress.CREATOR);
        settings = in.readParcelable(CoopSettings.class.getClassLoader());
        in.readMap(versions, String.class.getClassLoader());
    }

    public static final Creator<CoopConfiguration> CREATOR = new Creator<CoopConfiguration>()
    {
        @Override
        public CoopConfiguration createFromParcel(Parcel in)
        {
            return new CoopConfiguration(in);
        }

        @Override
        public CoopConfiguration[] newArray(int size)
        {
            return new CoopConfiguration[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeTypedList(addressList);
        dest.writeParcelable(settings, flags);
        dest.writeMap(versions);
    }

    public String getName()
    {
        return name;
    }

    /**
     * May be null when the provider lists no addresses.
     */
    public List<CoopAddress> getAddressList()
    {
        return addressList;
    }

    /**
     * The provider's version of each component, e.g. "CONSUMER" to "5.4.0".
     */
    public Map<String, String> getVersions()
    {
        return versions;
    }

    public CoopSettings getSettings()
    {
        return settings;
    }
}
