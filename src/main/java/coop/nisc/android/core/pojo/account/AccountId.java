/*
 * Wraps a nullable boxed account number, parcels it as a single long and compares instances by
 * that number. A null number is written as 0, so it comes back from a parcel as 0 and not as null.
 */
package coop.nisc.android.core.pojo.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An account's number. The getter returns a boxed Long, so Java callers can call toString() on it.
 */
public final class AccountId implements Parcelable
{
    private Long acctNbr;

    public AccountId()
    {
        // The no-argument form starts at 0, not null.
        this(0L);
    }

    public AccountId(Long acctNbr)
    {
        this.acctNbr = acctNbr;
    }

    public Long getAcctNbr()
    {
        return acctNbr;
    }

    public static final Creator<AccountId> CREATOR = new Creator<AccountId>()
    {
        @Override
        public AccountId createFromParcel(Parcel in)
        {
            return new AccountId(in.readLong());
        }

        @Override
        public AccountId[] newArray(int size)
        {
            return new AccountId[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(acctNbr == null ? 0L : acctNbr);
    }

    @Override
    public boolean equals(Object o)
    {
        // Two null numbers are equal, and hashCode agrees by giving the same hash for null through
        // Objects.hashCode.
        return this == o || (o instanceof AccountId && Objects.equals(acctNbr, ((AccountId) o).acctNbr));
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(acctNbr);
    }
}
