/*
 * Names the two kinds of terms and conditions and moves a constant through a Parcel as its name
 * string.
 */
package coop.nisc.android.core.pojo.terms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which terms and conditions a TermsAndConditionsSettings holds; parcelled by name.
 */
public enum TermsAndConditionsTypes implements Parcelable {
    REGISTRATION,
    PAYMENT;

    public static final Creator<TermsAndConditionsTypes> CREATOR = new Creator<TermsAndConditionsTypes>() {
        @Override
        public TermsAndConditionsTypes createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for a name that no constant carries.
            return valueOf(in.readString());
        }

        @Override
        public TermsAndConditionsTypes[] newArray(int size) {
            return new TermsAndConditionsTypes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name alone is written, so renaming a constant stops parcels written under the
        // earlier name from being read.
        dest.writeString(name());
    }
}
