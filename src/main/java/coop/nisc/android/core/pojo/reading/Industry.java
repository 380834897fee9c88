/*
 * Enumerates service industries, each with a display label and a numeric id, and looks them up by
 * either one, falling back to ELECTRIC when nothing matches.
 */
package coop.nisc.android.core.pojo.reading;

public enum Industry
{
    BROADBAND ("Broadband", 1),
    SEWER("Calculated Sewer", 2),
    ELECTRIC("Electric", 3),
    FIXED_SEWER("Fixed Sewer", 4),
    WIRELESS("Fixed Wireless", 5),
    INTERNET("Internet", 6),
    MOBILE_WIRELESS("Mobile Wireless", 7),
    MVNO("MVNO", 8),
    GAS("Natural Gas", 9),
    PROPANE("Propane", 10),
    SECURITY("Security Monitoring", 11),
    TELEPHONE("Telephone", 12),
    TRASH("Trash", 13),
    TV("TV", 14),
    PAGER("Pager", 15),
    RECYCLING("Recycling", 16),
    VIDEO("Video", 17),
    VOICE("Voice", 18),
    WATER("Water", 19),
    MISCELLANEOUS("Other", 20),
    OTHER("Other", 21);

    private final String label;
    private final int id;

    Industry(String label, int id)
    {
        this.label = label;
        this.id = id;
    }

    public String getLabel()
    {
        return label;
    }

    public int getId()
    {
        return id;
    }

    public static Industry getIndustryById(int id)
    {
        // Scans values() in declaration order; the ids run from 1 to 21, so 0 or 22 returns
        // ELECTRIC.
        for (Industry industry : Industry.values())
        {
            if (id == industry.id)
            {
                return industry;
            }
        }
        return ELECTRIC;
    }

    public static Industry getIndustryByLabel(String label){
        // Compares labels exactly and case-sensitively, and a null label throws
        // NullPointerException. MISCELLANEOUS and OTHER both use "Other", so that label always
        // returns MISCELLANEOUS, the first one declared.
        for (Industry industry : Industry.values())
        {
            if (label.equals(industry.label))
            {
                return industry;
            }
        }
        return ELECTRIC;
    }
}
