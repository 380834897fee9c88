package coop.nisc.android.core.util;

import android.os.Parcel;

/**
 * Adds booleans, nullable boxed numbers and enums to a Parcel. Each nullable value is written as
 * a presence flag followed by the value, and an enum as its name (null for a null enum), so every
 * read must mirror its write.
 */
public final class EnhancedParcel
{
    private final Parcel parcel;

    public EnhancedParcel(Parcel parcel)
    {
        this.parcel = parcel;
    }

    public boolean readBoolean()
    {
        return parcel.readInt() != 0;
    }

    public void writeBoolean(boolean value)
    {
        parcel.writeInt(value ? 1 : 0);
    }

    public Boolean readNullableBoolean()
    {
        return readBoolean() ? readBoolean() : null;
    }

    public void writeNullableBoolean(Boolean value)
    {
        writeBoolean(value != null);
        if (value != null)
        {
            writeBoolean(value);
        }
    }

    public Long readNullableLong()
    {
        return readBoolean() ? parcel.readLong() : null;
    }

    public void writeNullableLong(Long value)
    {
        writeBoolean(value != null);
        if (value != null)
        {
            parcel.writeLong(value);
        }
    }

    public Integer readNullableInteger()
    {
        return readBoolean() ? parcel.readInt() : null;
    }

    public void writeNullableInteger(Integer value)
    {
        writeBoolean(value != null);
        if (value != null)
        {
            parcel.writeInt(value);
        }
    }

    public Double readNullableDouble()
    {
        return readBoolean() ? parcel.readDouble() : null;
    }

    public void writeNullableDouble(Double value)
    {
        writeBoolean(value != null);
        if (value != null)
        {
            parcel.writeDouble(value);
        }
    }

    public <E extends Enum<E>> E readEnum(Class<E> type)
    {
        String name = parcel.readString();
        return name == null ? null : Enum.valueOf(type, name);
    }

    public void writeEnum(Enum<?> value)
    {
        parcel.writeString(value == null ? null : value.name());
    }
}
