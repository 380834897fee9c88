/*
 * Lists the directions a reading's flow can take, each with a display priority and a label for
 * showing it.
 */
package coop.nisc.android.core.pojo.reading;

public enum FlowDirection
{
    NET(1, "Net"),
    FORWARD(2, "Consumption"),
    REVERSE(3, "Generation"),
    TOTAL(4, "Total"),
    ALL(5, "All");

    private final Integer displayPriority;
    private final String displayValue;

   FlowDirection(int displayPriority, String displayValue)
   {
      this.displayPriority = displayPriority;
      this.displayValue = displayValue;
   }

    public Integer getDisplayPriority()
    {
        return displayPriority;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    public static FlowDirection safeValueOf(String value)
    {
        try
        {
            // valueOf needs an exact, case-sensitive constant name and throws on null or on any
            // other text; both failures fall back to FORWARD, so "net" yields FORWARD.
            return FlowDirection.valueOf(value);
        }
        catch (Exception e)
        {
            return FORWARD;
        }
    }
}
