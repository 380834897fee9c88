package coop.nisc.android.core.pojo.gadget;

/**
 * The app's areas, used to name analytics pages.
 */
public enum HomeGadgets
{
    WELCOME_GADGET,
    SETTINGS_GADGET,
    DOCUMENTS,
    BILLING_GADGET;

    /**
     * The constant's name, the same as Enum.name().
     */
    public String getName()
    {
        return name();
    }
}
