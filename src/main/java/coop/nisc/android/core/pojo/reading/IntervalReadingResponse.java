/*
 * Pairs an interval reading request with the exception it produced, if there was one, and carries
 * both through a Parcel. The exception is written first as a Serializable, then the request as a
 * Parcelable.
 */
package coop.nisc.android.core.pojo.reading;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntervalReadingResponse implements Parcelable
{
    private IntervalReadingRequest mRequest;
    private Exception mException;

    public IntervalReadingResponse(IntervalReadingRequest request, Exception exception)
    {
        mRequest = request;
        mException = exception;
    }

    public IntervalReadingResponse(Parcel in)
    {
        // Reads in the same order writeToParcel writes, exception before request, so changing the
        // order on only one side breaks unparceling. The request is loaded with
        // IntervalReadingRequest's class loader.
        this.mException = (Exception) in.readSerializable();
        this.mRequest = in.readParcelable(IntervalReadingRequest.class.getClassLoader());
    }

    public static final Creator<IntervalReadingResponse> CREATOR = new Creator<IntervalReadingResponse>()
    {
        @Override
        public IntervalReadingResponse createFromParcel(Parcel in)
        {
            return new IntervalReadingResponse(in);
        }

        @Override
        public IntervalReadingResponse[] newArray(int size)
        {
            return new IntervalReadingResponse[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this.mException);
        dest.writeParcelable(this.mRequest, flags);
    }

    public IntervalReadingRequest getRequest()
    {
        return mRequest;
    }

    public Exception getException()
    {
        return mException;
    }
}
