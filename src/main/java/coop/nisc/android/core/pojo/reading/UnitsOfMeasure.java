package coop.nisc.android.core.pojo.reading;

public enum UnitsOfMeasure
{
    KWH,
    KW,
    CCF,
    GAL;

    /**
     * Never throws. An unknown name or null gives null.
     */
    public static UnitsOfMeasure safeValueOf(String value)
    {
        if (value == null)
        {
            return null;
        }

        try
        {
            return UnitsOfMeasure.valueOf(value);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
